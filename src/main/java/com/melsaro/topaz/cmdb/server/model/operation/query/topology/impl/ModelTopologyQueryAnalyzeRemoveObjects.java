/*
 * Works out what removing a set of object IDs from the model topology would take with it. The
 * traverser splits the requested IDs into found and missing ones. For each found object, every
 * adjacent link is gathered, except links whose IDs are already in the shared removed-IDs set, and
 * each link end's ID is mapped to its type. The gathered object and link IDs are then added to
 * that set, and a nested link-removal analysis runs through the manager; its output is merged into
 * these results. The four results go into the response under the public keys, and
 * updateQueryWithResponse reads them back.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ModelTopologyQueryAnalyzeRemoveObjects extends AbstractModelTopologyQuery {

	public static final String NOT_EXISTING_IDS_KEY = "NOT_EXISTING_IDS_KEY";
	public static final String REMOVE_OBJECTS_KEY = "REMOVE_OBJECTS_KEY";
	public static final String REMOVE_LINKS_KEY = "REMOVE_LINKS_KEY";
	public static final String OBJECTID_CLASSNAME_MAP_KEY = "OBJECTID_CLASSNAME_MAP_KEY";

	private CmdbObjectIds _ids;
	/**
	 * Holds the IDs of objects and links already counted as removed. When it is passed in through
	 * the second constructor, it is the caller's own set, so IDs added here are visible to the
	 * caller and to the nested link query.
	 */
	private HashSet _idsAlreadyRemovedSet;

	private CmdbObjects _removedCmdbObjects;
	private CmdbLinks _removedCmdbLinks;
	private CmdbObjectIds _notExistingIds;

	/**
	 * Maps the ID of each object at an end of a removed link to that object's type.
	 */
	private Map _objectIDToClassNameMap;

	/**
	 * setIds rejects a null ID collection, and the query starts with an empty removed-IDs set.
	 */
	public ModelTopologyQueryAnalyzeRemoveObjects(CmdbObjectIds ids) {
		setIds(ids);
		setIdsAlreadyRemovedSet(new HashSet());
	}

	/**
	 * Lets the caller share its removed-IDs set, so links whose IDs it already holds are skipped
	 * by getRemoveLinks.
	 */
	public ModelTopologyQueryAnalyzeRemoveObjects(CmdbObjectIds ids, HashSet idsAlreadyRemoved) {
		this(ids);
		setIdsAlreadyRemovedSet(idsAlreadyRemoved);
	}

	@Override
	public String getOperationName() {
		return "Model Topology Query: Analyze Remove Objects";
	}

	@Override
	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
		// With no IDs nothing is computed, so the four results added below are null unless the
		// fields were filled earlier.
		if (!getIds().isEmpty()) {
			ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();

			CmdbObjectIds existingIds = CmdbObjectIdsFactory.create();
			CmdbObjectIds notExistingIds = CmdbObjectIdsFactory.create();
			// Each requested ID lands in exactly one of the two collections: for IDs a and b where
			// only a is in the model, existingIds gets a and notExistingIds gets b.
			for (ReadOnlyIterator ids = getIds().getIdsIterator(); ids.hasNext();) {
				CmdbObjectID id = (CmdbObjectID) ids.next();
				if (traverser.getObject(id) != null) {
					existingIds.add(id);
				} else {
					notExistingIds.add(id);
				}
			}
			ModelObjects removedObjects = traverser.toModelObjects(existingIds);
			ModelLinks removeLinks = getRemoveLinks(removedObjects, traverser);
			Map objectIDToClassNameMap = buildLinkEndsUtilityMap(removeLinks);

			setNotExistingIds(notExistingIds);
			setRemovedCmdbObjects(removedObjects.toCmdbObjects());
			setRemovedCmdbLinks(removeLinks.toCmdbLinks());
			setObjectIDToClassNameMap(objectIDToClassNameMap);
			// Must come after the setters above and before analyzeRemoveLinks, because it reads
			// the removed objects and links just stored and fills the set that is handed to the
			// nested query.
			fillAllRemovedIds();
			analyzeRemoveLinks(modelTopologyManager);
		}
		response.addResult(ModelTopologyQueryAnalyzeRemoveObjects.NOT_EXISTING_IDS_KEY, (Serializable) getNotExistingIds());
		response.addResult(ModelTopologyQueryAnalyzeRemoveObjects.REMOVE_OBJECTS_KEY, (Serializable) getRemovedCmdbObjects());
		response.addResult(ModelTopologyQueryAnalyzeRemoveObjects.REMOVE_LINKS_KEY, (Serializable) getRemovedCmdbLinks());
		response.addResult(ModelTopologyQueryAnalyzeRemoveObjects.OBJECTID_CLASSNAME_MAP_KEY, (Serializable) getObjectIDToClassNameMap());
	}

	private void fillAllRemovedIds() {
		if (getRemovedCmdbObjects() != null) {
			for (ReadOnlyIterator iterObjects = getRemovedCmdbObjects().getObjectsIterator(); iterObjects.hasNext();) {
				CmdbObject cmdbObject = (CmdbObject) iterObjects.next();
				getIdsAlreadyRemovedSet().add(cmdbObject.getID());
			}
		}

		if (getRemovedCmdbLinks() != null) {
			for (ReadOnlyIterator iterLinks = getRemovedCmdbLinks().getLinksIterator(); iterLinks.hasNext();) {
				CmdbLink cmdbLink = (CmdbLink) iterLinks.next();
				getIdsAlreadyRemovedSet().add(cmdbLink.getID());
			}
		}
	}

	/**
	 * Runs the nested link-removal analysis on the removed links through the manager, then merges
	 * its objects, links and ID-to-type entries into this query's results. The merge needs the
	 * removed collections and the map to be set beforehand.
	 */
	private void analyzeRemoveLinks(ModelTopologyManager modelTopologyManager) {
		ModelTopologyQueryAnalyzeRemoveLinks analyzeRemoveLinks = new ModelTopologyQueryAnalyzeRemoveLinks(getRemovedCmdbLinks(), getIdsAlreadyRemovedSet());
		modelTopologyManager.executeOperation(analyzeRemoveLinks);
		addObjectsForRemove(analyzeRemoveLinks.getObjectsForRemove());
		addLinksForRemove(analyzeRemoveLinks.getLinksForRemove());
		addIdsToClassMap(analyzeRemoveLinks.getIdToClassMap());
	}

	/**
	 * Gives one entry per distinct end object: links A-B and B-C give three entries (A, B and C),
	 * because B's second put replaces its first. The capacity of twice the link count is only a
	 * sizing hint.
	 */
	private Map buildLinkEndsUtilityMap(ModelLinks modelLinks) {
		Map objectIDToClassNameMap = new HashMap(modelLinks.size() * 2);
		for (ReadOnlyIterator iter = modelLinks.getLinksIterator(); iter.hasNext();) {
			ModelLink modelLink = (ModelLink) iter.next();
			addToClassMap(objectIDToClassNameMap, modelLink.getEnd1());
			addToClassMap(objectIDToClassNameMap, modelLink.getEnd2());
		}
		return objectIDToClassNameMap;
	}

	private void addToClassMap(Map idToClassMap, ModelObject modelObject) {
		idToClassMap.put(modelObject.getID(), modelObject.getType());
	}

	/**
	 * For each removed object, walks its neighbor links by index from 0 up to getNeighborsAmount
	 * and keeps each link once, leaving out links whose IDs the shared set already holds.
	 */
	private ModelLinks getRemoveLinks(ModelObjects removedObjects, ModelDataSourceTraverser traverser) {
		ModelLinks removedLinks = ModelLinkFactory.createLinks();
		Map removedLinksMap = new HashMap(removedObjects.size() * 2);
		for (ReadOnlyIterator iterator = removedObjects.getObjectsIterator(); iterator.hasNext();) {
			ModelObject modelObject = (ModelObject) iterator.next();
			int neighborsAmount = traverser.getNeighborsAmount(modelObject);
			for (int index = 0; index < neighborsAmount; index++) {
				ModelLink link = traverser.getNeighborAt(modelObject, index);
				// A link joining two removed objects is seen from both ends; the map keeps it
				// from being added twice to removedLinks.
				if (!getIdsAlreadyRemovedSet().contains(link.getID()) && !removedLinksMap.containsKey(link.getID())) {
					removedLinks.add(link);
					removedLinksMap.put(link.getID(), link);
				}
			}
		}
		removedLinksMap = null;
		return removedLinks;
	}

	@Override
	public void updateQueryWithResponse(CmdbResponse response) {
		// Copies the four results from the response back into the fields, so the public getters
		// answer once the response is read.
		setNotExistingIds((CmdbObjectIds) response.getResult(ModelTopologyQueryAnalyzeRemoveObjects.NOT_EXISTING_IDS_KEY));
		setRemovedCmdbLinks((CmdbLinks) response.getResult(ModelTopologyQueryAnalyzeRemoveObjects.REMOVE_LINKS_KEY));
		setRemovedCmdbObjects((CmdbObjects) response.getResult(ModelTopologyQueryAnalyzeRemoveObjects.REMOVE_OBJECTS_KEY));
		setObjectIDToClassNameMap((Map) response.getResult(ModelTopologyQueryAnalyzeRemoveObjects.OBJECTID_CLASSNAME_MAP_KEY));
	}

	private CmdbObjectIds getIds() {
		return _ids;
	}

	private void setIds(CmdbObjectIds ids) {
		// Null is rejected, but an empty collection is allowed and makes queryModelTopology skip
		// the whole analysis.
		if (ids == null) {
			throw new IllegalArgumentException("ids was null.");
		}
		_ids = ids;
	}

	private HashSet getIdsAlreadyRemovedSet() {
		return _idsAlreadyRemovedSet;
	}

	private void setIdsAlreadyRemovedSet(HashSet idsAlreadyRemovedSet) {
		_idsAlreadyRemovedSet = idsAlreadyRemovedSet;
	}

	public CmdbObjects getRemovedCmdbObjects() {
		return _removedCmdbObjects;
	}

	private void setRemovedCmdbObjects(CmdbObjects removedCmdbObjects) {
		_removedCmdbObjects = removedCmdbObjects;
	}

	private void addObjectsForRemove(CmdbObjects objectsForRemove) {
		if (objectsForRemove != null) {
			for (ReadOnlyIterator iterObjects = objectsForRemove.getObjectsIterator(); iterObjects.hasNext();) {
				CmdbObject objectForRemove = (CmdbObject) iterObjects.next();
				// An object from the nested analysis is added only if its ID is not already among
				// the removed objects, so no object appears twice.
				if (!getRemovedCmdbObjects().contains(objectForRemove.getID())) {
					getRemovedCmdbObjects().add(objectForRemove);
				}
			}
		}
	}

	public CmdbLinks getRemovedCmdbLinks() {
		return _removedCmdbLinks;
	}

	private void setRemovedCmdbLinks(CmdbLinks removedCmdbLinks) {
		_removedCmdbLinks = removedCmdbLinks;
	}

	private void addLinksForRemove(CmdbLinks linksForRemove) {
		if (linksForRemove != null) {
			for (ReadOnlyIterator iterLinks = linksForRemove.getLinksIterator(); iterLinks.hasNext();) {
				CmdbLink linkForRemove = (CmdbLink) iterLinks.next();
				// A link from the nested analysis is added only if its ID is not already among the
				// removed links.
				if (!getRemovedCmdbLinks().contains(linkForRemove.getID())) {
					getRemovedCmdbLinks().add(linkForRemove);
				}
			}
		}
	}

	public CmdbObjectIds getNotExistingIds() {
		return _notExistingIds;
	}

	protected void setNotExistingIds(CmdbObjectIds notExistingIds) {
		_notExistingIds = notExistingIds;
	}

	public Map getObjectIDToClassNameMap() {
		return _objectIDToClassNameMap;
	}

	private void setObjectIDToClassNameMap(Map objectIDToClassNameMap) {
		_objectIDToClassNameMap = objectIDToClassNameMap;
	}

	private void addIdsToClassMap(Map idToClassMap) {
		if (idToClassMap != null) {
			// An entry from the nested analysis overwrites any entry this query already has for
			// the same ID.
			for (Iterator iter = idToClassMap.keySet().iterator(); iter.hasNext();) {
				CmdbVertexID cmdbVertexID = (CmdbVertexID) iter.next();
				getObjectIDToClassNameMap().put(cmdbVertexID, idToClassMap.get(cmdbVertexID));
			}
		}
	}
}
