package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.ModelCacheUpdate;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;

/**
 * Abstract class for all updates of the model cache.
 * This Update task is assigned to execution in the "Model Query Task" queue 
 * (getExecutionTaskQueueName()).
 * <br><br>
 * Audit messages are logged only when debug is enabled for the model cache log.
 */
public abstract class AbstractModelCacheUpdate extends AbstractModelUpdate implements ModelCacheUpdate
{        
    /**
     * Shared by all cache updates and read only to decide whether audit messages are written.
     */
    private static Log _modelCacheLog = CmdbLogFactory.getModelCacheLog();
    
    /** 
     * Gets the name of the task queue where the execution will take place 
     * @return the name of the task queue where the update should be executed
     */        
    public String getExecutionTaskQueueName()
    {
        // Routes every cache update to the model query queue, so cache updates run apart from
        // topology updates.
        return "Model Query Task";
    }
    
    /**
     * Do the update of the cache
     */
    protected void doExecute(SubsystemManager subsystemManager, CmdbResponse errorObject) throws CmdbException
    {
        // The cast assumes this update only ever runs on the model query subsystem; any other
        // SubsystemManager fails here with a ClassCastException.
        updateModelCache((ModelQueryManager) subsystemManager, errorObject);    
    }
    
    /**
     * Logs the audit message only if the DEBUG level is set for the 
     * model cache log
     */
    protected void logAuditMessage(CmdbCustomerID customerID)
    {
        // log message only if the debug level is set
        if (_modelCacheLog.isDebugEnabled()) 
            super.logAuditMessage(customerID);
    }
         
}
