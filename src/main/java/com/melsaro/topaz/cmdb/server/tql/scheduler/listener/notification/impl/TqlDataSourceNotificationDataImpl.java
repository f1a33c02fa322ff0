package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds up to three change sets (added, removed, updated); any one may be null, but the
 * constructor rejects all three being null, so at least one has* method is true for every
 * instance.
 */
class TqlDataSourceNotificationDataImpl implements
		TqlDataSourceNotificationData {

	private TqlNotificationModifiableData _addedData;
	private TqlNotificationModifiableData _removedData;
	private TqlNotificationModifiableData _updatedData;
	private Map _objectIDToClassNameMap;
	private Set _classTypeSet;

	/**
	 * The added, removed, and updated data cannot all be null.
	 */
	TqlDataSourceNotificationDataImpl(TqlNotificationModifiableData added,
			TqlNotificationModifiableData removed,
			TqlNotificationModifiableData updated, Map objectIDToClassNameMap) {
		if ((added == null) && (removed == null) && (updated == null)) {
			throw new IllegalArgumentException(
					"All the TqlNotificationData were null.");
		}

		setAddedData(added);
		setRemovedData(removed);
		setUpdatedData(updated);
		// The class type set starts empty and stays empty until constructClassTypeSet is called,
		// so isRelevant returns false for any pattern before that call.
		setClassTypeSet(new HashSet());
		// Stored as given, null included; the schedule change listener always passes null here.
		setObjectIDToClassNameMap(objectIDToClassNameMap);

	}

	/**
	 * Return true if this object contains data on added TQL results.
	 */
	public boolean hasAddedData() {
		return getAddedData() != null;
	}

	/**
	 * Return a TqlModifiableNotificationData object containing data on all the
	 * added TQL results. Returns null if we contain no added data.
	 * 
	 * @return TqlModifiableNotificationData object or null
	 */
	public TqlNotificationModifiableData getAddedData() {
		return _addedData;
	}

	/**
	 * Return true if this object contains data on removed TQL results.
	 */
	public boolean hasRemovedData() {
		return getRemovedData() != null;
	}

	/**
	 * Return a TqlModifiableNotificationData object containing data on all the
	 * removed TQL results. Returns null if we contain no removed data.
	 * 
	 * @return TqlModifiableNotificationData object or null
	 */
	public TqlNotificationModifiableData getRemovedData() {
		return _removedData;
	}

	/**
	 * Returns true if this object contains data on updated TQL results.
	 * 
	 * @return boolean value
	 */
	public boolean hasUpdatedData() {
		return getUpdatedData() != null;
	}

	/**
	 * Return a TqlModifiableNotificationData object containing data on all the
	 * updated TQL results. Returns null if we contain no updated data.
	 * 
	 * @return TqlModifiableNotificationData object or null
	 */
	public TqlNotificationModifiableData getUpdatedData() {
		return _updatedData;
	}

	/**
	 * Collects the type of every CmdbObject and CmdbLink in the added, removed
	 * and updated data into the class type set.
	 */
	public void constructClassTypeSet() {
		if (hasAddedData()) {
			updateClassTypeSet(getAddedData());
		}
		if (hasRemovedData()) {
			updateClassTypeSet(getRemovedData());
		}
		if (hasUpdatedData()) {
			updateClassTypeSet(getUpdatedData());
		}
	}

	/**
	 * Adds the type of every object and every link in the changes; the set keeps each type name
	 * once, so repeated types cost nothing.
	 */
	private void updateClassTypeSet(TqlNotificationModifiableData notification) {
		ReadOnlyIterator objectEntriesIter = notification.getChanges()
				.getObjectResultEntryIterator();
		while (objectEntriesIter.hasNext()) {
			CmdbObjectResultEntry objectsEntry = (CmdbObjectResultEntry)objectEntriesIter.next();
			ReadOnlyIterator objectIter = objectsEntry.getObjects().getObjectsIterator();
			while (objectIter.hasNext()) {
				CmdbObject object = (CmdbObject)objectIter.next();
				getClassTypeSet().add(object.getType());
			}
		}
		ReadOnlyIterator linkEntriesIter = notification.getChanges().getLinkResultEntryIterator();
		while(linkEntriesIter.hasNext()){
			CmdbLinkResultEntry linksEntry = (CmdbLinkResultEntry)linkEntriesIter.next();
			ReadOnlyIterator linkIter = linksEntry.getLinks().getLinksIterator();
			while(linkIter.hasNext()){
				CmdbLink link = (CmdbLink)linkIter.next();
				getClassTypeSet().add(link.getType());
			}
		}
	}

	/**
	 * Append the contents of the specified notification data object to us.
	 * 
	 * @param notificationData
	 */
	public void append(TqlDataSourceNotificationData notificationData) {
		// Merges the other notification's data into our matching data; this throws
		// NullPointerException if the other has a kind of data (say removed) that we hold as null.
		if (notificationData.hasAddedData()) {
			getAddedData().append(notificationData.getAddedData());
		}
		if (notificationData.hasRemovedData()) {
			getRemovedData().append(notificationData.getRemovedData());
		}
		if (notificationData.hasUpdatedData()) {
			getUpdatedData().append(notificationData.getUpdatedData());
		}
	}

	/**
	 * The total size of the added, removed and updated data we contain.
	 */
	public int size() {
		// Null data counts as zero, so the result is the plain sum, e.g. 3 added plus 0 removed
		// plus 2 updated gives 5.
		int size = 0;
		if (hasAddedData()) {
			size += getAddedData().size();
		}
		if (hasRemovedData()) {
			size += getRemovedData().size();
		}
		if (hasUpdatedData()) {
			size += getUpdatedData().size();
		}
		return size;
	}

	/**
	 * Every present part is weighted by the same 29, so swapping equal added and removed data
	 * gives the same hash; the class type set and the map do not take part.
	 */
	public int hashCode() {
		int hashCode = 0;
		if (hasAddedData()) {
			hashCode += (29 * getAddedData().hashCode());
		}
		if (hasRemovedData()) {
			hashCode += (29 * getRemovedData().hashCode());
		}
		if (hasUpdatedData()) {
			hashCode += (29 * getUpdatedData().hashCode());
		}
		return hashCode;
	}

	/**
	 * Equal only when the same kinds of data are present and each present part is equal; the class
	 * type set and the object ID map are ignored.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof TqlDataSourceNotificationData)) {
			return false;
		}

		TqlDataSourceNotificationData other = (TqlDataSourceNotificationData) obj;

		// If we and the obj don't have all the same types of data return false
		if (hasAddedData() != other.hasAddedData()) {
			return false;
		}
		if (hasRemovedData() != other.hasRemovedData()) {
			return false;
		}
		if (hasUpdatedData() != other.hasUpdatedData()) {
			return false;
		}

		// If we have added data and it's not equal to obj's then return false
		if (hasAddedData()) {
			if (!getAddedData().equals(other.getAddedData())) {
				return false;
			}
		}

		// If we have removed data and it's not equal to obj's then return false
		if (hasRemovedData()) {
			if (!getRemovedData().equals(other.getRemovedData())) {
				return false;
			}
		}

		// If we have updated data and it's not equal to obj's then return false
		if (hasUpdatedData()) {
			if (!getUpdatedData().equals(other.getUpdatedData())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True as soon as any collected class type matches a condition in the pattern graph, checking
	 * nodes first, then the triples of function nodes' subgraphs, then links.
	 */
	public boolean isRelevant(PatternGraph patternGraph,
			CmdbClassModel classModel) {
		Iterator classTypeIter = getClassTypeSet().iterator();
		while (classTypeIter.hasNext()) {
			String classType = (String)classTypeIter.next();
			ReadOnlyIterator nodeIter = patternGraph.getNodesIterator();
			while (nodeIter.hasNext()) {
				PatternNode node = (PatternNode)nodeIter.next();
				if (node.getCondition().getClassCondition().isIn(classType, classModel)) {
					return true;
				}
				else if (node.hasFunction()) {
					// Relies on every node with a function being a PatternNodeWithSubGraph; any
					// other such node fails this cast with ClassCastException.
					PatternNodeWithSubGraph subGraphRootNode = (PatternNodeWithSubGraph)node;
					ReadOnlyIterator tripleIter = subGraphRootNode.getSubGraphParameter().getTriplets();
					while(tripleIter.hasNext()){
						PatternTriple triple = (PatternTriple)tripleIter.next();
						if (triple.getSourceNode().getCondition().getClassCondition().isIn(classType, classModel) 
								|| triple.getTargetNode().getCondition().getClassCondition().isIn(classType, classModel) 
								|| triple.getLink().getCondition().getClassCondition().isIn(classType, classModel)) {
							return true;
						}
					}
				}
			}

			ReadOnlyIterator linkIter = patternGraph.getLinksIterator();
			while (linkIter.hasNext()) {
				PatternLink link = (PatternLink)linkIter.next();
				if (link.getCondition().getClassCondition().isIn(classType, classModel)) {
					return true;
				}
				else if (link.hasFunction()) {
					// Any link with a function counts as relevant whatever its class condition,
					// but this is reached only when the class type set holds at least one type.
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @return Returns the _classTypeSet.
	 */
	public Set getClassTypeSet() {
		return _classTypeSet;
	}

	/**
	 * @param classTypeSet
	 *            The _classTypeSet to set.
	 */
	private void setClassTypeSet(Set classTypeSet) {
		_classTypeSet = classTypeSet;
	}

	/**
	 * @param addedData
	 *            The _addedData to set.
	 */
	private void setAddedData(TqlNotificationModifiableData addedData) {
		_addedData = addedData;
	}

	/**
	 * @param removedData
	 *            The _removedData to set.
	 */
	private void setRemovedData(TqlNotificationModifiableData removedData) {
		_removedData = removedData;
	}

	/**
	 * @param updatedData
	 *            The _updatedData to set.
	 */
	private void setUpdatedData(TqlNotificationModifiableData updatedData) {
		_updatedData = updatedData;
	}

	public Map getObjectIDToClassNameMap() {
		return _objectIDToClassNameMap;
	}

	private void setObjectIDToClassNameMap(Map objectIDToClassNameMap) {
		_objectIDToClassNameMap = objectIDToClassNameMap;
	}

}
