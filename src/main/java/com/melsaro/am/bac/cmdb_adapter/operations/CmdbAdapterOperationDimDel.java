package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Deletes a dimension under the specified parent node.
 */
public class CmdbAdapterOperationDimDel extends CmdbAdapterOperationObjectDel
{
    //initialize the static logger variable
    protected static transient Log _logger = LogFactory.getEasyLog(CmdbAdapterOperationDimDel.class);
        
    /**
     * parent CI under which a dimension to delete resides 
     */
    private CmdbObjectID _parentNodeID = null;
    
    
    /**
     * Constructs a dimension del operation.
     */
    public CmdbAdapterOperationDimDel(ICMDBAdapter cmdbAdapter,
                                                                 CmdbObjectID parentNodeID,
                                                                 CmdbObjectID dimensionID)
    {
        // Only the IDs are stored, so the dimension object itself is not needed to build the
        // delete.
        _cmdbAdapter = cmdbAdapter;
        this.setOperationType("CMDB_ADAPTER_OP_DIM_DEL");
        _parentNodeID = parentNodeID;
        // The dimension ID goes into the inherited object ID field, which the superclass
        // presumably uses to build the delete. The parent ID is kept only for the accessors.
        _cmdbObjectID = dimensionID;
    }
    
    /**
     * Returns the parent node ID
     *
     * @return CmdbObjectID
     */
    public CmdbObjectID getParentNodeID()
    {
        // Kept for callers only. Nothing in this class uses it.
        return _parentNodeID;
    }

    /**
     * Sets the parent node ID
     *
     */
    public void setParentNodeID(CmdbObjectID parentNodeID)
    {
        _parentNodeID = parentNodeID;
    }
    
    /**
     * Returns the dimension Cmdb object ID
     *
     * @return CmdbObjectID
     */
    public CmdbObjectID getDimensionID()
    {
        // Reads the same inherited field that is set in the constructor.
        return _cmdbObjectID;
    }

    /**
     * Sets the dimension Cmdb object ID
     *
     */
    public void setDimensionID(CmdbObjectID dimensionID)
    {
        _cmdbObjectID = dimensionID;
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
