/*
 * Adds a non-empty set of objects to the model, after first sorting them into objects not yet
 * present and objects already present. updatePreparation runs a topology existence query through
 * the subsystem manager and stores the two resulting sets. The persistence, topology, cache,
 * bulk-info and change steps then act only on the not-yet-present set, so preparation has to run
 * before them. Until it runs, both split fields are null. Bulk placement works on every given
 * object, and subclasses decide two things through abstract hooks: what happens when an object
 * clashes with one the bulk already adds or updates, and what extra bulk validation applies.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryCheckObjectsExistence;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedObjectsInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl.CmdbModelUpdateBulkInfoFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public abstract class AbstractModelUpdateAddObjects extends AbstractExternalModelUpdate {
    /**
     * Set given to the constructor; setObjects guarantees it is neither null nor empty.
     */
    private CmdbObjects _objects;
    /**
     * Objects the existence check found absent; null until updatePreparation runs.
     */
    private CmdbObjects _objectsForAdd;
    private CmdbObjects _existingObjects;          //  Objects for add which are already in CMDB

    public AbstractModelUpdateAddObjects(CmdbObjects objects) {
        setObjects(objects);
    }

    protected AbstractModelUpdateAddObjects(CmdbObject object) {
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(object);
        setObjects(objects);
    }

    /**
     * Each call re-runs the existence check over all given objects and replaces both split sets
     * with its results.
     */
    public void updatePreparation(SubsystemManager subsystemManager) {
        ModelTopologyQueryCheckObjectsExistence analyzeAddObjects = new ModelTopologyQueryCheckObjectsExistence(getObjects());
        subsystemManager.executeOperation(analyzeAddObjects);
        setObjectsForAdd(analyzeAddObjects.getNotExistingObjects());
        setExistingObjects(analyzeAddObjects.getExistingObjects());
    }

    /**
     * No check in the base class; the strict subclass overrides this to reject objects that
     * already exist.
     */
    public void updateValidation() {
        //  do nothing
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        // Skips the persistence call when preparation found nothing new.
        if (hasObjectsForAdd()) {
            dataModelDAO.addObjects(getObjectsForAdd());
        }
    }

    public void updateTopology(SubsystemManager subsystemManager) {
        if (hasObjectsForAdd()) {
            subsystemManager.executeOperation(new ModelTopologyUpdateAddObjects(getObjectsForAdd()));
        }
    }

    public void updateCache(SubsystemManager subsystemManager) {
        if (hasObjectsForAdd()) {
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateObjects(getObjectsForAdd()));
        }
    }

    /**
     * Counts one per new object under that object's type, e.g. two new objects of type A and one
     * of type B give A+2 and B+1.
     */
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        if (!hasObjectsForAdd()) {
            return;
        }
        ReadOnlyIterator objItr = getObjectsForAdd().getObjectsIterator();
        while (objItr.hasNext()) {
            modelUpdateBulkInfo.increaseAddedObjectsCount(((CmdbObject) objItr.next()).getType(), 1);
        }
    }

    public CmdbChange toCmdbChange() {
        // Returns null when nothing is new, so callers must handle a missing change.
        if (hasObjectsForAdd()) {
            return ModelChangesFactory.createAddObjectsChange(getObjectsForAdd());
        } else {
            return null;
        }
    }

    /**
     * Iterates all given objects rather than only the new ones, so it does not depend on
     * updatePreparation having run.
     */
    public void addModelUpdateOperation(ModelUpdateBulk bulk) {
        ReadOnlyIterator iterator = getAddedObjectsIterator();
        while (iterator.hasNext()) {
            CmdbObject object = (CmdbObject) iterator.next();
            addObjectToBulk(bulk, object);
        }
    }

    /**
     * If the bulk already adds or updates the same ID, the subclass hook decides. If the bulk
     * removes that ID, the object goes to the next bulk, created on demand, and is checked again
     * there, so a remove followed by an add lands in a later bulk. Otherwise the object is
     * recorded as added here.
     */
    protected void addObjectToBulk(ModelUpdateBulk bulk, CmdbObject object) {
        if (bulk.isObjectUpdated(object.getID()) || bulk.isObjectAdded(object.getID())) {
            onAppendExistingObject(object, bulk);
        } else if (bulk.isObjectRemoved(object.getID())) {
            if (!bulk.hasNextBulk()) {
                bulk.addNextBulk();
            }
            addObjectToBulk(bulk.getNextBulk(), object);
        } else {
            appendAddedObjectToBulk(bulk, object);
        }
    }

    /**
     * Overridable so a subclass can record the object differently, as the add-or-update variant
     * does.
     */
    protected void appendAddedObjectToBulk(ModelUpdateBulk bulk, CmdbObject object) {
        bulk.addAddedObject(object);
    }

    protected abstract void onAppendExistingObject(CmdbObject object, ModelUpdateBulk bulk);

    /**
     * Reads the preparation result, so it is only meaningful after updatePreparation.
     */
    public boolean isValidModelUpdate() {
        return !hasExistingObjects();
    }

    public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk) {
        concreteValidation(modelUpdateBulk);
    }

    protected abstract void concreteValidation(ModelUpdateBulk modelUpdateBulk);

    /**
     * Yields e.g. "Add 3 CMDB objects. The type of the objects: A(2) B(1) ", plus a line counting
     * skipped existing objects.
     */
    public String getShortAuditMessage() {
        StringBuffer desc = new StringBuffer();
        if (hasObjectsForAdd()) {
            // Reuses addModelUpdateInfo on a scratch info object to get per-type added counts.
            CmdbModifiableModelUpdateBulkInfo modifiableModelUpdateBulkInfo = CmdbModelUpdateBulkInfoFactory.create();
            addModelUpdateInfo(modifiableModelUpdateBulkInfo);
            ReadOnlyIterator it = modifiableModelUpdateBulkInfo.getCmdbModelUpdateBulkInfo().getObjectsInfo();
            desc.append("The type of the objects: ");
            while (it.hasNext()) {
                CmdbUpdatedObjectsInfo info = (CmdbUpdatedObjectsInfo) it.next();
                desc.append(info.getClassName()).append("(").append(info.getAddedCount()).append(") ");
            }
        }
        StringBuffer sb = new StringBuffer();
        // Writes "0" instead of calling size when there are no new objects.
        sb.append("Add ").append(!hasObjectsForAdd() ? "0" : "" + getObjectsForAdd().size()).append(" CMDB objects. ").append(desc);
        if (hasExistingObjects()) {
            sb.append("\n ")
                    .append(getExistingObjects().size())
                    .append(" CMDB objects weren't added since they're already exist");
        }
        return sb.toString();
    }

    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        if (hasObjectsForAdd()) {
            sb.append(getObjectsForAdd());
        }
        if (hasExistingObjects()) {
            sb.append("\nThe CMDB objects weren't added are:\n").append(getExistingObjects());
        }
        return sb.toString();
    }

    protected boolean hasObjectsForAdd() {
        return hasObjects(getObjectsForAdd());
    }

    protected boolean hasExistingObjects() {
        return hasObjects(getExistingObjects());
    }

    protected ReadOnlyIterator getAddedObjectsIterator() {
        // Falls back to the shared empty iterator when getObjects reports no objects.
        return hasObjects(getObjects()) ? getObjects().getObjectsIterator() : EmptyIterator.getInstance();
    }

    protected CmdbObjects getObjects() {
        return _objects;
    }

    /**
     * Throws IllegalArgumentException for null or empty input, so every instance holds at least
     * one object.
     */
    private void setObjects(CmdbObjects objects) {
        if ((objects != null) && !(objects.isEmpty())) {
            _objects = objects;
        } else {
            throw new IllegalArgumentException("Couldn't add null/empty objects=" + objects);
        }
    }

    protected CmdbObjects getObjectsForAdd() {
        return _objectsForAdd;
    }

    private void setObjectsForAdd(CmdbObjects objectsForAdd) {
        _objectsForAdd = objectsForAdd;
    }

    protected CmdbObjects getExistingObjects() {
        return _existingObjects;
    }

    /**
     * Protected so a subclass can replace the existing set with filtered or prepared copies.
     */
    protected void setExistingObjects(CmdbObjects existingObjects) {
        _existingObjects = existingObjects;
    }
}
