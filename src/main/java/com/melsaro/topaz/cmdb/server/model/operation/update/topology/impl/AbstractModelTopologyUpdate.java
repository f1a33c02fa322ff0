package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.ModelTopologyUpdate;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;

/**
 * This Update task is assigned to execution in the "Model Topology Task" queue 
 * (getExecutionTaskQueueName()).
 * Audit messages are logged only when debug is enabled for the model topology log.
 */
public abstract class AbstractModelTopologyUpdate extends AbstractModelUpdate implements ModelTopologyUpdate
{
    /**
     * Shared by all topology updates and read only to decide whether audit messages are written.
     */
    private static Log _modelTopologyLog = CmdbLogFactory.getModelTopologyLog();


    /**
     * Gets the name of the task queue where the execution will take place 
     * @return the name of the task queue where the update should be executed
     */        
    public String getExecutionTaskQueueName()
    {
        // Routes every topology update to the model topology queue, apart from the cache updates.
        return "Model Topology Task";
    }
    
    /**
     * Do the update of the topology
     */
    protected void doExecute(SubsystemManager subsystemManager, CmdbResponse errorObject) throws CmdbException
    {
        // The cast assumes this update only ever runs on the model topology subsystem; any other
        // SubsystemManager fails here with a ClassCastException.
        updateModelTopology((ModelTopologyManager) subsystemManager, errorObject);    
    }
    
    /**
     * Logs the audit message only if the DEBUG level is set for the 
     * model topology log
     */
    protected void logAuditMessage(CmdbCustomerID customerID)
    {
        // log message only if the debug level is set
        if (_modelTopologyLog.isDebugEnabled())
        {                  
            // Skipped entirely unless debug is on, so at normal levels these updates leave no
            // audit entry.
            super.logAuditMessage(customerID);
        }
    }
}
