/*
 * Represents an update of existing CMDB objects. Direct execution delegates to
 * ModelUpdateObjectsIfExist. In the phased path updatePreparation runs first and replaces the
 * stored objects with the result of the manager's attribute calculation. Persistence, cache,
 * change and audit steps then read that replaced set, and the topology step does nothing.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateUpdateObjects extends AbstractExternalModelUpdate {
    /**
     * Holds the caller's objects until updatePreparation swaps in the calculated set.
     */
    private CmdbObjects _objects;

    public ModelUpdateUpdateObjects(CmdbObjects objects) {
        setObjects(objects);
    }

    public ModelUpdateUpdateObjects(CmdbObject object) {
        // Wraps one object in a new collection from CmdbObjectFactory so it follows the bulk path.
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(object);
        setObjects(objects);
    }

    public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response) {
        // The delegate is built over the currently stored objects and given the caller's manager
        // and response.
        ModelUpdateObjectsIfExist modelUpdateObjectsIfExist = new ModelUpdateObjectsIfExist(getObjects());
        modelUpdateObjectsIfExist.execute(modelUpdateManager, response);
    }

    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        // Bulk info is not supported here; every call throws.
        throw new UnsupportedOperationException();
    }

    protected void logAuditMessage(String callerApplicationName, CmdbCustomerID customerID) {
    }

    public String getOperationName() {
        return "Model Update: Update Objects";
    }

    public void updatePreparation(SubsystemManager subsystemManager) {
        // Only works when the subsystem manager is a ModelUpdateManager; any other type throws
        // ClassCastException.
        ModelUpdateManager modelUpdateManager = (ModelUpdateManager) subsystemManager;
        CmdbObjects cmdbObjects = modelUpdateManager.calculateAttributesOnUpdate(getObjects());
        // Later steps see the calculated objects, not the caller's originals.
        setObjects(cmdbObjects);
    }

    public void updateValidation() {
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        // Stores whatever set updatePreparation left, so preparation must run first for calculated
        // attributes to be persisted.
        dataModelDAO.updateObjects(getObjects());
    }

    /**
     * Object updates trigger no topology work; the method is empty.
     */
    public void updateTopology(SubsystemManager subsystemManager) {
    }

    public void updateCache(SubsystemManager subsystemManager) {
        // The cache change is made by submitting a dedicated operation to the subsystem manager.
        subsystemManager.executeOperation(new ModelCacheUpdateUpdateObjects(getObjects()));
    }

    public CmdbChange toCmdbChange()
    {
        return ModelChangesFactory.createUpdateObjectsChange(getObjects());
    }


    public String getShortAuditMessage() {
        return new StringBuffer().append("Update ").append(getObjects().size()).append(" CMDB objects").toString();
    }

    public String getDetailedAuditMessage()
    {
        // Example: two objects give "Update 2 CMDB objects:" followed by each object's string form
        // on its own line.
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        ReadOnlyIterator iterator = getObjects().getObjectsIterator();
        while (iterator.hasNext()) {
            CmdbObject object = (CmdbObject) iterator.next();
            sb.append(object).append('\n');
        }
        return sb.toString();
    }

    private CmdbObjects getObjects() {
        return _objects;
    }

    private void setObjects(CmdbObjects objects) {
        _objects = objects;
    }
}
