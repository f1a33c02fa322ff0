/*
 * Wraps the CMDB client API for one customer and user pair. Instances are cached in a static map
 * keyed by that pair, and each one holds a context, an API handle, a class model and a data
 * factory, all built once in the constructor. Read methods build a TQL pattern through
 * CmdbPatternUtils, run it as an ad-hoc graph query, and turn the resulting graph into CmdbNode
 * maps, flat ID-to-object maps or filtered lists. Write methods wrap an adapter operation object,
 * take its list of optimistic model updates, pack them into one optimistic bulk and execute it
 * with this adapter's context. Every execution passes through invokeOperation, which logs and
 * rewraps response failures before callers log them again. The nested constants class supplies
 * class and link names, including qualified names computed once when it loads.
 */
package com.melsaro.am.bac.cmdb_adapter;

import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimension;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimensionFactory;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbNode;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbObjective;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbObjectiveFactory;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationDimAdd;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationDimUpdate;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationLinkDel;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectAdd;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectDel;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectUpdate;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectiveAdd;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectiveUpdate;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationsBulk;
import com.melsaro.am.bac.cmdb_adapter.operations.ICmdbAdapterOperation;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPatternUtils;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPropertiesUtils;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddUpdateOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This is a utility class for communicating with CMDB Server. One instance is
 * kept per customer and user, and it caches the data factory and instance of
 * the CMDB API, which is used for API calls.
 */
public class CMDBAdapter implements ICMDBAdapter
{
    /**
     * Shared by all instances. Each debug message below is guarded by isDebugEnabled, so its
     * string is only built when debug logging is on.
     */
    protected static transient Log _logger = LogFactory.getEasyLog(CMDBAdapter.class);

    /**
     * Maps a "customerID:userID" key from getKey to its adapter. It is read and written only
     * inside the synchronized getInstance, and nothing in this class removes entries, so an
     * adapter stays cached once created.
     */
    private static Map _instancesMap = new HashMap();

    /**
     * Built from the class model loaded in the constructor; unlike _classModel, it is not
     * refreshed by getClassModel.
     */
    private DataFactory _dataFactory;
    /**
     * Cached class model; getClassModel overwrites it with a fresh lookup on every call.
     */
    private CmdbClassModel _classModel;
    /**
     * Client API handle used for every executeCMDBOperation call this adapter makes.
     */
    private CmdbApi _api;
    /**
     * Holds this adapter's customer and user; every query and update in this class executes with
     * it.
     */
    private CmdbContext _context;
    /**
     * Decimal string form of the user ID, which createContext parses back to an int.
     */
    private String _userID;
    /**
     * Raw customer ID, passed to the dimension and objective factories and to each CmdbNode.
     */
    private int _customerID;


    /**
     * Returns the one adapter for a customer and user, creating it on first request. The method is
     * synchronized on the class, so two threads asking for the same pair at once get the same
     * instance. For example, calling getInstance(12, 7) twice yields one adapter, stored under
     * "12:7".
     */
    public synchronized static CMDBAdapter getInstance(int customerID, int userID)
    {
        CMDBAdapter instance = null;
        String key = getKey(customerID, userID);
        instance = (CMDBAdapter)_instancesMap.get(key);
        // First request for this pair: construction loads the class model, so it is done once and
        // the result reused afterwards.
        if (instance == null)
        {
            instance = new CMDBAdapter(customerID, userID);
            _instancesMap.put(key, instance);
        }
        return instance;
    }           

