/*
 * Base class for model updates that change the properties of CMDB objects that already exist. The
 * constructors require a non-empty set of objects. updatePreparation then runs an existence query
 * and splits that set into the objects that exist, which become the update set, and the ones that
 * don't. updatePostValidationActions narrows the update set to objects whose values really differ
 * from what is stored. The persistency, cache, change-record and update-info steps then all act on
 * that narrowed set and skip their work when it is empty. Subclasses decide, through
 * onRemoveNotExistingObjectError, whether a missing or removed object is ignored or rejected.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryCheckObjectsExistence;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager.ObjectsUpdateManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public abstract class AbstractModelUpdateObjects extends AbstractExternalModelUpdate {
	/**
	 * Objects exactly as passed to a constructor; only the constructors set this field, so it is
	 * never null or empty.
	 */
	private CmdbObjects		_givenObjectsForUpdate;
	/**
	 * Given objects that the existence query did not find; assigned in updatePreparation and read
	 * by validation and audit.
	 */
	private CmdbObjects		_notExistingObjects;
	/**
	 * Starts as the given objects that exist; after updatePostValidationActions it holds only
	 * changed objects, and bulkUpdateValidation can add to it.
	 */
	private CmdbObjects		_objectsForUpdate;

	public AbstractModelUpdateObjects(CmdbObjects objectsForUpdate) {
		setGivenObjectsForUpdate(objectsForUpdate);
	}

	/**
	 * Wraps the single object in a new collection so that both constructors go through the same
	 * null/empty check.
	 */
	public AbstractModelUpdateObjects(CmdbObject objectForUpdate) {
		CmdbObjects objectsForUpdate = CmdbObjectFactory.createObjects();
		objectsForUpdate.add(objectForUpdate);
		setGivenObjectsForUpdate(objectsForUpdate);
	}

	/**
	 * Must run before the other steps, because it is where the existing and not-existing sets are
	 * first assigned.
	 */
	public void updatePreparation(SubsystemManager cmdbTools) {
		ModelTopologyQueryCheckObjectsExistence analyzeObjects = new ModelTopologyQueryCheckObjectsExistence(getGivenObjectsForUpdate());
		cmdbTools.executeOperation(analyzeObjects);
		setObjectsForUpdate(analyzeObjects.getExistingObjects());
		setNotExistingObjects(analyzeObjects.getNotExistingObjects());
	}

	@Override
	public void updateValidation() {
	}

	@Override
	public void updatePostValidationActions(ModelUpdateManager updateManager) {
		super.updatePostValidationActions(updateManager);
		// Replaces the existing objects with the ones ObjectsUpdateManager reports as changed, so
		// unchanged objects drop out of the persistency, cache and change steps.
		CmdbObjects cmdbObjects = prepareObjectsForUpdate(getObjectsForUpdate(), updateManager);
		setObjectsForUpdate(cmdbObjects);
	}

	/**
	 * A new ObjectsUpdateManager is built on each call; the result can be smaller than the input,
	 * and its objects carry only the properties that differ.
	 */
	public static CmdbObjects prepareObjectsForUpdate(CmdbObjects objectsToUpdate, ModelUpdateManager updateManager) {
		ObjectsUpdateManager objectsUpdateManager = new ObjectsUpdateManager(updateManager, objectsToUpdate);
		return objectsUpdateManager.getObjectsForUpdate();
	}

	public void updatePersistency(CmdbDalDataModelDAO dataModelPersistency) {
		if (hasObjectsForUpdate()) {
			dataModelPersistency.updateObjects(getObjectsForUpdate());
		}
	}

	/**
	 * Counts one updated object per element, keyed by its type; for example, two objects of one
	 * type and one of another add 2 and 1.
	 */
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateInfo) {
		if (!hasObjectsForUpdate()) {
			return;
		}
		ReadOnlyIterator objItr = getObjectsForUpdate().getObjectsIterator();
		while (objItr.hasNext()) {
			modelUpdateInfo.increaseUpdatedObjectsCount(((CmdbObject) objItr.next()).getType(), 1);
		}
	}

	public void updateTopology(SubsystemManager cmdbTools) {
	}

	public void updateCache(SubsystemManager cmdbTools) {
		if (hasObjectsForUpdate()) {
			cmdbTools.executeOperation(new ModelCacheUpdateUpdateObjects(getObjectsForUpdate()));
		}
	}

	/**
	 * Returns null when there is nothing to update, so callers must handle the case of no change.
	 */
	public CmdbChange toCmdbChange() {
		if (hasObjectsForUpdate()) {
			return ModelChangesFactory.createUpdateObjectsChange(getObjectsForUpdate());
		}
		return null;
	}

	public String getShortAuditMessage() {
		StringBuffer sb = new StringBuffer();
		// With 3 existing objects and 1 missing one, the text reports 3 and then adds a second
		// line that counts the 1 object not updated.
		sb.append("Update ").append((!hasObjectsForUpdate() ? "0" : "" + getObjectsForUpdate().size())).append(" CMDB objects");
		if (hasNotExistingObjects()) {
			sb.append("\n ").append(getNotExistingObjects().size()).append("CMDB objects weren't updated since they don't exist");
		}
		return sb.toString();
	}

	public String getDetailedAuditMessage() {
		StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");

		if (hasObjectsForUpdate()) {
			sb.append("The updated CMDB objects:\n").append(getObjectsForUpdate());
		}
		if (hasNotExistingObjects()) {
			sb.append("\nThe CMDB objects that weren't updated:\n").append(getNotExistingObjects());
		}
		return sb.toString();
	}

	/**
	 * Iterates the given objects, not the filtered update set, so objects left out as non-existent
	 * or unchanged still reach the bulk.
	 */
	public void addModelUpdateOperation(ModelUpdateBulk topLevelModelUpdateBulk) {
		ReadOnlyIterator iterator = getUpdatedObjectsIterator();
		while (iterator.hasNext()) {
			CmdbObject object = (CmdbObject) iterator.next();
			// An object removed earlier in the same top-level bulk cannot be updated, so the
			// subclass decides whether to ignore it or reject it.
			if (topLevelModelUpdateBulk.isObjectRemoved(object.getID())) {
				onRemoveNotExistingObjectError(object);
			} else {
				addObjectToBulk(topLevelModelUpdateBulk, object);
			}
		}
	}

	/**
	 * Keeps at most one update or add per object ID in each bulk. If bulk 1 already updates or
	 * adds ID X, the object goes to bulk 2, which is created when absent, and so on down the
	 * chain.
	 */
	protected void addObjectToBulk(ModelUpdateBulk modelUpdateBulk, CmdbObject object) {
		if (modelUpdateBulk.isObjectUpdated(object.getID()) || modelUpdateBulk.isObjectAdded(object.getID())) {
			if (!modelUpdateBulk.hasNextBulk()) {
				modelUpdateBulk.addNextBulk();
			}
			addObjectToBulk(modelUpdateBulk.getNextBulk(), object);
		} else {
			modelUpdateBulk.addUpdatedObject(object);
		}
	}

	protected abstract void onRemoveNotExistingObjectError(CmdbObject object);

	/**
	 * Valid only when every given object exists; the size of the update set plays no part.
	 */
	public boolean isValidModelUpdate() {
		return !hasNotExistingObjects();
	}

	/**
	 * A missing object still passes when this bulk adds it, and in that case it joins the update
	 * set; otherwise the subclass hook handles it.
	 */
	public void bulkUpdateValidation(ModelUpdateBulk mub) {
		if (isValidModelUpdate()) {
			return;
		}
		if (hasNotExistingObjects()) {
			ReadOnlyIterator iterator = getNotExistingObjects().getObjectsIterator();
			while (iterator.hasNext()) {
				CmdbObject object = (CmdbObject) iterator.next();
				if (!mub.isObjectAdded(object.getID())) {
					onRemoveNotExistingObjectError(object);
				} else {
					getObjectsForUpdate().add(object);
				}
			}
		}
	}

	/**
	 * Falls back to an empty iterator so that callers can loop without a check.
	 */
	protected ReadOnlyIterator getUpdatedObjectsIterator() {
		return hasObjects(getGivenObjectsForUpdate()) ? getGivenObjectsForUpdate().getObjectsIterator() : EmptyIterator.getInstance();
	}

	protected boolean hasObjectsForUpdate() {
		return hasObjects(getObjectsForUpdate());
	}

	protected boolean hasNotExistingObjects() {
		return hasObjects(getNotExistingObjects());
	}

	private CmdbObjects getGivenObjectsForUpdate() {
		return _givenObjectsForUpdate;
	}

	private void setGivenObjectsForUpdate(CmdbObjects objectsToUpdate) {
		if (objectsToUpdate == null || objectsToUpdate.isEmpty()) {
			throw new IllegalArgumentException("Couldn't update null/empty objects=" + objectsToUpdate);
		}
		_givenObjectsForUpdate = objectsToUpdate;
	}

	protected CmdbObjects getNotExistingObjects() {
		return _notExistingObjects;
	}

	private void setNotExistingObjects(CmdbObjects notExistingObjects) {
		_notExistingObjects = notExistingObjects;
	}

	protected CmdbObjects getObjectsForUpdate() {
		return _objectsForUpdate;
	}

	private void setObjectsForUpdate(CmdbObjects objectsForUpdate) {
		_objectsForUpdate = objectsForUpdate;
	}
}
