/*
 * Runs a chain of model-update bulks as one external update. For each bulk, every operation is
 * prepared, then validated, post-validated, persisted, applied to topology, published as changes
 * and added to shared statistics, and only then is the next bulk prepared. The subclass creates
 * the head bulk lazily through createUpdateBulk, and getModelUpdatesBulk returns it. Operations
 * added before execution therefore land in the same chain that is executed. The statistics
 * gathered during execution go into the response under one key, and updateWithResponse reads them
 * back into the info returned by getModelUpdateBulkInfo. The audit messages walk the same chain.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl.CmdbModelUpdateBulkInfoFactory;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;

import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractModelUpdateBulks extends AbstractExternalModelUpdate{

    /**
     * modelUpdateExecute stores the statistics under this key and updateWithResponse reads them
     * from it, so both sides depend on the same value.
     */
    private static final String STATISTICS_RESULT = "STATISTICS_RESULT";
    /**
     * Head of the bulk chain; stays null until getModelUpdatesBulk first creates it.
     */
    private ModelUpdateBulk _modelUpdatesBulk;
    /**
     * Collects per-operation info across all bulks of an execution; the constructor creates it
     * once and nothing here replaces it.
     */
    private CmdbModifiableModelUpdateBulkInfo _modifiableModelUpdateBulkInfo;
    /**
     * Stays null until updateWithResponse copies the statistics out of a response.
     */
    private CmdbModelUpdateBulkInfo _cmdbModelUpdateBulkInfo;

    
    public AbstractModelUpdateBulks() {
        setModifiableModelUpdateBulkInfo(CmdbModelUpdateBulkInfoFactory.create());
    }

    public CmdbModelUpdateBulkInfo getModelUpdateBulkInfo() {
        return _cmdbModelUpdateBulkInfo;
    }

    public void updateWithResponse(CmdbResponse response){
        super.updateWithResponse(response);
        // The cast expects the value that modelUpdateExecute stored, which is the
        // CmdbModelUpdateBulkInfo taken from the modifiable info.
        setCmdbModelUpdateBulkInfo((CmdbModelUpdateBulkInfo)response.getResult(STATISTICS_RESULT));
    }
    /**
     * Each phase runs over all operations of a bulk before the next phase starts, so persistence
     * of a bulk begins only after all of its operations have validated. For a chain A→B the order
     * is: prepare A; validate, post-validate, persist, topology, notify and record info for A;
     * prepare B; the same phases for B; then store the statistics once. An exception in any phase
     * propagates, so no later bulk runs and no statistics are stored.
     */
    public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response) {
        ModelUpdateBulk firstBulk = getModelUpdatesBulk();
        bulkUpdatePreparation(modelUpdateManager, firstBulk);
        ModelUpdateBulk currentBulk = firstBulk;
        // A do-while always processes the head bulk, even one with no operations, so
        // createUpdateBulk must not return null.
        do{
            bulkUpdateValidation(currentBulk);
            bulkUpdatePostValidationActions(currentBulk, modelUpdateManager);
            bulkUpdatePersistency(modelUpdateManager.getDataModelDAO(), currentBulk);
            bulkUpdateTopology(modelUpdateManager, currentBulk);
            bulkSendNotifications(modelUpdateManager, currentBulk);
            bulkAddModelUpdateInfo(getModifiableModelUpdateBulkInfo(), currentBulk);
            
            // The next bulk is prepared only after the current one has been fully persisted and
            // published, so its preparation sees the earlier bulks' effects.
            currentBulk = currentBulk.getNextBulk();  
            if(currentBulk != null){
                bulkUpdatePreparation(modelUpdateManager, currentBulk);
            }
        }while(currentBulk != null);

        // The statistics are stored once, after the loop, so they cover every bulk in the chain.
        response.addResult(STATISTICS_RESULT, getModifiableModelUpdateBulkInfo().getCmdbModelUpdateBulkInfo());
    }

    
    /**
     * Like the other bulk helpers, this casts each element to AbstractExternalModelUpdate, so an
     * element of another type fails with ClassCastException; operations run in the collection's
     * iteration order.
     */
    public void bulkUpdatePreparation(SubsystemManager subsystemManager, ModelUpdateBulk bulk) {
        Collection modelUpdateOperations = bulk.getModelUpdateOperations();
        Iterator iterator = modelUpdateOperations.iterator();
        while (iterator.hasNext()) {
            AbstractExternalModelUpdate  modelUpdate = (AbstractExternalModelUpdate) iterator.next();
            modelUpdate.updatePreparation(subsystemManager);
        }
    }

    public void bulkUpdatePersistency(CmdbDalDataModelDAO  dataModelDAO, ModelUpdateBulk bulk) {
        Collection modelUpdateOperations = bulk.getModelUpdateOperations();
        Iterator iterator = modelUpdateOperations.iterator();
        while (iterator.hasNext()) {
            AbstractExternalModelUpdate  modelUpdate = (AbstractExternalModelUpdate) iterator.next();
            modelUpdate.updatePersistency(dataModelDAO);
        }
    }

    public void bulkUpdateValidation(ModelUpdateBulk bulk){
        Collection modelUpdateOperations = bulk.getModelUpdateOperations();
        Iterator iterator = modelUpdateOperations.iterator();
        while (iterator.hasNext()) {
            AbstractExternalModelUpdate  modelUpdate = (AbstractExternalModelUpdate) iterator.next();
            // Each operation receives the whole bulk, so it can check its change against what the
            // other operations in the same bulk add, update or remove.
            modelUpdate.bulkUpdateValidation(bulk);
        }
        
    }
    
    public void bulkUpdatePostValidationActions(ModelUpdateBulk bulk, ModelUpdateManager modelUpdateManager){
        Collection modelUpdateOperations = bulk.getModelUpdateOperations();
        Iterator iterator = modelUpdateOperations.iterator();
        while (iterator.hasNext()) {
            AbstractExternalModelUpdate  modelUpdate = (AbstractExternalModelUpdate) iterator.next();
            modelUpdate.updatePostValidationActions(modelUpdateManager);
        }
        
    }
    
    public void bulkUpdateTopology(SubsystemManager subsystemManager, ModelUpdateBulk bulk) {
        Collection modelUpdateOperations = bulk.getModelUpdateOperations();
        Iterator iterator = modelUpdateOperations.iterator();
        while (iterator.hasNext()) {
            AbstractExternalModelUpdate  modelUpdate = (AbstractExternalModelUpdate) iterator.next();
            modelUpdate.updateTopology(subsystemManager);
        }
    }

    public void bulkUpdateCache(SubsystemManager subsystemManager, ModelUpdateBulk bulk) {
        Collection modelUpdateOperations = bulk.getModelUpdateOperations();
        Iterator iterator = modelUpdateOperations.iterator();
        while (iterator.hasNext()) {
            AbstractExternalModelUpdate  modelUpdate = (AbstractExternalModelUpdate) iterator.next();
            modelUpdate.updateCache(subsystemManager);
        }
    }
    /**
     * Merges the changes of all operations in the bulk and publishes them asynchronously for the
     * model subsystem; when the merged set is null or empty, nothing is sent.
     */
    public void bulkSendNotifications(SubsystemManager subsystemManager, ModelUpdateBulk bulk){
        CmdbChanges changes = bulkToCmdbChanges(bulk);
        if(changes == null || changes.isEmpty()){
            return;
        }
        DeploymentCommandPublishChanges publishChanges = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.MODEL, changes);
        subsystemManager.executeAsynchronousOperation(publishChanges);
    }
    protected void bulkAddModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo  bulkInfo, ModelUpdateBulk bulk){
        Collection modelUpdateOperations = bulk.getModelUpdateOperations();
        Iterator iterator = modelUpdateOperations.iterator();
        while (iterator.hasNext()) {
            AbstractExternalModelUpdate  modelUpdate = (AbstractExternalModelUpdate) iterator.next();
            modelUpdate.addModelUpdateInfo(bulkInfo);
        }
    }
    /**
     * Operations whose toCmdbChanges returns null or an empty set are skipped. For example, if
     * three operations return two changes, null and one change, only the first and third are added
     * to the merged set.
     */
    public CmdbChanges bulkToCmdbChanges(ModelUpdateBulk bulk){
        CmdbChanges changes =  CmdbChangeFactory.createCmdbChanges();
        Collection modelUpdateOperations = bulk.getModelUpdateOperations();
        Iterator iterator = modelUpdateOperations.iterator();
        while (iterator.hasNext()) {
            AbstractExternalModelUpdate  modelUpdate = (AbstractExternalModelUpdate) iterator.next();
            CmdbChanges currentChanges = modelUpdate.toCmdbChanges();
            if(currentChanges != null && !currentChanges.isEmpty()){
                changes.addAll(currentChanges);
            }
        }        
        return changes; 
    }

    /**
     * Makes two passes over the chain. The first counts bulks and operations for the header line;
     * for bulks of 3 and 2 operations it gives "Update model with '5' operations in '2'
     * consolidated bulks". The second appends each operation's own short message.
     */
    public String getShortAuditMessage() {
        ModelUpdateBulk bulk;
        ModelUpdateBulk currentBulk;
        int totalBulks = 0;
        int totalOperations = 0;

        for (bulk = getModelUpdatesBulk(); bulk != null; bulk = bulk.getNextBulk()) {
            totalBulks++;
            Collection modelUpdateOperations = bulk.getModelUpdateOperations();
            totalOperations += modelUpdateOperations.size(); 
        }
                    
        StringBuffer detaildMsg = new StringBuffer();
        detaildMsg.append("============== start of short audit information for bulk execution: \n");
        
        String msg = "Update model with '" + totalOperations + "' operations in '" +
        totalBulks + "' consolidated bulks\n";
        detaildMsg.append(msg);
                    

        for (currentBulk = getModelUpdatesBulk(); currentBulk != null; currentBulk = currentBulk.getNextBulk()) {
            Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
            Iterator opItr = modelUpdateOperations.iterator();
            while (opItr.hasNext()) {
                // The audit methods cast to AbstractModelUpdate rather than
                // AbstractExternalModelUpdate, so they need only that wider type.
                AbstractModelUpdate abstractModelUpdate = (AbstractModelUpdate) opItr.next();
                detaildMsg.append(abstractModelUpdate.getShortAuditMessage() + "\n");
            }
        }
        detaildMsg.append("============== end of short audit information for bulk execution ============\n");
        return detaildMsg.toString();
    }

    
    /**
     * Walks the chain once and appends each operation's detailed message between start and end
     * banners; a chain with no operations yields only the two banners.
     */
    public String getDetailedAuditMessage() {
        ModelUpdateBulk currentBulk;
        StringBuffer detaildMsg = new StringBuffer();
        detaildMsg.append("============== start of detailed audit information for bulk execution: \n");
        for (currentBulk = getModelUpdatesBulk(); currentBulk != null; currentBulk = currentBulk.getNextBulk()) {
            Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
            Iterator opItr = modelUpdateOperations.iterator();
            while (opItr.hasNext()) {
                AbstractModelUpdate abstractModelUpdate = (AbstractModelUpdate) opItr.next();
                detaildMsg.append(abstractModelUpdate.getDetailedAuditMessage() + "\n");
            }
        }
        detaildMsg.append("============== end of detailed audit information for bulk execution ============\n");
        return detaildMsg.toString();
    }

    /**
     * The single-operation entry points throw UnsupportedOperationException; this type is driven
     * through modelUpdateExecute and the bulk helpers.
     */
    public void updateValidation() {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public void addModelUpdateOperation(ModelUpdateBulk bulk) {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public void updateTopology(SubsystemManager subsystemManager) {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public void updateCache(SubsystemManager subsystemManager) {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public CmdbChange toCmdbChange() {
        throw new UnsupportedOperationException("wasn't implemented");
    }
    
    /**
     * Creates the head at most once, so the subclasses' add methods and modelUpdateExecute work on
     * the same chain.
     */
    protected ModelUpdateBulk getModelUpdatesBulk(){
        if(this._modelUpdatesBulk == null){
            this._modelUpdatesBulk = createUpdateBulk();
        }
        return this._modelUpdatesBulk;
    }
    
    /**
     * Returns the head bulk for the subclass's mode; the result must be non-null, because
     * execution and the audit methods dereference it.
     */
    protected abstract ModelUpdateBulk createUpdateBulk();

    private CmdbModifiableModelUpdateBulkInfo getModifiableModelUpdateBulkInfo() {
        return _modifiableModelUpdateBulkInfo;
    }

    private void setModifiableModelUpdateBulkInfo(CmdbModifiableModelUpdateBulkInfo modifiableModelUpdateBulkInfo) {
        this._modifiableModelUpdateBulkInfo = modifiableModelUpdateBulkInfo;
    }

    private void setCmdbModelUpdateBulkInfo(CmdbModelUpdateBulkInfo cmdbModelUpdateBulkInfo) {
        this._cmdbModelUpdateBulkInfo = cmdbModelUpdateBulkInfo;
    }
}
