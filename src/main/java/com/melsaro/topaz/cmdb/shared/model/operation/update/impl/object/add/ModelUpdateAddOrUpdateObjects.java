/*
 * An add-or-update: objects found absent are added and objects found present are written as
 * updates. Preparation first replaces the existing set with copies filtered by the
 * property-default-values factory. After validation, that set is replaced again with the result of
 * prepareObjectsForUpdate. Persistence, cache refresh, bulk counts and changes then cover both
 * sets. In a bulk, a same-ID clash pushes the object to the next bulk instead of dropping it.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.AbstractModelUpdateObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddOrUpdateObjects extends AbstractModelUpdateAddObjects implements OptimisticModelUpdate {
    public ModelUpdateAddOrUpdateObjects(CmdbObjects objects) {
        super(objects);
    }

    public ModelUpdateAddOrUpdateObjects(CmdbObject object) {
        super(object);
    }

    public String getOperationName() {
        return "Model Update: Add Or Update Objects";
    }

    @Override
    public void updatePreparation(SubsystemManager subsystemManager) {
        super.updatePreparation(subsystemManager);
        // Must follow super, which is what fills the existing set.
        setExistingObjects(removeDefaultProperties(getExistingObjects()));
    }

    @Override
    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager) {
        super.updatePostValidationActions(modelUpdateManager);
        // Runs after validation; the prepared set is the one later used by persistence, cache
        // refresh, counts and changes.
        CmdbObjects objectsForUpdate = AbstractModelUpdateObjects.prepareObjectsForUpdate(getExistingObjects(), modelUpdateManager);
        setExistingObjects(objectsForUpdate);
    }

    /**
     * Always returns a new set, which is empty when the input is null, so the result is never
     * null.
     */
    private CmdbObjects removeDefaultProperties(CmdbObjects existingObjects) {
        CmdbObjects objectsWithoutDefaultValueProps = CmdbObjectFactory.createObjects();
        if (existingObjects != null) {
            ReadOnlyIterator itr = existingObjects.getObjectsIterator();
            while (itr.hasNext()) {
                objectsWithoutDefaultValueProps.add((CmdbObjectFactory
                        .createObjectWithPropertyDefaultValuesFilter((CmdbObject) itr.next())));
            }
        }
        return objectsWithoutDefaultValueProps;
    }

    /**
     * New objects are added first, then existing ones are updated.
     */
    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        if (hasObjectsForAdd()) {
            dataModelDAO.addObjects(getObjectsForAdd());
        }
        if (hasExistingObjects()) {
            dataModelDAO.updateObjects(getExistingObjects());
        }
    }

    /**
     * E.g. two new objects and one existing object, all of type A, give added A+2 and updated A+1.
     */
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        super.addModelUpdateInfo(modelUpdateBulkInfo);
        if (!hasExistingObjects()) {
            return;
        }
        ReadOnlyIterator objItr = getExistingObjects().getObjectsIterator();
        while (objItr.hasNext()) {
            modelUpdateBulkInfo.increaseUpdatedObjectsCount(((CmdbObject) objItr.next()).getType(), 1);
        }
    }

    public void updateCache(SubsystemManager subsystemManager) {
        // Super refreshes the cache for new objects; this then refreshes it for updated ones.
        super.updateCache(subsystemManager);
        if (hasExistingObjects()) {
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateObjects(getExistingObjects()));
        }
    }

    /**
     * Empty when there is nothing new and nothing existing; otherwise the add change comes before
     * the update change.
     */
    public CmdbChanges toCmdbChanges() {
        CmdbChange addObjectsChange = super.toCmdbChange();
        CmdbChange updateObjectsChange = hasExistingObjects() ? ModelChangesFactory.createUpdateObjectsChange(getExistingObjects()) : null;
        CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges();
        if (addObjectsChange != null) {
            cmdbChanges.add(addObjectsChange);
        }
        if (updateObjectsChange != null) {
            cmdbChanges.add(updateObjectsChange);
        }
        return cmdbChanges;
    }

    /**
     * Creates the next bulk if needed and retries there; addObjectToBulk recurses, so the chain
     * grows until a bulk has no clash for this ID.
     */
    protected void onAppendExistingObject(CmdbObject object, ModelUpdateBulk bulk) {
        if (!bulk.hasNextBulk()) {
            bulk.addNextBulk();
        }
        addObjectToBulk(bulk.getNextBulk(), object);
    }

    /**
     * The cast requires an optimistic bulk and throws ClassCastException for any other bulk type.
     */
    protected void appendAddedObjectToBulk(ModelUpdateBulk bulk, CmdbObject object) {
        ((ModelUpdateOptimisticBulk)bulk).addAddedOrUpdatedObject(object);
    }

    /**
     * Existing objects become updates, so no bulk check applies.
     */
    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk) {
        // do nothing;
    }
}
