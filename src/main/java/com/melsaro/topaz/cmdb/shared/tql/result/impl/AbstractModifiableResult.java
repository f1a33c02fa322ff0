package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ModifiableMap;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbResultEntryCreatorFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;

/**
 * Implements common functionality for modifiable results.
 */

abstract class AbstractModifiableResult extends AbstractReadOnlyMap implements ModifiableMap {

	// -----------------------------------------------------------------------
	// Instance Members
	// -----------------------------------------------------------------------

	/**
	 * The logic for creating result entries that are used in this result.
	 */
	private CmdbResultEntryCreator _resultEntryCreator;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------

	/**
	 * Constructsa new AbstractModifiableResult with the default result entry creator.
	 */
	AbstractModifiableResult() {
		// Without an explicit creator, object entries come from the array-list creator.
		this(CmdbResultEntryCreatorFactory.createArrayListCreator());
	}

	/**
	 * Constructs a new AbstractModifiableResult with the input result entry creator.
	 * 
	 * @param resultEntryCreator
	 *          The result entry creator for this result.
	 */
	AbstractModifiableResult(CmdbResultEntryCreator resultEntryCreator) {
		setResultEntryCreator(resultEntryCreator);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param baseResult
	 *          The base result.
	 */
	AbstractModifiableResult(ResultContainer baseResult) throws CloneNotSupportedException {
		// copies a clone of the base result
		super((ResultContainer) ((AbstractReadOnlyMap) baseResult).clone());
	}

	// -----------------------------------------------------------------------
	// ModifiableMap Implementation
	// -----------------------------------------------------------------------

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.result.ModifiableMap#addObject(PatternElementNumber, CmdbObject)
	 */
	public void addObject(PatternElementNumber nodeEntryKey, CmdbObject object) {
		// The entry for the element number is created on first use, so adding to an element number
		// that is not yet present is allowed.
		CmdbObjectModifiableResultEntry resultEntry = getOrAddObjectModifiableResultEntry(nodeEntryKey);
		resultEntry.add(object);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.result.ModifiableMap#addObjects(PatternElementNumber, CmdbObjects)
	 */
	public void addObjects(PatternElementNumber elementNumber, CmdbObjects objects) {
		CmdbObjectModifiableResultEntry resultEntry = getOrAddObjectModifiableResultEntry(elementNumber);
		resultEntry.add(objects);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.result.ModifiableMap#addLink(PatternElementNumber, CmdbLink)
	 */
	public void addLink(PatternElementNumber linkEntryKey, CmdbLink link) {
		CmdbLinkModifiableResultEntry resultEntry = getOrAddLinkModifiableResultEntry(linkEntryKey);
		resultEntry.add(link);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.result.ModifiableMap#addLinks(PatternElementNumber, CmdbLinks)
	 */
	public void addLinks(PatternElementNumber linkNumber, CmdbLinks links) {
		CmdbLinkModifiableResultEntry resultEntry = getOrAddLinkModifiableResultEntry(linkNumber);
		resultEntry.add(links);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.result.ModifiableMap#removeObject(PatternElementNumber, CmdbObjectID)
	 */
	public void removeObject(PatternElementNumber nodeEntryKey, CmdbObjectID objectID) {
		// Removal checks membership first and throws IllegalArgumentException when the id is
		// absent, so the get-or-add below never creates a new empty entry.
		if (contains(nodeEntryKey, objectID)) {
			CmdbObjectModifiableResultEntry resultEntry = getOrAddObjectModifiableResultEntry(nodeEntryKey);
			resultEntry.remove(objectID);
		} else {
			throw new IllegalArgumentException(new StringBuffer().append("Object id = ").append(objectID).append(" doesn't exist in result.").toString());
		}
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.result.ModifiableMap#removeLink(PatternElementNumber, CmdbLinkID)
	 */
	public void removeLink(PatternElementNumber linkEntryKey, CmdbLinkID linkID) {
		if (contains(linkEntryKey, linkID)) {
			CmdbLinkModifiableResultEntry resultEntry = getOrAddLinkModifiableResultEntry(linkEntryKey);
			resultEntry.remove(linkID);
		} else {
			throw new IllegalArgumentException(new StringBuffer().append("Link id = ").append(linkID).append(" doesn't exist in result.").toString());
		}
	}

	// -----------------------------------------------------------------------
	// Implementation Details
	// -----------------------------------------------------------------------

	/**
	 * @param key
	 *          The element number of the node to retrieve.
	 * @return The <code>CmdbObjectModifiableResultEntry</code> for the specified node, or if one does not exist, it will be created and added to
	 *         this map and returned.
	 */
	private CmdbObjectModifiableResultEntry getOrAddObjectModifiableResultEntry(PatternElementNumber key) {
		CmdbObjectModifiableResultEntry modifiableResultEntry;

		// The cast assumes the existing entry under this key is an object entry; if a link entry
		// uses the same number, a ClassCastException follows.
		if (containsElementNumber(key)) {
			modifiableResultEntry = (CmdbObjectModifiableResultEntry) getResultEntry(key);
		} else {
			// Create a new result entry and add it to the result.
			CmdbResultEntryCreator resultEntryCreator = getResultEntryCreator();
			modifiableResultEntry = resultEntryCreator.createObjectsEntry(key);
			addObjectResultEntry(modifiableResultEntry);
		}

		return modifiableResultEntry;
	}

	/**
	 * @param key
	 *          The element number of the link to retrieve.
	 * @return The <code>CmdbLinkModifiableResultEntry</code> for the specified link, or if one does not exist, it will be created and added to
	 *         this map and returned.
	 */
	private CmdbLinkModifiableResultEntry getOrAddLinkModifiableResultEntry(PatternElementNumber key) {
		CmdbLinkModifiableResultEntry modifiableResultEntry;

		// As with objects, an existing entry under this key must be a link entry, or the cast
		// fails.
		if (containsElementNumber(key)) {
			modifiableResultEntry = (CmdbLinkModifiableResultEntry) getResultEntry(key);
		} else {
			// Create a new result entry and add it to the result.
			modifiableResultEntry = ResultEntryFactory.createCmdbLinkModifiableResultEntry(key);
			addLinkResultEntry(modifiableResultEntry);
		}

		return modifiableResultEntry;
	}

	/**
	 * Adds the result entry to the result.
	 * 
	 * @param resultEntry
	 *          The result entry to add.
	 */
	private void addObjectResultEntry(CmdbObjectResultEntry resultEntry) {
		getObjectResultEntries().add(resultEntry);
	}

	/**
	 * Adds the result entry to the result.
	 * 
	 * @param resultEntry
	 *          The result entry to add.
	 */
	private void addLinkResultEntry(CmdbLinkResultEntry resultEntry) {
		getLinkResultEntries().add(resultEntry);
	}

	/**
	 * @return The <code>CmdbResultEntryCreator</code> for this result.
	 */
	private CmdbResultEntryCreator getResultEntryCreator() {
		// The creator may be null here after the copy constructor, which does not set one, so it
		// is filled in lazily with the default.
		if (_resultEntryCreator == null) {
			setResultEntryCreator(CmdbResultEntryCreatorFactory.createArrayListCreator());
		}

		return _resultEntryCreator;
	}

	/**
	 * @param resultEntryCreator
	 *          The <code>CmdbResultEntryCreator</code> for this result.
	 */
	private void setResultEntryCreator(CmdbResultEntryCreator resultEntryCreator) {
		if (resultEntryCreator == null) {
			throw new IllegalArgumentException("resultEntryCreator was null.");
		}

		_resultEntryCreator = resultEntryCreator;
	}
}
