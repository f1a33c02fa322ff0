/*
 * Counts the matched entities of a TQL result, keyed by pattern element number, in two lazily
 * created maps: one for object entries and one for link entries. addObjectEntry and addLinkEntry
 * fill them and keep any element number out of both maps at once. Sizes, iteration, equality,
 * hashing and toString all walk the stored ResultEntry values. A CmdbVersion is fixed at
 * construction, zero for both pattern and result when none is given, and equals compares it.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyMultiIteratorImpl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class TqlResultCountImpl implements TqlModifiableResultCount {

	/**
	 * Maps PatternElementNumber to object ResultEntry; stays null until the first addObjectEntry,
	 * so every reader checks for null before use.
	 */
	private Map _objectEntriesMap;
	/**
	 * Same as the object map but for link entries; null until the first addLinkEntry.
	 */
	private Map _linkEntriesMap;
	/**
	 * Never null once constructed, because setVersion rejects null.
	 */
	private CmdbVersion _version;

	TqlResultCountImpl() {
		CmdbVersion version = createZeroVersion();
		setVersion(version);
	}

	TqlResultCountImpl(CmdbVersion version) {
		setVersion(version);
	}

	private CmdbVersion createZeroVersion() {
		CmdbPatternVersion patternVersion = CmdbVersionFactory.createPatternVersion(0L);
		CmdbResultVersion resultVersion = CmdbVersionFactory.createResultVersion(0L);
		CmdbVersion version = CmdbVersionFactory.createVersion(patternVersion, resultVersion);
		return version;
	}

	/**
	 * Adds 19 times each entry's hash over object then link entries; addition does not depend on
	 * HashMap iteration order, and int overflow simply wraps. Example: entry hashes 3 and 5 give
	 * 57 + 95 = 152.
	 */
	public int hashCode() {
		int hashCode = 0;
		ReadOnlyIterator iter = getResultEntriesIterator();
		while (iter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter.next();
			hashCode += 19 * resultEntry.hashCode();
		}
		return hashCode;
	}
	
	/**
	 * Checks the cheap parts first (version, total, object and link sizes), then requires each of
	 * the other result's object and link entries to be present under the same element number and
	 * kind here and to be equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TqlResultCount)) {
			return false;
		}
		
		TqlResultCount other = (TqlResultCount) obj;
		if (!getCmdbVersion().equals(other.getCmdbVersion())) {
			return false;
		}
		
		if (size() != other.size()) {
			return false;
		}
		
		if (objectSize() != other.objectSize()) {
			return false;
		}
		
		if (linkSize() != other.linkSize()) {
			return false;
		}
		
		ReadOnlyIterator objectIter = other.getObjectResultEntriesIterator();
		while (objectIter.hasNext()) {
			ResultEntry otherResultEntry = (ResultEntry) objectIter.next();
			// Tests the key first so an element number missing here returns false before any
			// lookup.
			if (!containsObjectElementNumber(otherResultEntry.getElementNumber())) {
				return false;
			}
			ResultEntry thisResultEntry = (ResultEntry) getObjectEntriesMap().get(otherResultEntry.getElementNumber());
			if (!otherResultEntry.equals(thisResultEntry)) {
				return false;
			}
		}
		
		ReadOnlyIterator linkIter = other.getLinkResultEntriesIterator();
		while (linkIter.hasNext()) {
			ResultEntry otherResultEntry = (ResultEntry) linkIter.next();
			if (!containsLinkElementNumber(otherResultEntry.getElementNumber())) {
				return false;
			}
			ResultEntry thisResultEntry = (ResultEntry) getLinkEntriesMap().get(otherResultEntry.getElementNumber());
			if (!otherResultEntry.equals(thisResultEntry)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * One line per entry; when both maps exist object entries come before link entries, and order
	 * within a map follows the HashMap.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		ReadOnlyIterator iter = getResultEntriesIterator();
		while (iter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter.next();
			sb.append(resultEntry.toString()).append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Rejects an element number already stored as a link entry; adding the same number again as an
	 * object replaces the earlier entry.
	 */
	public void addObjectEntry(ResultEntry resultEntry) {
		PatternElementNumber elementNumber = resultEntry.getElementNumber();
		if (containsLinkElementNumber(elementNumber)) {
			throw new IllegalArgumentException(new StringBuffer()
				.append(elementNumber).append(" was already added as link entry.")
				.toString());
		}
		
		// Creates the map on first use.
		if (getObjectEntriesMap() == null) {
			setObjectEntriesMap(new HashMap());
		}
		getObjectEntriesMap().put(elementNumber, resultEntry);
	}

	/**
	 * Mirror of addObjectEntry: rejects a number already stored as an object entry, and a repeat
	 * replaces the earlier link entry.
	 */
	public void addLinkEntry(ResultEntry resultEntry) {
		PatternElementNumber elementNumber = resultEntry.getElementNumber();
		if (containsObjectElementNumber(elementNumber)) {
			throw new IllegalArgumentException(new StringBuffer()
				.append(elementNumber).append(" was already added as object entry.")
				.toString());
		}
		
		if (getLinkEntriesMap() == null) {
			setLinkEntriesMap(new HashMap());
		}
		getLinkEntriesMap().put(elementNumber, resultEntry);
	}

	public boolean containsElementNumber(PatternElementNumber elementNumber) {
		if (containsObjectElementNumber(elementNumber)) {
			return true;
		} else if (containsLinkElementNumber(elementNumber)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Looks in the object map first, then the link map; the add methods keep the two disjoint, so
	 * at most one matches. An unknown number throws rather than returning 0.
	 */
	public int getSize(PatternElementNumber elementNumber) {
		if (containsObjectElementNumber(elementNumber)) {
			ResultEntry resultEntry = (ResultEntry) getObjectEntriesMap().get(elementNumber);
			return resultEntry.size();
		} else if (containsLinkElementNumber(elementNumber)) {
			ResultEntry resultEntry = (ResultEntry) getLinkEntriesMap().get(elementNumber);
			return resultEntry.size();
		} else {
			throw new IllegalArgumentException(new StringBuffer()
				.append(elementNumber).append(" doesn't exist in the result.")
				.toString());
		}
	}

	/**
	 * Sums entry sizes, not entry counts. Example: object entries of sizes 2 and 3 and one link
	 * entry of size 4 give objectSize 5, linkSize 4, size 9.
	 */
	public int size() {
		return objectSize() + linkSize();
	}

	/**
	 * Recomputed on every call by iterating all object entries.
	 */
	public int objectSize() {
		int size = 0;
		ReadOnlyIterator iter = getObjectResultEntriesIterator();
		while (iter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter.next();
			size += resultEntry.size();
		}
		return size;
	}

	public int linkSize() {
		int size = 0;
		ReadOnlyIterator iter = getLinkResultEntriesIterator();
		while (iter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter.next();
			size += resultEntry.size();
		}
		return size;
	}

	/**
	 * Chooses by which maps exist; with both present it chains object values and then link values
	 * through a multi-iterator.
	 */
	public ReadOnlyIterator getResultEntriesIterator() {
		if (getObjectEntriesMap() == null && getLinkEntriesMap() == null) {
			return EmptyIterator.getInstance();
		} else if (getObjectEntriesMap() == null) {
			return new ReadOnlyIteratorImpl(getLinkEntriesMap().values().iterator());
		} else if (getLinkEntriesMap() == null) {
			return new ReadOnlyIteratorImpl(getObjectEntriesMap().values().iterator());
		} else {
			List iterators = new LinkedList();
			iterators.add(getObjectEntriesMap().values().iterator());
			iterators.add(getLinkEntriesMap().values().iterator());
			return new ReadOnlyMultiIteratorImpl(iterators.iterator());
		}
	}

	/**
	 * Returns the shared empty iterator when the map is absent or empty.
	 */
	public ReadOnlyIterator getObjectResultEntriesIterator() {
		if (getObjectEntriesMap() == null || getObjectEntriesMap().size() == 0) {
			return EmptyIterator.getInstance();
		} else {
			return new ReadOnlyIteratorImpl(getObjectEntriesMap().values().iterator());
		}
	}

	public ReadOnlyIterator getLinkResultEntriesIterator() {
		if (getLinkEntriesMap() == null || getLinkEntriesMap().size() == 0) {
			return EmptyIterator.getInstance();
		} else {
			return new ReadOnlyIteratorImpl(getLinkEntriesMap().values().iterator());
		}
	}

	public CmdbVersion getCmdbVersion() {
		return getVersion();
	}

	/**
	 * Null-safe, so it answers false before any object entry has been added.
	 */
	private boolean containsObjectElementNumber(PatternElementNumber elementNumber) {
		if (getObjectEntriesMap() != null && getObjectEntriesMap().containsKey(elementNumber)) {
			return true;
		}
		return false;
	}

	private boolean containsLinkElementNumber(PatternElementNumber elementNumber) {
		if (getLinkEntriesMap() != null && getLinkEntriesMap().containsKey(elementNumber)) {
			return true;
		}
		return false;
	}

	private Map getObjectEntriesMap() {
		return _objectEntriesMap;
	}
	
	/**
	 * Rejects null; the only caller passes a new HashMap.
	 */
	private void setObjectEntriesMap(Map objectEntriesMap) {
		if (objectEntriesMap == null) {
			throw new IllegalArgumentException("objectEntriesMap was null.");
		}
		_objectEntriesMap = objectEntriesMap;
	}

	private Map getLinkEntriesMap() {
		return _linkEntriesMap;
	}
	
	private void setLinkEntriesMap(Map linkEntriesMap) {
		if (linkEntriesMap == null) {
			throw new IllegalArgumentException("linkEntriesMap was null.");
		}
		_linkEntriesMap = linkEntriesMap;
	}
	
	private CmdbVersion getVersion() {
		return _version;
	}
	
	/**
	 * Both constructors go through here, so a null version fails at construction with
	 * IllegalArgumentException.
	 */
	private void setVersion(CmdbVersion version) {
		if (version == null) {
			throw new IllegalArgumentException("version was null.");
		}
		_version = version;
	}

}
