package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelExternalUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;

/**
 * Template for model updates that run a fixed sequence of steps and then write audit log lines.
 */
public abstract class AbstractExternalModelUpdate extends AbstractModelUpdate implements ModelExternalUpdate {
    private static Log _modelShortAuditLogger = CmdbLogFactory.getModelShortAuditLog();
    private static Log _modelDetailedAuditLogger = CmdbLogFactory.getModelDetailedAuditLog();


    public String getExecutionTaskQueueName()
    {
        return "Model Update Task";
    }
    /**
     * The audit lines are written only after the update returns; if the update throws, nothing is
     * audited.
     */
    protected void doExecute(SubsystemManager subsystemManager, CmdbResponse cmdbResponse) throws CmdbException
    {
        modelUpdateExecute((ModelUpdateManager) subsystemManager, cmdbResponse);    // 1) Execute the update

        String _callerApplicationName = cmdbResponse.getContext().getCallerApplicationName();
        // Always empty, so it adds nothing to either audit line.
        String customerIDMsgPrefix = "";
        
		// The level checks skip building the message strings when the level is off, since the
		// audit messages may walk every object.
		if(getModelShortAuditLogger().isInfoEnabled())
	        getModelShortAuditLogger().info("[Caller Name=" + _callerApplicationName + "] " + "[Customer ID=" + subsystemManager.getCustomerID() + "] " + "[Operation Name=" + getOperationName() + "] " + customerIDMsgPrefix + getShortAuditMessage());
        if(getModelDetailedAuditLogger().isDebugEnabled())
            getModelDetailedAuditLogger().debug("[Caller Name=" + _callerApplicationName + "] " + "[Customer ID=" + subsystemManager.getCustomerID() + "] " + "[Operation Name=" + getOperationName() + "] " + customerIDMsgPrefix + getDetailedAuditMessage());        // 2) Audit
    }

    /**
     * Order matters: validation must see prepared data, and persistence, topology and notification
     * must act only on validated input. The cache step is not called here.
     */
    public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response)
    {
        updatePreparation(modelUpdateManager);                      // 1) Prepare needed information for the model updates. For example, pre-model query.
        updateValidation();                                         // 2) Validate model changes. For example, if a script/topology/strategy tries to use a non-existing meta-class in a definition
        updatePostValidationActions(modelUpdateManager);            // 2.5) Some actions that should occur after we validate things. For example, fixing custom object before adding it
        updatePersistency(modelUpdateManager.getDataModelDAO());    // 3) Update persistent
        updateTopology(modelUpdateManager);                         // 4) Update topology
        sendNotifications(modelUpdateManager);                      // 5) Send notifications
    }

    // 1) Prepare needed information for the model updates. For example, pre-model query.
    public void updatePreparation(SubsystemManager subsystemManager) {}


    // 2) Validate model changes. For example, if a script/topology/strategy tries to use a non-existing meta-class in a definition
    public abstract void updateValidation();

    // 2.5) Some actions that should occur after we validate things. For example, fixing custom object before adding it
    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager){}

    // 3) Update persistent
    public abstract void updatePersistency(CmdbDalDataModelDAO dataModelDAO);

    // 4) Update topology
    public abstract void updateTopology(SubsystemManager subsystemManager);

    // Update model cache
    public abstract void updateCache(SubsystemManager subsystemManager);

    // Returns the operation as a single CMDB Change for notifying other subsystems
    public abstract CmdbChange toCmdbChange();

    // Add the current operation to the model update bulk
    public abstract void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo);

    // 5) Sends notification of changes to other subsystems
    public void sendNotifications(SubsystemManager subsystemManager)
    {
        // A null or empty change set means nothing changed, so no publish command is sent.
        CmdbChanges cmdbChanges = toCmdbChanges();
        if ((cmdbChanges != null) && !cmdbChanges.isEmpty())
        {
            DeploymentCommandPublishChanges cmdbCommand = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.MODEL, cmdbChanges);
            // Publishing is asynchronous, so listeners may see the change after this method
            // returns.
            subsystemManager.executeAsynchronousOperation(cmdbCommand);
        }
    }

    /**
     * Wraps the single change in a collection, or returns null when the subclass reports no
     * change.
     */
    public CmdbChanges toCmdbChanges()
    {
        CmdbChange cmdbChange = toCmdbChange();
        if(cmdbChange != null)
            return CmdbChangeFactory.createCmdbChangesForOneChange(cmdbChange);
        else
            return null;
    }

    public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk)
    {

    }

    public void addModelUpdateOperation(ModelUpdateBulk modelUpdateBulk)
    {
        
    }

    // Helper methods
    protected static boolean hasObjects(CmdbObjects objs)
    {
        return (objs != null) && !objs.isEmpty();
    }

    protected static boolean hasObjectIds(CmdbObjectIds objIds)
    {
        return (objIds != null) && !objIds.isEmpty();
    }

    protected static boolean hasCmdbLinks(CmdbLinks cmdbLinks)
    {
        return (cmdbLinks != null) && !cmdbLinks.isEmpty();
    }



    private static Log getModelShortAuditLogger()
    {
        return _modelShortAuditLogger;
    }

    /**
     * Unused setter kept for swapping the short audit logger.
     */
    private static void setModelShortAuditLogger(Log logger)
    {
        _modelShortAuditLogger = logger;
    }

    public static Log getModelDetailedAuditLogger()
    {
        return _modelDetailedAuditLogger;
    }

    public static void setModelDetailedAuditLogger(Log modelDetailedLog)
    {
        _modelDetailedAuditLogger = modelDetailedLog;
    }

}
