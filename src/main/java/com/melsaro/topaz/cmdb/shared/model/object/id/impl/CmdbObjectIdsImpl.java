/*
 * Stores object IDs in a CmdbFlyweightHashSet and adds the CmdbObjectIds checks on top. add and
 * contains reject null with IllegalArgumentException, while remove passes straight to the set.
 * Iteration returns a shared empty iterator for an empty set, and otherwise wraps the set's own
 * iterator as read-only.
 */
package com.melsaro.topaz.cmdb.shared.model.object.id.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

/**
 * The class allow to save ids of entities in provided set.
 */
class CmdbObjectIdsImpl extends CmdbFlyweightHashSet implements CmdbObjectIds {

	/**
	 * The constructor is package-private, so callers outside this package get instances through
	 * CmdbObjectIdsFactory.create.
	 */
	CmdbObjectIdsImpl() {
		super();
	}

	/**
	 * Remove element.
	 *
	 * @param id
	 */
	public boolean remove(CmdbObjectID id) {
		return super.remove(id);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds#getIdsIterator()
	 */
	public ReadOnlyIterator getIdsIterator() {
		// An empty set returns the shared EmptyIterator instead of allocating a new wrapper around
		// an empty iterator.
		if (isEmpty()) {
			return EmptyIterator.getInstance();
		} else {
			//ids contains at least 1 element
			return new ReadOnlyIteratorImpl(iterator());
		}
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds#contains(com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)
	 */
	public boolean contains(CmdbObjectID id) {
		if (id == null) {
			throw new IllegalArgumentException("Null id!");
		}
		return super.contains(id);
	}

	public void add(CmdbObjectID id) {
		if (id == null) {
			throw new IllegalArgumentException("Attempt to append null id ");
		}
		super.add(id);
	}
}
