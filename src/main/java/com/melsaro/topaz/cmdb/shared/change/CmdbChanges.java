package com.melsaro.topaz.cmdb.shared.change;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * An ordered bulk of changes, published together.
 */
public interface CmdbChanges extends Serializable
{
	/**
	 * CmdbChangesImpl rejects a null change with IllegalArgumentException.
	 */
	void add(CmdbChange change);

	/**
	 * Appends the given changes, in their order, after these.
	 */
	void addAll(CmdbChanges changes);

	ReadOnlyIterator getChangesIterator();

	int size();

	boolean isEmpty();
}
