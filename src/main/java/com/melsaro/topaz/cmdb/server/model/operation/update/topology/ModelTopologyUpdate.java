package com.melsaro.topaz.cmdb.server.model.operation.update.topology;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;

/**
 * Interface for all the model updates that do changes in the model topology. They
 * implement the updateModelTopology(modelTopologyManager) method.
 */
public interface ModelTopologyUpdate extends ModelUpdate
{
    /**
     * Updates the topology of the Model Topology Manager.
     */             
    void updateModelTopology(ModelTopologyManager modelTopologyManger, 
            CmdbResponse errorObject);
}
