/*
 * Removes a set of requested object ids from the CMDB model in stages. updatePreparation runs a
 * topology analysis that yields the objects and links to delete, the ids not found in the model,
 * and an id-to-class map; it must run first because every later stage reads the fields it fills.
 * The persistence, topology and cache stages each remove links before objects, and only when there
 * are objects to remove. The bulk methods place each requested id into a chain of bulks, and
 * subclasses decide through onRemoveNotExistingObject what a missing or already-removed id means.
 * The audit messages are built from the same analysis results.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelUpdateTopologyRemoveLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedObjectsInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl.CmdbModelUpdateBulkInfoFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.Map;

/**
 * The is abstract class which removes objects from the CMDB model
 *
 * See concrete classes for details: <br>
 *
 * strict mode:  {@link ModelUpdateRemoveObjectsStrict} if in delete operation some objects will not exist in CMDB - operation won't be executed<br>
 * optimistic mode:  {@link ModelUpdateRemoveObjectsIfExist} if in delete operation some objects will not exist in CMDB - they are skipped
 */
public abstract class AbstractModelUpdateRemoveObjects extends AbstractExternalModelUpdate {
	/**
	 * Requested ids; setIds rejects null or empty, so this is non-empty once the object is
	 * constructed.
	 */
	private CmdbObjectIds _ids;

	/**
	 * This and the next three fields stay null until updatePreparation copies them from the
	 * analysis result.
	 */
	private CmdbObjects _objectsForRemove;
	private CmdbLinks _linksForRemove;
	private CmdbObjectIds _notExistingIds;
	/**
	 * Raw map from object id to class name, used only when building the remove-links change.
	 */
	private Map _idToClassMap;

	/**
	 * CTOR
	 *
	 * @param ids object IDs to remove. These ids might not exist in the model.
	 */
	public AbstractModelUpdateRemoveObjects(CmdbObjectIds ids) {
		setIds(ids);
	}

	/**
	 * CTOR
	 *
	 * @param id id of the object to remove. This id might not exist in the model.
	 */
	public AbstractModelUpdateRemoveObjects(CmdbObjectID id) {
		// Wraps the single id in a one-element set so the non-empty check in setIds passes.
		CmdbObjectIds ids = CmdbObjectIdsFactory.create();
		ids.add(id);
		setIds(ids);
	}


	/**
	 * Prepare for removal operation - build list of links and objects which should be deleted,
	 * and the ids of the given objects which don't exist in the model.
	 *
	 * @param subsystemManager subsystem manager
	 */
	public void updatePreparation(SubsystemManager subsystemManager) {
		// building list of objects/links to remove
		ModelTopologyQueryAnalyzeRemoveObjects analyzeRemoveObjects = new ModelTopologyQueryAnalyzeRemoveObjects(getIds());
		subsystemManager.executeOperation(analyzeRemoveObjects);

		// The getters read the results that the analysis stored while it was being executed above.
		setObjectsForRemove(analyzeRemoveObjects.getRemovedCmdbObjects());
		setLinksForRemove(analyzeRemoveObjects.getRemovedCmdbLinks());
		setNotExistingIds(analyzeRemoveObjects.getNotExistingIds());

		setIdToClassMap(analyzeRemoveObjects.getObjectIDToClassNameMap());
	}

