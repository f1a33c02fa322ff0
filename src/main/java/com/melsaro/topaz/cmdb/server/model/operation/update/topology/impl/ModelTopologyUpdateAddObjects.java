package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The server side class for adding objects to the topology of the 
 * ModelTopologyManager. Locks for updating are not taken.
 */
public class ModelTopologyUpdateAddObjects extends AbstractModelTopologyUpdate
{
    private CmdbObjects _objects = null;
    
    /**
     * Create ModelTopologyUpdateAddObjects with the list of objects to be added
     * @param objects the objects to be added to the model topology 
     */
    public ModelTopologyUpdateAddObjects(CmdbObjects objects)
    {
        // The set is stored as given, so later changes to it by the caller show up when the update
        // runs.
        setObjects(objects);        
    }

    public String getOperationName()
    {        
        return "Model Topology Update: Add Objects";
    }

 
    public void updateModelTopology(ModelTopologyManager modelTopologyManger, 
            CmdbResponse errorObject)
    {
        // The whole set goes to the manager in one call; unlike the cache updates, there is no
        // null check here.
        modelTopologyManger.addObjects(getObjects());
    }

    public String getShortAuditMessage()
    {
        return "Add " + getObjects().size() + " CMDB objects to model topology";
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        // Writes one line per object after the summary, e.g. three objects give four lines.
        ReadOnlyIterator it = getObjects().getObjectsIterator();
        while (it.hasNext())
        {
            CmdbObject object = (CmdbObject) it.next();
            sb.append(object).append('\n');
        }        
        return sb.toString();
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects objects)
    {
        _objects = objects;
    }

}
