package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * The server side class to remove objects from
 * the model topology.
 */

public class ModelTopologyUpdateRemoveObjects extends AbstractModelTopologyUpdate
{
    private CmdbObjects _objects = null;
    
    /**
     * Creates the ModelTopologyUpdateRemoveObjects action having as parameters the set 
     * of objects to be removed from the model topology
     * @param objects the objects to be removed from the model topology
     */
    public ModelTopologyUpdateRemoveObjects(CmdbObjects objects)
    {
        setObjects(objects);        
    }

    /**
     * Returns a name that identifies the action
     * @return the name of the action
     */
    public String getOperationName()
    {
        return "Model Topology Update: Remove Objects";
    }

    public void updateModelTopology(ModelTopologyManager modelTopologyManger, CmdbResponse errorObject)
    {
        // The whole set goes to the manager in one call; unlike the cache updates, there is no
        // null check here.
        modelTopologyManger.removeObjects(getObjects());       
    }

    public String getShortAuditMessage()
    {
        // Gives the count of objects passed in, not the number actually removed.
        return "Remove " + getObjects().size() + " CMDB Objects from model topology";
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        // The whole set is appended as one value rather than one line per object.
        sb.append(getObjects());        
        return sb.toString();
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects ids)
    {
        _objects = ids;
    }


}
