package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimension;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbSharedUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds operations that update an existing dimension. The node's selector expression may be
 * updated along with it.
 */
public class CmdbAdapterOperationDimUpdate extends CmdbAdapterOperationAbstract
{
    //initialize the static logger variable
    protected static transient Log _logger = LogFactory.getEasyLog(CmdbAdapterOperationDimUpdate.class);
    
    /**
     * parent node of the dimension to update 
     */
    private CmdbObject _parentNode = null;
    /**
     * the dimension to update 
     */
    private CmdbDimension _cmdbDimension = null;
    

    /**
     * Constructor
     */
    public CmdbAdapterOperationDimUpdate(ICMDBAdapter cmdbAdapter,
                                                                      CmdbObject parentNode,
                                                                      CmdbDimension cmdbDimension, 
                                                                      boolean updatedByUser)
    {
        // Both constructors go through initialize, so the fields are always set in the same way.
        initialize(cmdbAdapter, parentNode, cmdbDimension, updatedByUser);
    }
    
    
    public CmdbAdapterOperationDimUpdate(ICMDBAdapter cmdbAdapter,
                                                                      CmdbObject parentNode,
                                                                      CmdbDimension cmdbDimension)
    {
        // Without the flag, the update is treated as not made by the user and auto-discovery is
        // left alone.
        initialize(cmdbAdapter, parentNode, cmdbDimension, false);
    }
        
    
    private void initialize(ICMDBAdapter cmdbAdapter,
                                               CmdbObject parentNode,
                                               CmdbDimension cmdbDimension,
                                               boolean updatedByUser)
    {
        _parentNode = parentNode;
        _cmdbAdapter = cmdbAdapter;
        this.setOperationType("CMDB_ADAPTER_OP_DIM_UPDATE");
        _cmdbDimension = cmdbDimension;
        _updatedByUser = updatedByUser;
    }    

    /**
     * Returns the dimension
     *
     * @return CmdbDimension
     */
    public CmdbDimension getCmdbDimension()
    {
        return _cmdbDimension;
    }

    /**
     * Sets the dimension
     *
     */
    public void setCmdbDimension(CmdbDimension cmdbDimension)
    {
        _cmdbDimension = cmdbDimension;
    }
    

    /**
     * Returns an arraylist of the cmdb operations required
     * to persist all data represented by this object.
     *
     * @return ArrayList: an arraylist of the cmdb operations
     * @throws CmdbResponseException
     */
    public ArrayList getModelOperations()
    {
        /*
         *  before converting the dimension to an object need to update the runtime properties 
         *  and retrieve the up-to-date properties map
         */
        _cmdbDimension.updateRuleParametersProperties();
        Map dimenisionProperties = _cmdbDimension.getProperties();
        // When the user made the change, auto-discovery is turned off on the dimension by writing
        // false into its property map.
        if (_updatedByUser)
        {
            dimenisionProperties.put("data_allow_auto_discovery", new Boolean(false));
        }
        // The ID comes from the dimension, so an update against a dimension with no ID cannot
        // target an existing object.
        CmdbObjectID dimensionID = _cmdbDimension.getId();
        
        return getModelOperationImpl(dimensionID, dimenisionProperties);
    }
    
    /**
     * Builds the operations updating the dimension object.
     * 
     * @param dimensionID
     * @param dimenisionProperties
     * @return ArrayList of the cmdb operations
     * @throws CmdbResponseException
     */
    private ArrayList getModelOperationImpl(CmdbObjectID dimensionID, Map dimenisionProperties) 
    throws CmdbResponseException
    {
        // No catch block here, so a CmdbResponseException goes straight to the caller.
        CmdbObject dimension = null;
        /*
         * the output operations ArrayList;
         * we declare first since it is used in the storeSelectorsExpressionOnNode()
         */
        ArrayList cmdbOperations = new ArrayList();
        /*
         * if needs to save "scope of contents" on node level, then modify dimension properties
         */
        dimenisionProperties = CmdbAdapterOperationAbstract.storeSelectorsExpressionOnNode(_cmdbAdapter, dimenisionProperties, _parentNode, cmdbOperations, /*nodeSelectorExpressionOverride*/null);

        // Built from the properties as returned by storeSelectorsExpressionOnNode, so a selector
        // expression moved to the node is already cleared on the dimension.
        dimension = _cmdbAdapter.createObjectForUpdate(dimensionID, CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED, dimenisionProperties);
        
        // Any node update from storeSelectorsExpressionOnNode is already in the list, so the
        // dimension update is always added last.
        ModelUpdateAddOrUpdateObjects updateObjects = new ModelUpdateAddOrUpdateObjects(CmdbSharedUtils.toObjects(dimension));
        
        cmdbOperations.add(updateObjects);

        return cmdbOperations;
    }
    

    
    /**
     * Loads a class by name and reports a missing class as NoClassDefFoundError.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
