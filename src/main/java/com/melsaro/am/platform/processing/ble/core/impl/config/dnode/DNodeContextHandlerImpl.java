package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.core.BLEContextModel;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.impl.config.ConfigurationChangeAdapter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The handler of the DNode-Context relationship
 */
public class DNodeContextHandlerImpl extends ConfigurationChangeAdapter 
    implements DNodeContextHandler
{
   /** The context belonging of this handler */
   private BLECustomerContext _context;

   /** A map mapping from the origin of the Derived Entity to its creating DNode,
    * represented as a CMDB Id. 
    * This map is required to reduce the overhead of extracting the DNode Id from the origin each time. 
    */
   private HashMap _originDnodeMap = new HashMap();
   
   /** A map mapping from a DNode (as represented by its CMDB Id), to the number of products 
    * it had produced.
    */
   private HashMap _dnodeCounterMap = new HashMap();
   
   /** A list of all dnode which require processing because of an removal of a product */
   private List _dnodesToRefresh;
  
    /**
     * Called to set the underline BLEContext which is managed by this handler.
     * Derived classes may override this method but should call <code>super.setContext()</code>.
     * @param context The BLEContext which is managed by this handler.
     */
    public void setContext(BLECustomerContext context)
    {
        this._context = context;
        // Registers this handler for configuration changes so the node added and removed callbacks
        // keep the product counters current.
        _context.getConfigurator().addConfigurationChangeListener(this);
    }

    /**
     * Returns the number of Derived Entities which were produced by
     * the given DNode.
     * @param dnodeId The Id of the DNode
     */
    public int getProductsNum(CmdbObjectID dnodeId)
    {
        Integer counter = (Integer)_dnodeCounterMap.get(dnodeId);
        if (counter == null)
            return 0;
        else
            return counter.intValue();
    }
    public void nodeAdded(CoreNode node)
    {
      String origin = getDNodeOrigin (node);
      if (origin != null)
        addDNodeProduct(origin);
    }
    
    /**
     * Removals are gathered during a change and their DNodes are refreshed once in
     * changeCompleted.
     */
    public void changeStarted()
    {
      _dnodesToRefresh = new ArrayList();
    }
 
    public void nodeRemoved(CoreNode node)
    {
      String origin = getDNodeOrigin (node);
      if (origin != null)
        removeDNodeProduct(origin);
    }
    
    /**
     * Each DNode is refreshed once for every removal recorded against it, since the list can hold
     * duplicates; DNodes no longer in the model are skipped.
     */
    public void changeCompleted()
    {
      if ((_dnodesToRefresh != null) && (!_dnodesToRefresh.isEmpty()))
      {
        BLEContextModel model = _context.getModel();
        Iterator dnodeIter = _dnodesToRefresh.iterator();
        while(dnodeIter.hasNext())
        {
          CmdbObjectID dnodeId = (CmdbObjectID)dnodeIter.next();
          DNodeFactory dnode = (DNodeFactory) model.getNode(dnodeId);
          if (dnode != null)
          {
            dnode.refreshProductsMap();
          }
        }
      }
      _dnodesToRefresh = null;
    }
    
    protected String getDNodeOrigin(CoreNode node)
    {
       String origin = (String)node.getProperty("data_origin");
       if (origin != null && origin.startsWith(CmdbDataTemplate.DNODE_ORIGIN_PREFIX))
       {
         return origin;
       }
       return null;
    }
    
    
    
    /**
     * The id parsed from an origin is cached so the prefix is stripped and parsed only once for
     * each origin.
     */
    private void addDNodeProduct(String origin)
    {
      CmdbObjectID dnodeId = (CmdbObjectID)_originDnodeMap.get(origin);
      
      if (dnodeId == null)
      {
        dnodeId = extractDNodeId(origin);
        _originDnodeMap.put(origin, dnodeId);
      }
      final int current = getProductsNum(dnodeId);
      _dnodeCounterMap.put(dnodeId, new Integer(current + 1));
    }
    
    /**
     * Only origins already seen by addDNodeProduct are counted; the counter entry is removed
     * rather than left at zero, and getProductsNum reports 0 for a missing entry.
     */
    private void removeDNodeProduct(String origin)
    {
      CmdbObjectID dnodeId = (CmdbObjectID)_originDnodeMap.get(origin);
     
      if (dnodeId != null)
      {
        // Assumes changeStarted has been called first; outside a change the list is null and this
        // throws.
        _dnodesToRefresh.add(dnodeId);
        final int current = getProductsNum(dnodeId);
        if (current > 1)
          _dnodeCounterMap.put(dnodeId, new Integer(current - 1));
        else 
          _dnodeCounterMap.remove(dnodeId);
      }
    }
    
    protected CmdbObjectID extractDNodeId(String origin)
    {
      // Reverses the DNODE_ORIGIN_PREFIX + id string that CmdbDataTemplate builds.
      String idString = origin.substring(CmdbDataTemplate.DNODE_ORIGIN_PREFIX.length());
      return CmdbObjectID.Factory.restoreObjectID(idString);  
    }
}