	public void updateValidation() {
		//nop
	}

	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
		// Links are removed before the objects they may attach to; if the analysis found links but
		// no objects, nothing is removed.
		if (hasObjectsToRemove()) {
			if (hasLinksToRemove())
				dataModelDAO.removeLinks(getLinksForRemove());
			dataModelDAO.removeObjects(getObjectsForRemove());
		}
	}

	/**
	 * Counts by type, one at a time: two removed objects of one type raise that type's count by 1
	 * twice, giving 2.
	 */
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
		if (!hasObjectsToRemove()) {
			return;
		}

		ReadOnlyIterator objItr = getObjectsForRemove().getObjectsIterator();
		while (objItr.hasNext()) {
			modelUpdateBulkInfo.increaseRemovedObjectsCount(((CmdbObject) objItr.next()).getType(), 1);
		}

		// Because of the early return above, links are counted only when there are also objects to
		// remove.
		if (!hasLinksToRemove()) {
			return;
		}

		ReadOnlyIterator linkItr = getLinksForRemove().getLinksIterator();
		while (linkItr.hasNext()) {
			modelUpdateBulkInfo.increaseRemovedLinksCount(((CmdbLink) linkItr.next()).getType(), 1);
		}
	}

	public void updateTopology(SubsystemManager subsystemManager) {
		if (hasObjectsToRemove()) {
			if (hasLinksToRemove())
				subsystemManager.executeOperation(new ModelUpdateTopologyRemoveLinks(getLinksForRemove()));
			subsystemManager.executeOperation(new ModelTopologyUpdateRemoveObjects(getObjectsForRemove()));
		}
	}

	public void updateCache(SubsystemManager subsystemManager) {
		if (hasObjectsToRemove()) {
			if (hasLinksToRemove())
				subsystemManager.executeOperation(new ModelCacheUpdateRemoveLinks(getLinksForRemove()));
			subsystemManager.executeOperation(new ModelCacheUpdateRemoveObjects(getObjectsForRemove()));
		}
	}


	/**
	 * Only the plural form toCmdbChanges is supported for this operation.
	 */
	public CmdbChange toCmdbChange() {
		throw new UnsupportedOperationException("mothod toCmdbChange isn't implemented for " + getClass().getName());
	}

	public CmdbChanges toCmdbChanges() {
		// Returns null rather than an empty change set when nothing will be removed.
		if (!hasObjectsToRemove()) {
			return null;
		}

		CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges();
		// The remove-links change is added before the remove-objects change, matching the order
		// used in the persistence and cache stages.
		if (hasLinksToRemove()) {
			cmdbChanges.add(ModelChangesFactory.createRemoveLinksChange(getLinksForRemove(), getIdToClassMap()));
		}

		cmdbChanges.add(ModelChangesFactory.createRemoveObjectsChange(getObjectsForRemove()));

		return cmdbChanges;
	}

	public String getShortAuditMessage() {
		StringBuffer sb = new StringBuffer();
		// Counts requested ids, including ones the analysis did not find. For example, with 3
		// requested and 2 found, the message reads "Request to remove 3 CMDB Objects cause to
		// removal of '2' objects" and ends with a line for the 1 missing id.
		sb.append("Request to remove ").append(getIds().size()).append(" CMDB Objects");
		if (hasObjectsToRemove()) {
			StringBuffer desc = new StringBuffer();
			// Reuses addModelUpdateInfo on a fresh bulk info only to get removed counts per class
			// name for the description.
			CmdbModifiableModelUpdateBulkInfo modifiableModelUpdateBulkInfo = CmdbModelUpdateBulkInfoFactory.create();
			addModelUpdateInfo(modifiableModelUpdateBulkInfo);
			ReadOnlyIterator it = modifiableModelUpdateBulkInfo.getCmdbModelUpdateBulkInfo().getObjectsInfo();
			desc.append("The type of the objects: ");
			while (it.hasNext()) {
				CmdbUpdatedObjectsInfo info = (CmdbUpdatedObjectsInfo) it.next();
				desc.append(info.getClassName()).append("(").append(info.getRemovedCount()).append(") ");
			}

			sb.append(" cause to removal of '").append(getObjectsForRemove().size()).append("' objects ");
			if (hasLinksToRemove()) {
				sb.append(" and '").append(getLinksForRemove().size()).append("' links. ");
			}
			sb.append(desc);
		}

		if (hasNotExistingIds()) {
			sb.append("\n '").append(getNotExistingIds().size()).append("' objects weren't removed since thay don't exist in model topology");
		}
		return sb.toString();
	}

	public String getDetailedAuditMessage() {
		// Starts from the short message and appends the full lists through their string forms.
		StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":");
		if (hasObjectsToRemove()) {
			sb.append("\nRemoved objects:\n").append(getObjectsForRemove());
		}

		if (hasLinksToRemove()) {
			sb.append("\nRemoved links:\n").append(getLinksForRemove());
		}

		if (hasNotExistingIds()) {
			sb.append("\nThe not existing objects ids:\n").append(getNotExistingIds());
		}
		return sb.toString();
	}

	//---------- MODEL UPDATE BULK METHODS ---------------------------------------------

	public void addModelUpdateOperation(ModelUpdateBulk modelUpdateBulk) {
		// Walks every requested id, not only those the analysis found.
		for (ReadOnlyIterator it = getRemovedObjectIdsIterator(); it.hasNext();) {
			CmdbObjectID id = (CmdbObjectID) it.next();
			addRemovedObjectIDToBulk(modelUpdateBulk, id);
		}
	}

	/**
	 * A removal is never merged into a bulk that already added or updated the same id; it moves
	 * down the chain instead. For example, an id added in bulk 1 and updated in bulk 2 lands in
	 * bulk 3, which is created if it does not exist.
	 */
	private void addRemovedObjectIDToBulk(ModelUpdateBulk destBulk, CmdbObjectID id) {
		// A second removal of the same id in one bulk goes to the subclass handler, which may
		// ignore it or throw.
		if (destBulk.isObjectRemoved(id)) {
			// object already removed!
			onRemoveNotExistingObject(id);
		} else if (destBulk.isObjectUpdated(id) || destBulk.isObjectAdded(id)) {
			// The object has been updated or added!
			if (!destBulk.hasNextBulk())
				destBulk.addNextBulk();

			addRemovedObjectIDToBulk(destBulk.getNextBulk(), id);
		} else {
			destBulk.addRemovedObject(id);
		}
	}

	protected abstract void onRemoveNotExistingObject(CmdbObjectID id);

	public boolean isValidModelUpdate() {
		// Valid only when the analysis found every requested id.
		return !hasNotExistingIds();
	}

	public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk) {
		if (isValidModelUpdate()) {
			// removes only exist object
			return;
		}

		// not existing objects which aren't added in the bulk are handled via onRemoveNotExistingObject
		if (hasNotExistingIds()) {
			for (ReadOnlyIterator it = getNotExistingIds().getIdsIterator(); it.hasNext();) {
				CmdbObjectID id = (CmdbObjectID) it.next();
				// Ids missing from the model but added earlier in this bulk are skipped, because
				// the bulk itself creates them before the removal.
				if (!modelUpdateBulk.isObjectAdded(id)) {
					onRemoveNotExistingObject(id);
				}
			}
		}
	}

	protected boolean hasLinksToRemove() {
		return hasCmdbLinks(getLinksForRemove());
	}

	protected boolean hasNotExistingIds() {
		return hasObjectIds(getNotExistingIds());
	}

	protected boolean hasObjectsToRemove() {
		return hasObjects(getObjectsForRemove());
	}

	protected ReadOnlyIterator getRemovedObjectIdsIterator() {
		return hasObjectIds(getIds()) ? getIds().getIdsIterator() : EmptyIterator.getInstance();
	}



	//---------- Getters-Setters ---------------------------------------------

	private CmdbObjectIds getIds() {
		return _ids;
	}

	private void setIds(CmdbObjectIds ids) {
		// Rejects null or empty input at construction, so every later stage can rely on at least
		// one requested id.
		if (ids == null || ids.isEmpty())
			throw new IllegalArgumentException("Couldn't remove null/empty objects ids=" + ids);
		_ids = ids;
	}

	private CmdbObjects getObjectsForRemove() {
		return _objectsForRemove;
	}

	private void setObjectsForRemove(CmdbObjects objectsForRemove) {
		_objectsForRemove = objectsForRemove;
	}

	private CmdbLinks getLinksForRemove() {
		// Returns a new empty collection instead of null, so callers never get null links. The
		// objects and not-existing ids getters have no such default.
		if (_linksForRemove == null)
			return CmdbLinkFactory.createEmptyLinks();
		return _linksForRemove;
	}

	private void setLinksForRemove(CmdbLinks linksForRemove) {
		_linksForRemove = linksForRemove;
	}

	protected CmdbObjectIds getNotExistingIds() {
		return _notExistingIds;
	}

	private void setNotExistingIds(CmdbObjectIds notExistingIds) {
		_notExistingIds = notExistingIds;
	}

	private Map getIdToClassMap() {
		return _idToClassMap;
	}

	private void setIdToClassMap(Map idToClassMap) {
		_idToClassMap = idToClassMap;
	}
}