    /**
     * Order matters: the context is created first because the class model lookup takes it, and the
     * data factory is then created from that class model.
     */
    private CMDBAdapter(int customerID, int userID)
    {		        
        _userID = String.valueOf(userID);
        _context = createContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), _userID);            
        _api = CmdbApiFactory.createCMDBAPI();        
        // The class model is resolved from this adapter's own context, so it reflects this
        // customer and user.
        _classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(_context);
        _dataFactory = DataFactoryCreator.create(_classModel);
        _customerID = customerID;
    }

    /**
     * Builds the context from a customer ID object and the user ID string, together with the fixed
     * tag "CMDB_ADAPTER_LAYER". The only caller passes String.valueOf of an int, so the parseInt
     * always succeeds there.
     */
    private static CmdbContext createContext( CmdbCustomerID customerId, String userId )
    {
        int iUserId = Integer.parseInt(userId);
        return CmdbContextFactory.createCmdbContext(customerId, iUserId, "CMDB_ADAPTER_LAYER");
    }


    /**
     * Joins the two IDs with a colon; for example, customer 12 and user 7 give "12:7". The
     * separator keeps pairs such as (1, 23) and (12, 3) apart as "1:23" and "12:3".
     */
    private static String getKey(int customerID, int userID)
    {
        return new StringBuffer().append(String.valueOf(customerID)).append(":").append(String.valueOf(userID)).toString();
    }

    // ----------------------------------------------------------------------
    // Public


    /**
     * @return Returns the _classModel, reloaded for the current context.
     */
    public CmdbClassModel getClassModel()
    {
        // Reloaded on every call and cached back into the field, so constructObject, createLink
        // and the update builders map properties against the current model; _dataFactory is not
        // rebuilt here.
        _classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(_context);
        return _classModel;
    }

    public CmdbContext getContext() {
        return _context;
    }

    public CmdbApi getApi() {
        return _api;
    }

    /**
     * Returns the factory built once at construction from the class model loaded at that time.
     */
    public DataFactory getDataFactory() {
        return _dataFactory;
    }

    /**
     * This method returns the graph of the given set of nodes and adds the default dimensions and it's objectives to it.
     * @param List of nodeIDs, node type and map of properties of dimensions and objectives of the node to be added apart from the default dimensions.
     * @return CmdbGraph for the cmdb nodes of given node IDs of a map of dimensions and objectives
     */
    public CmdbGraph getNodes(CmdbObjectIds nodeIDs, String cmdbBaseClasType) throws CmdbResponseException
    {
        // Same as the four-argument form with both property filter maps null.
        return getNodes(nodeIDs, cmdbBaseClasType, null, null);
    }

    /**
     * This method returns the graph of the given set of nodes and adds the default dimensions and it's objectives to it.
     * @param List of nodeIDs, node type and map of properties of dimensions and objectives of the node to be added apart from the default dimensions.
     * @return CmdbGraph for the cmdb nodes of given node IDs of a map of dimensions and objectives
     */
    public CmdbGraph getNodes(CmdbObjectIds nodeIDs, String cmdbBaseClasType, Map dimensionsProperties, Map objectivesProperties) throws CmdbResponseException
    {
        // Delegates with both the layout attributes and the layout qualifier null, passing them on
        // to createLayout as given.
        return getNodes(nodeIDs, cmdbBaseClasType, dimensionsProperties, objectivesProperties, null, null);
    }

    /**
     * This method returns the graph of the given set of nodes and adds the default dimensions and it's objectives to it.
     * @param List of nodeIDs, node type and map of properties of dimensions and objectives of the node to be added apart from the default dimensions. CI Layout Qualifier
     * @return CmdbGraph for the cmdb nodes of given node IDs of a map of dimensions and objectives
     */
    public CmdbGraph getNodes(CmdbObjectIds       nodeIDs, 
                              String              cmdbBaseClasType, 
                              Map                 dimensionsProperties, 
                              Map                 objectivesProperties, 
                              Collection          ciLayoutAttributes, 
                              String              ciLayoutQualifier) throws CmdbResponseException
    {
        // The pattern is built from the IDs, the base class and both property maps, then run by
        // the pattern overload of getNodes.
        ModifiablePattern pattern = CmdbPatternUtils.createGetNodePatternGraph(nodeIDs, cmdbBaseClasType, dimensionsProperties, objectivesProperties);
        return getNodes(pattern, ciLayoutAttributes, ciLayoutQualifier);
    }

    /**
     * Runs one flat query covering both the items and the objectives, and returns a map from each
     * requested ID to its CmdbObject. The result is never null: a missing or empty graph gives an
     * empty map, and an ID the graph lacks is either mapped to null or left out, as
     * insertCmdbObjectsToMap decides.
     */
    public Map getItemsAndObjectivesFlatMap(
            CmdbObjectIds objectsCmdbIds, 
            String cmdbBaseClasType, 
            CmdbObjectIds objectivesCmdbIds, 
            Map objectivesProperties, 
            Collection ciLayoutAttributes, 
            String ciLayoutQualifier)
    {
        Map itemsAndObjectivesMap = new HashMap();
        ModifiablePattern pattern = CmdbPatternUtils.createGetItemsAndObjectivesFlatGraph(objectsCmdbIds, cmdbBaseClasType, objectivesCmdbIds, objectivesProperties);
        CmdbGraph graph = getNodes(pattern, ciLayoutAttributes, ciLayoutQualifier);
        
        if (graph != null && graph.hasObjects())
        {
            // Items are inserted first and objectives second, into the same map.
            itemsAndObjectivesMap = convertFlatObjectsGraphToMap(graph, objectsCmdbIds, objectivesCmdbIds);
            return itemsAndObjectivesMap;
        }
        else
        {
            if (_logger.isDebugEnabled())
            {
                _logger.debug("No CIs/objectives were found in CMDB, returning an empty map.");
            }
            return itemsAndObjectivesMap;
        }
    }
    

    /**
     * Queries KPIs under the given parent CIs and returns only the result objects whose type
     * equals CLASS_NAME_DIMENSION. If the graph is absent or empty, the result is an empty list,
     * never null.
     */
    public List getKPIs(
            CmdbObjectIds parentCisCmdbIds, 
            Map kpiPropertiesFilter)
    {
        List kpisList = new ArrayList();
        ModifiablePattern pattern = CmdbPatternUtils.createGetKPIs(parentCisCmdbIds, kpiPropertiesFilter);
        
        Collection ciLayoutCollection = new ArrayList();
        // The layout asks only for display_label, and the qualifier is left null.
        ciLayoutCollection.add("display_label");
        
        CmdbGraph graph = getNodes(pattern, ciLayoutCollection,  null);
        
        if (graph != null && graph.hasObjects())
        {
            // The filter compares against the unqualified "dimension" name, so only objects whose
            // type string equals it exactly are kept.
            kpisList = convertFlatObjectsGraphToList(graph, CMDBConstants.CLASS_NAME_DIMENSION);
            return kpisList;
        }
        else
        {
            if (_logger.isDebugEnabled())
            {
                _logger.debug("No KPIs were found in CMDB, returning an empty map.");
            }
            return kpisList;
        }
    }

    /**
     * Walks every object in the graph and keeps those whose type equals classNameFilter by
     * String.equals. There is no subclass matching, so an object of a class derived from the
     * filter class is dropped. The order of the result follows the graph's objects iterator.
     */
    private List convertFlatObjectsGraphToList(CmdbGraph graph, String classNameFilter)
    {
        List cmdbObjectsList = new ArrayList();
        ReadOnlyIterator iter = graph.getObjectsIterator();
        while (iter.hasNext())
        {
            CmdbObject object = (CmdbObject) iter.next(); 
            if (object.getType().equals(classNameFilter))
            {
                cmdbObjectsList.add(object);
            }
        }
        return cmdbObjectsList;
    }

    /**
     * Fills one map with the requested objects and then with the requested objectives. Because
     * both passes write into the same map, an ID present in both sets ends up with the value from
     * the objectives pass.
     */
    private Map convertFlatObjectsGraphToMap(
            CmdbGraph graph, 
            CmdbObjectIds objectsCmdbIds, 
            CmdbObjectIds objectivesCmdbIds)
    {
        Map itemsAndObjectivesMap = new HashMap();
        insertCmdbObjectsToMap(itemsAndObjectivesMap, graph, objectsCmdbIds);        
        insertCmdbObjectsToMap(itemsAndObjectivesMap, graph, objectivesCmdbIds);        
        return itemsAndObjectivesMap;
    }

    /**
     * For each ID, looks up its graph iterator and stores the iterator's current object. A null
     * iterator adds no entry, while a NoSuchElementException stores the ID with a null value.
     * Callers can therefore tell "requested but missing" apart from an ID absent from the map.
     */
    private void insertCmdbObjectsToMap(Map itemsMap, CmdbGraph graph, CmdbObjectIds cmdbIds)
    {
        ReadOnlyIterator cmdbIdsIter = cmdbIds.getIdsIterator();
        while (cmdbIdsIter.hasNext())
        {
            CmdbGraphIterator nodeIterator = null;
            CmdbObjectID nodeID = (CmdbObjectID) cmdbIdsIter.next();
            try
            {
                nodeIterator = graph.getGraphIterator(nodeID);
                if (nodeIterator != null)
                {
                    itemsMap.put(nodeID, nodeIterator.getCurrentObject());
                }
            }
            catch (NoSuchElementException e)
            {
                _logger.warn(new StringBuffer().append("Failed to get CMDB object for ID = ").append(nodeID).toString());
                itemsMap.put(nodeID, null);
            }
        }
    }

    /**
     * This method returns the Map of Cmdb Nodes with it's dimensions and objectives to it.
     * @param List of nodeIDs, node type and map of properties of dimensions and objectives of the node to be added apart from the default dimensions
     * @return Map of CmdbNodes having dimensions and objectives of given node
     */
    public Map GetNodesMap(CmdbObjectIds cmdbNodesId, String cmdbBaseClasType, Map dimensionsProperties, Map objectivesProperties)
    {
        // Same as the six-argument form with no layout attributes and no qualifier.
        return GetNodesMap(cmdbNodesId, cmdbBaseClasType, dimensionsProperties, objectivesProperties, null, null);
    }

    /**
     * This method returns the Map of Cmdb Nodes with it's dimensions and objectives to it.
     * @param List of nodeIDs, node type and map of properties of dimensions and objectives of the node to be added apart from the default dimensions
     * @return Map of CmdbNodes having dimensions and objectives of given node
     */
    public Map GetNodesMap(CmdbObjectIds         cmdbNodesId, 
                           String                cmdbBaseClasType, 
                           Map                   dimensionsProperties, 
                           Map                   objectivesProperties, 
                           Collection            ciLayoutAttributes, 
                           String                ciLayoutQualifier)
    {
        // Builds the same node pattern as getNodes, then wraps the results as CmdbNode objects
        // keyed by requested ID.
        ModifiablePattern pattern = CmdbPatternUtils.createGetNodePatternGraph(cmdbNodesId, cmdbBaseClasType, dimensionsProperties, objectivesProperties);
        return GetNodesMap(pattern, cmdbNodesId, ciLayoutAttributes, ciLayoutQualifier);
    }	

    /**
     * This method returns the Map of Cmdb Nodes for the given pattern and node ids  
     * @param CmdbPattern, List of nodeIDs
     * @return Map of CmdbNodes having dimensions and objectives of given node
     */
    public Map GetNodesMap(ModifiablePattern pattern, CmdbObjectIds cmdbNodesId)
    {
        // Same as the four-argument pattern form with no layout attributes and no qualifier.
        return GetNodesMap(pattern, cmdbNodesId, null, null);
    }

    /**
     * This method returns the Map of Cmdb Nodes for the given pattern and node ids  
     * @param CmdbPattern, List of nodeIDs
     * @return Map of CmdbNodes having dimensions and objectives of given node
     */
    public Map GetNodesMap(ModifiablePattern pattern, CmdbObjectIds cmdbNodesId, Collection ciLayoutAttributes, String ciLayoutQualifier)
    {
        // Passes a new, empty list as the validLinks given to each CmdbNode.
        return GetNodesMap(pattern, cmdbNodesId, ciLayoutAttributes, ciLayoutQualifier, new ArrayList());
    }

    /**
     * This method returns the Map of Cmdb Nodes for the given pattern and node ids  
     * @param CmdbPattern, List of nodeIDs, CI Layout, CI Layout Qualifier, List of Valid links
     * @return Map of CmdbNodes having dimensions and objectives of given node
     */
    public Map GetNodesMap(ModifiablePattern pattern, CmdbObjectIds cmdbNodesId, Collection ciLayoutAttributes, String ciLayoutQualifier, Collection validLinks)
    {
        // A null or empty ID set returns an empty map without querying the CMDB. Otherwise the
        // pattern is run once, and each requested ID the graph can iterate from becomes a
        // CmdbNode.
        Map nodesMap = new HashMap();
        if (cmdbNodesId != null && 	cmdbNodesId.size() > 0)
        {
            CmdbGraph graph = getNodes(pattern, ciLayoutAttributes, ciLayoutQualifier);
            ReadOnlyIterator nodesIds = cmdbNodesId.getIdsIterator();	
            while (nodesIds.hasNext())
            {
                CmdbGraphIterator nodeIterator = null;
                CmdbObjectID nodeID = (CmdbObjectID) nodesIds.next();
                try
                {
                    nodeIterator = graph.getGraphIterator(nodeID);
                    if (nodeIterator != null)
                    {
                        // All CmdbNodes built here share the one result graph, the customer ID and
                        // validLinks, and each gets a reference back to this adapter.
                        nodesMap.put(nodeID, new CmdbNode(nodeIterator, _customerID, graph, validLinks, this));
                    }
                }
                catch (NoSuchElementException e)
                {
                    // Unlike insertCmdbObjectsToMap, a missing node is only logged and gets no
                    // entry, so the map can be smaller than the requested ID set.
                    _logger.error(new StringBuffer().append("Failed to get CMDB node for ID = ").append(nodeID).toString(), e);
                }	
            }
        }
        return nodesMap;
    }

    /**
     * This method returns the Cmdb graph for the given pattern and layout
     * @param CmdbPattern, CI Layout, CI Layout Qualifier
     * @return CmdbGraph
     */
    public CmdbGraph getNodes(ModifiablePattern pattern, Collection ciLayoutAttributes, String ciLayoutQualifier) throws CmdbResponseException
    {
        // The layout is derived from the pattern plus the requested attributes and qualifier.
        PatternLayout layout = CmdbPatternUtils.createLayout(pattern, ciLayoutAttributes, ciLayoutQualifier);

        TqlQueryGetAdHocGraph adHoc = new TqlQueryGetAdHocGraph(pattern, layout);
        // The query object is filled in by the execution, so getResultGraph must come after
        // invokeOperation. A failure surfaces as a CmdbResponseException from invokeOperation, and
        // no graph is returned.
        invokeOperation(adHoc, _context);
        CmdbGraph resultGraph = adHoc.getResultGraph();		
        return resultGraph;
    }

    /**
     * This method returns the CmdbNode object for the given CmdbObject ID.
     * @return CmdbNode
     */
    public CmdbNode getCmdbNode(String nodeId, Collection ciLayoutAttributes, String ciLayoutQualifier)
    {
        // Restores the ID from its string form, then queries just that one node. The query uses
        // the base object class and the DASHBOARD_ONLY_KPIS_PROPS dimension filter, with no
        // objective filter and no layout settings.
        CmdbObjectID cmdbObjectID = CmdbObjectID.Factory.restoreObjectID(nodeId);

        CmdbObjectIds cmdbObjectIds = CmdbObjectIdsFactory.create();
        cmdbObjectIds.add(cmdbObjectID);

        Map nodesResult = GetNodesMap(
            cmdbObjectIds, 
            CMDBConstants.CLASS_NAME_OBJECT, 
            CmdbDimensionFactory.DASHBOARD_ONLY_KPIS_PROPS, 
            null, null, null);

        // GetNodesMap never returns null, so in practice the empty-map case leads here: the
        // absence is logged and null is returned to the caller.
        if ((nodesResult == null) || (nodesResult.size() == 0) )
        {
            _logger.error(new StringBuffer().append("Failed to get node from CMDB for ID = ").append(nodeId).toString());
            return null;
        }

        // Only one ID was requested, so the map holds at most one value, and the first value is
        // that node.
        CmdbNode cmdbNode = (CmdbNode)nodesResult.values().iterator().next();
        return cmdbNode;
    }

    // ----------------------------------------------------------------------
    // CmdbDimension


    /**
     * Constructs a new CmdbDimension object to be used by other method calls that takes parameters to create a dimension object.
     * @throws ClassModelValidationException 
     */
    public CmdbDimension constructDimension(CmdbObject parentNode, CmdbObjective cmdbObjective, Integer dimensionType, Integer ruleTypeOverride, String creatorOrigin) throws ClassModelValidationException
    {
        // Delegates to the dimension factory singleton with this adapter's data factory and
        // customer ID, so the dimension is built against the class model loaded at construction.
        return CmdbDimensionFactory.getInstance().constructDimension(_dataFactory, _customerID, parentNode, cmdbObjective, dimensionType, ruleTypeOverride, creatorOrigin);
    }

    /**
     * Add bulk of user operations to the CMDB.
     * @param cmdbAdapterOperationsBulk
     * @throws <code>ClassModelValidationException</code>, <code>CmdbResponseException</code>
     */
    public void doCmdbBulkOperations(
            CmdbAdapterOperationsBulk cmdbAdapterOperationsBulk) 
    throws
    ClassModelValidationException,
    CmdbResponseException
    {
        // Flattens, in order, every user operation's model operations into one optimistic bulk and
        // executes it with a single call, so the whole request reaches the CMDB together.
        if (_logger.isDebugEnabled())
        {
            _logger.debug("in doCmdbBulkOperations: entered doCmdbBulkOperations().");
        }

        ModelUpdateBulksOptimistic bulks = new ModelUpdateBulksOptimistic();
        // Counts model operations across all user operations, not per user operation. For example,
        // three user operations yielding 2, 1 and 4 model updates give 7, the total logged at the
        // end.
        int cmdbOperationsCount = 0;

        if (_logger.isDebugEnabled())
        {
            _logger.debug("in doCmdbBulkOperations: start building bulk operations...");
        }

        try 
        {
            for (int i=0; i<cmdbAdapterOperationsBulk.getOperationsCount(); i++)
            {
                ICmdbAdapterOperation cmdbAdapterOperation =  cmdbAdapterOperationsBulk.getOperationAt(i);

                // Each list element must be an OptimisticModelUpdate; anything else fails the cast
                // with a ClassCastException before anything is sent.
                ArrayList cmdbOperations = cmdbAdapterOperation.getModelOperations();
                for (int j=0; j<cmdbOperations.size(); j++)
                {
                    if (_logger.isDebugEnabled())
                    {
                        _logger.debug(new StringBuffer().append("in doCmdbBulkOperations: start processing user operation # ").append(i).append(" for CMDB operation # ").append(cmdbOperationsCount).toString());
                    }

                    OptimisticModelUpdate optimisticModelUpdate = (OptimisticModelUpdate)cmdbOperations.get(j);
                    bulks.addOptimisticModelUpdateOperation(optimisticModelUpdate);

                    if (_logger.isDebugEnabled())
                    {
                        _logger.debug(new StringBuffer().append("in doCmdbBulkOperations: end processing user operation # ").append(i).append(" for CMDB operation # ").append(cmdbOperationsCount).toString());
                    }

                    cmdbOperationsCount++;
                }
            }	
        }
        catch (StackOverflowError e)
        {
            // Logged and rethrown unchanged, so callers still see the StackOverflowError.
            _logger.error("Caught StackOverflowError exception during the building of bulk operation.", e);
            throw e;
        }

        // Number of user-level operations, as opposed to cmdbOperationsCount; it is used only in
        // the summary debug message.
        int userRequestedOperationsCount = cmdbAdapterOperationsBulk.getOperationsCount();

        if (_logger.isDebugEnabled())
        {
            _logger.debug(new StringBuffer().append("in doCmdbBulkOperations: finished building bulk operations. Total of ").append(userRequestedOperationsCount).append(" were requested in bulk, resulting in ").append(cmdbOperationsCount).append(" CMDB model operations.").toString());
        }

        try 
        {			
            if (_logger.isDebugEnabled())
            {
                _logger.debug("in doCmdbBulkOperations: start invoke CMDB operation, waiting for CMDB response...");
            }	
            // Nothing reaches the CMDB before this point, so an exception while the bulk is being
            // built leaves the server untouched.
            invokeOperation(bulks, _context);
            if (_logger.isDebugEnabled())
            {
                _logger.debug("in doCmdbBulkOperations: finished invoke CMDB operation.");
            }
        }		
        catch (ClassModelValidationException e)
        {
            // Failures are logged here as well as in invokeOperation, then rethrown to the caller.
            _logger.error("Failed to construct objects for CMDB bulk operation.", e);
            throw e;
        }
        catch (CmdbResponseException e)
        {
            _logger.error("Failed to perform objects operations in the CMDB during bulk operation.", e);
            throw e;
        }
        catch (StackOverflowError e)
        {
            _logger.error("Caught StackOverflowError exception while invoking CMDB for bulk operation.", e);
            throw e;
        }

        if (_logger.isDebugEnabled())
        {
            _logger.debug("in doCmdbBulkOperations: finished doCmdbBulkOperations().");
        }
    }

    /**
     * Add dimension object to the CMDB.
     * @param cmdbDimension
     * @return boolean 
     * @throws <code>ClassModelValidationException</code>, <code>CmdbResponseException</code>
     */
    public boolean addDimension(CmdbObject parentNode, CmdbDimension cmdbDimension) throws ClassModelValidationException, CmdbResponseException
    {
        try 
        {
            // The objective attached to the dimension is handed to the add operation separately.
            // Constructing the operation may throw ClassModelValidationException, in which case
            // nothing is sent.
            CmdbAdapterOperationDimAdd cmdbAdapterOperationDimAdd = 
                new CmdbAdapterOperationDimAdd(this, parentNode, cmdbDimension, cmdbDimension.getObjective());
            ArrayList cmdbOperations = cmdbAdapterOperationDimAdd.getModelOperations();

            // All of the operation's model updates go out in this one bulk call.
            ModelUpdateBulksOptimistic bulks = convertOperationsListToOptimisticBulk(cmdbOperations);	
            invokeOperation(bulks, _context);
        }
        catch (ClassModelValidationException e)
        {
            _logger.error("Failed to construct dimension, objective and links for dimension add operation to the CMDB.", e);
            throw e;
        }
        catch (CmdbResponseException e)
        {
            _logger.error("Failed to add dimension object to the CMDB.", e);
            throw e;
        }
        // Returns true whenever no exception escaped; failures are reported only by exception.
        return true;
    }

    public boolean deleteDimension(CmdbObjectID parentNodeID, CmdbObjectID dimensionID) throws ClassModelValidationException, CmdbResponseException
    {
        // Deletes the dimension object itself through deleteObject, passing its result and
        // exceptions straight through.
        return deleteObject(dimensionID);
    }

    /**
     * Update the dimension object to the CMDB. 
     * @param cmdbDimension
     * @param updatedByUser
     * @return boolean 
     * @throws <code>CmdbResponseException</code>
     */
    public boolean updateDimension(CmdbObject parentNode, CmdbDimension cmdbDimension, boolean updatedByUser) throws CmdbResponseException
    {
        try 
        {
            // first build operations list for this dimension attribute update
            CmdbAdapterOperationDimUpdate cmdbAdapterOperationDimUpdate = new CmdbAdapterOperationDimUpdate(this, parentNode, cmdbDimension, updatedByUser);
            // updatedByUser is handed to the update operation, whose model updates are then sent
            // as one bulk with this adapter's context.
            ArrayList cmdbOperations = cmdbAdapterOperationDimUpdate.getModelOperations();

            // build bulk operation
            ModelUpdateBulksOptimistic bulks = convertOperationsListToOptimisticBulk(cmdbOperations);

            // invoke the bulk operation on CMDB.
            invokeOperation(bulks);
        }
        catch (CmdbResponseException e)
        {
            // Only CMDB response failures are caught, logged and rethrown here; other exceptions
            // propagate without this log entry.
            _logger.error(new StringBuffer().append("Caught exception while trying to update a dimension, dimension = ").append(cmdbDimension).toString(), e);
            throw e;
        }

        if (_logger.isDebugEnabled())
        {
            // getId() is dereferenced only for this debug line, when debug logging is on.
            _logger.debug(new StringBuffer().append("Successfully updated dimension: id[").append(cmdbDimension.getId().toString()).append("] ").toString());
        }
        return true;
    }

    // ----------------------------------------------------------------------
    // CmdbObjective

    /**
     * Constructs a new CmdbObjective object to be used by other method calls that takes parameters to create a objective object.
     */
    public CmdbObjective constructObjective(
            Integer ruleType, 
            Map attributesMap) 
    {
        // initialize local variables
        Float critical = null;
        Float major =null;
        Float minor = null;
        Float warn = null;
        Float info = null;
        String operator = null;
        List assocAlertIDs = null;

        // A null map leaves every threshold, the operator and the alert list null, and the factory
        // receives them as they are.
        if (attributesMap != null)
        {
            Object oCritical = attributesMap.get("critical");
            Object oMajor = attributesMap.get("major");
            Object oMinor = attributesMap.get("minor");
            Object oWarn = attributesMap.get("warning");
            Object oInfo = attributesMap.get("informational");
            Object oOperator = attributesMap.get("operator");
            Object oAssocAlertIDs = attributesMap.get("associated_alert_ids");

            // Thresholds accept any value whose toString parses as a float: the String "90" or the
            // Integer 75 give 90.0 and 75.0. A non-numeric value throws NumberFormatException out
            // of this method.
            critical = oCritical != null ? new Float(Float.parseFloat(oCritical.toString())) : null;
            major = oMajor != null ? new Float(Float.parseFloat(oMajor.toString())) : null;
            minor = oMinor != null ? new Float(Float.parseFloat(oMinor.toString())) : null;
            warn = oWarn != null ? new Float(Float.parseFloat(oWarn.toString())) : null;
            info = oInfo != null ? new Float(Float.parseFloat(oInfo.toString())) : null;
            // The operator and the alert IDs are cast rather than converted, so a value of any
            // other type throws ClassCastException.
            operator = oOperator != null ? (String)oOperator : null;
            assocAlertIDs = oAssocAlertIDs != null ? (List)oAssocAlertIDs : null;
        }

        // Built with this adapter's data factory and customer ID; ruleType is passed through
        // unchanged.
        CmdbObjective obj = CmdbObjectiveFactory.getInstance().constructObjective(_dataFactory, _customerID, ruleType, critical, major, minor, warn, info, operator, assocAlertIDs);
        return obj;
    }

    /**
     * Add objective object to the CMDB.
     * @param parentDimensionId, cmdbObjective
     * @return boolean 
     * @throws <code>ClassModelValidationException</code>, <code>CmdbResponseException</code>
     */
    public boolean addObjective(CmdbObjectID parentDimensionID, CmdbObjective cmdbObjective) 
    throws ClassModelValidationException, CmdbResponseException      
    {
        try 
        {
            // Constructing the operation can throw ClassModelValidationException, and the bulk
            // submission can throw CmdbResponseException. Both are logged with the objective and
            // rethrown.
            CmdbAdapterOperationObjectiveAdd cmdbAdapterOperationObjectiveAdd = 
                new CmdbAdapterOperationObjectiveAdd(this, parentDimensionID, cmdbObjective);
            ArrayList cmdbOperations = cmdbAdapterOperationObjectiveAdd.getModelOperations();
            ModelUpdateBulksOptimistic bulks = convertOperationsListToOptimisticBulk(cmdbOperations);	
            invokeOperation(bulks, _context);	
        }
        catch (ClassModelValidationException e)
        {
            _logger.error(new StringBuffer().append("Failed to construct objective = ").append(cmdbObjective).toString(), e);
            throw e;
        }
        catch (CmdbResponseException e)
        {
            _logger.error(new StringBuffer().append("Failed to add objective to the CMDB, objective = ").append(cmdbObjective).append(" under dimensionID = ").append(parentDimensionID.toString()).toString(), e);
            throw e;
        }
        // Returns true only when no exception escaped.
        return true;
    }

    public boolean deleteObjective(
            CmdbObjectID dimensionID, 
            CmdbObjectID objectiveID) 
    throws ClassModelValidationException, CmdbResponseException
    {
        // Removes the objective_of link between the dimension and the objective rather than
        // deleting the objective object. It uses the qualified link name computed in
        // CMDBConstants.
        return deleteLink(CMDBConstants.CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED, dimensionID, objectiveID);
    }

    /**
     * Updates an objective object to the CMDB.
     * @param dimensionID, cmdbObjective
     * @return boolean 
     */
    public boolean updateObjective(
            CmdbObjectID dimensionID, 
            CmdbObjective cmdbObjective)
    {
        // Defaults updatedByUser to false.
        return updateObjective(dimensionID, cmdbObjective, false);
    }

    /**
     * Updates an objective object to the CMDB.
     * @param dimensionID, cmdbObjective, updatedByUser
     * @return boolean 
     */
    public boolean updateObjective(CmdbObjectID dimensionID, CmdbObjective cmdbObjective, boolean updatedByUser)
    {
        try 
        {
            // Same build, bulk and invoke sequence as updateDimension. The method declares no
            // throws clause, so both exception types rethrown below are unchecked.
            CmdbAdapterOperationObjectiveUpdate cmdbAdapterOperationObjectiveUpdate = new CmdbAdapterOperationObjectiveUpdate(this, dimensionID, cmdbObjective, updatedByUser);
            ArrayList cmdbOperations = cmdbAdapterOperationObjectiveUpdate.getModelOperations();
            ModelUpdateBulksOptimistic bulks = convertOperationsListToOptimisticBulk(cmdbOperations);	
            invokeOperation(bulks, _context);	
        }
        catch (ClassModelValidationException e)
        {
            _logger.error(new StringBuffer().append("Failed to construct objective for objective update, cmdbObjective = ").append(cmdbObjective).toString(), e);
            throw e;
        }
        catch (CmdbResponseException e)
        {
            _logger.error(new StringBuffer().append("Failed to update objective in CMDB, cmdbObjective = ").append(cmdbObjective).toString(), e);
            throw e;
        }
        return true;
    }

    public CmdbObject constructObject(String className, Map properties, String objectName)
    throws ClassModelValidationException
    {
        // Same as the four-argument form without a data_origin property.
        return constructObject(className, properties, objectName, null);
    }

    public CmdbObject constructObject( String className, Map properties, String objectName, String creatorOrigin )
    {
        // Properties are mapped against a freshly reloaded class model, then name and data_origin
        // are appended when non-null. The object itself comes from the data factory built at
        // construction.
        CmdbProperties cmdbProperties = CmdbPropertiesUtils.createCmdbProperties(getClassModel(), className, properties);

        if (objectName != null)
        {
            CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty( "name", objectName );
            cmdbProperties.add(cmdbProperty);
        }

        if (creatorOrigin != null)
        {
            CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty( "data_origin", creatorOrigin );
            cmdbProperties.add(cmdbProperty);
        }

        // No operation is executed here; the object is only built, and nothing is sent to the
        // CMDB.
        CmdbObject cmdbObject = getDataFactory().createObject(className, cmdbProperties);
        return cmdbObject;
    }

    public CmdbObject createObjectForUpdate(CmdbObjectID objectId, String className, Map properties)
    {
        // Creates an object of the class through the data factory, with properties mapped against
        // the current class model.
        return _dataFactory.createObject(className, CmdbPropertiesUtils.createCmdbProperties(getClassModel(), className, properties));
    }	

    /**
     * Creates an object with the given id, to be used for updating specific attributes of it.
     * 
     * @param objectId
     * @param className
     * @param properties
     * @return
     */
    public CmdbObject createObjectForAttributeUpdate(CmdbObjectID objectId, String className, Map properties)
    {
        // Unlike createObjectForUpdate, the object carries objectId, so it identifies an existing
        // object while holding only the supplied properties.
        return CmdbObjectFactory.createObject(objectId, className, CmdbPropertiesUtils.createCmdbProperties(getClassModel(), className, properties));
    }	

    /**
     * Add object to the CMDB.
     * @param object
     * @return boolean 
     */
    public boolean addObject(CmdbObject object) throws CmdbResponseException
    {
        try 
        {
            // Any exception, checked or not, is logged and turned into a false return, so this
            // method reports failure by value rather than by throwing.
            CmdbAdapterOperationObjectAdd cmdbAdapterOperationObjectAdd = new CmdbAdapterOperationObjectAdd(this, object);
            ArrayList cmdbOperations = cmdbAdapterOperationObjectAdd.getModelOperations();

            ModelUpdateBulksOptimistic bulks = convertOperationsListToOptimisticBulk(cmdbOperations);	
            invokeOperation(bulks);
        }
        catch (Exception e)
        {
            _logger.error(new StringBuffer().append("Caught exception while trying to add an object, object = ").append(object).toString(), e);
            return false;
        }

        if (_logger.isDebugEnabled())
        {
            // object.getType() and getID() are read only when debug logging is on.
            _logger.debug(new StringBuffer().append("Successfully added an object: type[").append(object.getType()).append("] id[").append(object.getID()).append("] ").toString());
        }

        return true;
    }

    /**
     * Deletes an object from the CMDB.
     * @param cmdbObjectID
     * @return boolean 
     */
    public boolean deleteObject(CmdbObjectID cmdbObjectID) throws CmdbResponseException
    {
        try 
        {
            // The delete operation's model updates go out as one bulk with this adapter's context.
            // Response failures are logged and rethrown; otherwise true is returned.
            CmdbAdapterOperationObjectDel cmdbAdapterOperationObjectDel = new CmdbAdapterOperationObjectDel(this, cmdbObjectID);
            ArrayList cmdbOperations = cmdbAdapterOperationObjectDel.getModelOperations();

            ModelUpdateBulksOptimistic bulks = convertOperationsListToOptimisticBulk(cmdbOperations);	
            invokeOperation(bulks);
        }
        catch (CmdbResponseException e)
        {
            _logger.error(new StringBuffer().append("Caught exception while trying to delete an object, cmdbObjectID = ").append(cmdbObjectID).toString(), e);
            throw e;
        }
        
        if (_logger.isDebugEnabled())
        {
            _logger.debug(new StringBuffer().append("Successfully deleted object: id[").append(cmdbObjectID).append("] ").toString());
        }

        return true;
    }

    /** 
     * Updates a property value for object in the CMDB.
     * @param objectId
     * @param className
     * @param propertyName
     * @param propertyValue
     * @throws CmdbResponseException
     */
    public void updateObjectProperty(CmdbObjectID objectId,
                                     String className,
                                     String propertyName,
                                     Object propertyValue)
    throws CmdbResponseException
    {
        try 
        {
            // Wraps a single property change for the given class in an update operation and sends
            // it as one bulk.
            CmdbAdapterOperationObjectUpdate cmdbAdapterOperationObjectUpdate = new CmdbAdapterOperationObjectUpdate(this, objectId, className, propertyName, propertyValue);
            ArrayList cmdbOperations = cmdbAdapterOperationObjectUpdate.getModelOperations();

            ModelUpdateBulksOptimistic bulks = convertOperationsListToOptimisticBulk(cmdbOperations);	
            invokeOperation(bulks);
        }
        catch (CmdbResponseException e)
        {
            _logger.error(new StringBuffer().append("Caught exception while trying to update object's property, cmdbObjectID = ").append(objectId).append("; className = ").append(className).append("; propertyName = ").append(propertyName).append("; propertyValue = ").append(propertyValue).toString(), e);
            throw e;
        }
        catch (NullPointerException e)
        {
            // Logged with every input, with a hint to check the class model for the property, then
            // rethrown unchanged.
            _logger.error(new StringBuffer().append("Caught NullPointerException while trying to build object properties. Please verify that property to be updated is defined in the class-model. cmdbObjectID = ").append(objectId).append("; className = ").append(className).append("; propertyName = ").append(propertyName).append("; propertyValue = ").append(propertyValue).toString(), e);
            throw e;
        }

        if (_logger.isDebugEnabled())
        {
            _logger.debug(new StringBuffer().append("Successfully updated object's property: cmdbObjectID = ").append(objectId).append("; propertyName = ").append(propertyName).append("; propertyValue = ").append(propertyValue).toString());
        }
    }
    
    public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2, Map properties)
    {
        // Link properties are mapped against the current class model before the data factory
        // builds the link between the two IDs. Nothing is sent to the CMDB.
        return getDataFactory().createLink(className, end1, end2, CmdbPropertiesUtils.createCmdbProperties(getClassModel(), className, properties));
    }

    private CmdbLink createLink(String className, CmdbObject end1, CmdbObject end2)
    {
        // Only the IDs of the two objects are used, and the link gets no properties.
        CmdbLink link = getDataFactory().createLink(className, end1.getID(), end2.getID());
        return link;
    }

    public CmdbLink createLinkForUpdate(String className, CmdbObjectID end1, CmdbObjectID end2)
    {
        // Creates a property-less link between the two IDs without sending anything.
        return getDataFactory().createLink(className, end1, end2);
    }

    private void addLink(CmdbLink link)
    {
        // Sent as a single add-update-or-ignore link operation, not through an optimistic bulk.
        ModelUpdateAddUpdateOrIgnoreLinks addLink = new ModelUpdateAddUpdateOrIgnoreLinks(link);
        invokeOperation(addLink);
    }

    private boolean deleteLink(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException, CmdbResponseException
    {
        try
        {
            // Called by deleteObjective with the qualified objective_of link name; the operation's
            // model updates are submitted as one bulk.
            CmdbAdapterOperationLinkDel cmdbAdapterOperationLinkDel = new CmdbAdapterOperationLinkDel(this, className, end1, end2);
            ArrayList cmdbOperations = cmdbAdapterOperationLinkDel.getModelOperations();

            ModelUpdateBulksOptimistic bulks = convertOperationsListToOptimisticBulk(cmdbOperations);	
            invokeOperation(bulks);
        }
        catch (ClassModelValidationException e)
        {
            _logger.error(new StringBuffer().append("Caught exception while trying to delete link between obj1 = ").append(end1).append(" and obj2 = ").append(end2).toString(), e);
            throw e;
        }
        catch (CmdbResponseException e)
        {
            _logger.error(new StringBuffer().append("Caught exception while trying to delete link between obj1 = ").append(end1).append(" and obj2 = ").append(end2).toString(), e);
            throw e;
        }

        if (_logger.isDebugEnabled())
        {
            _logger.debug(new StringBuffer().append("Link deleted successfully between obj1 = ").append(end1).append(" and obj2 = ").append(end2).toString());
        }

        return true;
    }

    private CmdbResponse invokeOperation(CmdbOperation operation) 
    {
        // Shorthand that passes this adapter's context.
        return invokeOperation(operation, _context);
    }

    /**
     * Executes the operation synchronously through the cached API with this adapter's context and
     * returns the server response, which the callers in this class do not inspect.
     */
    private CmdbResponse invokeOperation(CmdbOperation operation, CmdbContext context) throws CmdbResponseException 
    {
        CmdbResponse response = null;

        try
        {
            response = _api.executeCMDBOperation(operation, _context);

            return response;
        }
        catch (CmdbResponseException e)
        {
            // Each failing CMDB call is logged here and rethrown as a new CmdbResponseException
            // wrapping the original. A caller that also logs therefore writes a second entry with
            // the same cause.
            _logger.error("Got CDMResponseException while trying to invoke a CMDB operation.", e);
            throw new CmdbResponseException(e, "Got CDMResponseException while trying to invoke a CMDB operation.");
        }
    }

    /**
     * Copies the list into a fresh optimistic bulk in list order. A null list gives an empty bulk,
     * and an element that is not an OptimisticModelUpdate fails the cast.
     */
    private static ModelUpdateBulksOptimistic convertOperationsListToOptimisticBulk(List operationsList)
    {
        ModelUpdateBulksOptimistic modelUpdateBulksOptimistic = new ModelUpdateBulksOptimistic();

        if (operationsList != null)
        {
            for(int i=0; i<operationsList.size(); i++)
            {
                OptimisticModelUpdate optimisticModelUpdate = (OptimisticModelUpdate)operationsList.get(i);
                modelUpdateBulksOptimistic.addOptimisticModelUpdateOperation(optimisticModelUpdate);
            }
        }

        return modelUpdateBulksOptimistic;
    }

    /**
     * Class and link names used to build patterns and operations. The unqualified names are
     * compile-time constants; the qualified names are plain static fields filled in by the static
     * block.
     */
    public static class CMDBConstants {
        protected static Log _logger = LogFactory.getEasyLog(CMDBConstants.class);
        public static final String DASHBOARD_ADMIN_ORIGIN = "BAC_APPLICATION_ORIGIN";
        public static final String PREFIX_CORE = "Core";
        public static final String NAMESPACE_CORE = PREFIX_CORE + ":";
        public static final String CLASS_NAME_OBJECT = "object";
        public static final String CLASS_NAME_DATA = "data";
        public static final String CLASS_NAME_IT_WORLD = "it_world";
        public static final String PREFIX_SLP = "SLP";
        public static final String NAMESPACE_SLP = PREFIX_SLP + ":";
        public static final String CLASS_NAME_DIMENSION            = "dimension";
        public static final String CLASS_NAME_OBJECTIVE            = "objective";
        public static final String CLASS_LINK_NAME_DIMENSION_OF    = "dimension_of";
        public static final String CLASS_LINK_NAME_OBJECTIVE_OF    = "objective_of";
        /**
         * Not final, because their values are assigned in the static block; if qualified-name
         * creation fails, they keep their initializer values.
         */
        public static String CLASS_NAME_DIMENSION_QUALIFIED = "";
        public static String CLASS_NAME_OBJECTIVE_QUALIFIED = "";
        public static String CLASS_LINK_NAME_DIMENSION_OF_QUALIFIED = "";
        public static String CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED = "";        
        /**
         * A HashSet of link type names, so iteration order is unspecified. The field is final, but
         * its contents can still be changed by any code.
         */
        public static final Collection BLE_CI_LINKS_COLLECTION;

        static {
            CLASS_NAME_DIMENSION_QUALIFIED = "";
            CLASS_NAME_OBJECTIVE_QUALIFIED = "";
            CLASS_LINK_NAME_DIMENSION_OF_QUALIFIED = "";
            CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED = "";
            BLE_CI_LINKS_COLLECTION = new HashSet();

            // Eight link type names; adding a name twice has no effect, since the collection is a
            // set.
            BLE_CI_LINKS_COLLECTION.add( "depends_on" );
            BLE_CI_LINKS_COLLECTION.add( "monitor_links" );
            BLE_CI_LINKS_COLLECTION.add( "contains" );
            BLE_CI_LINKS_COLLECTION.add( "container_f" );
            BLE_CI_LINKS_COLLECTION.add( "deployed" );
            BLE_CI_LINKS_COLLECTION.add( "dependency" );
            BLE_CI_LINKS_COLLECTION.add( "contained" );
            BLE_CI_LINKS_COLLECTION.add( "member" );

            // Throwable is caught so that a failure to build qualified names is logged instead of
            // failing class initialization, which would make every later use of CMDBConstants
            // throw.
            try {
                // Each qualified name combines the SLP prefix with the plain name through the CMDB
                // qualified-name factory. The four calls share one try, so a failure stops the
                // remaining assignments.
                CLASS_NAME_DIMENSION_QUALIFIED = CmdbQualifiedNameFactory.createCmdbQualifiedName(PREFIX_SLP, CLASS_NAME_DIMENSION);
                CLASS_NAME_OBJECTIVE_QUALIFIED = CmdbQualifiedNameFactory.createCmdbQualifiedName(PREFIX_SLP, CLASS_NAME_OBJECTIVE);
                CLASS_LINK_NAME_DIMENSION_OF_QUALIFIED = CmdbQualifiedNameFactory.createCmdbQualifiedName(PREFIX_SLP, CLASS_LINK_NAME_DIMENSION_OF);
                CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED = CmdbQualifiedNameFactory.createCmdbQualifiedName(PREFIX_SLP, CLASS_LINK_NAME_OBJECTIVE_OF);
            } catch (Throwable t) {
                _logger
                .error("Failed to create qualified names for CMDB classes and links.",
                t);
            }
        }
    }
}
