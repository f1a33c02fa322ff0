/*
 * Keeps changes in an ArrayList in the order they were added. addAll appends another bulk's
 * changes one by one through add.
 */
package com.melsaro.topaz.cmdb.shared.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes kept in the order they were added.
 */
class CmdbChangesImpl implements CmdbChanges
{
	private final List _changes = new ArrayList();

	public void add(CmdbChange change)
	{
		// Refusing null here means iteration and execute calls over the elements never meet a null
		// change.
		if (change == null) {
			throw new IllegalArgumentException("Attempt to add null change");
		}
		_changes.add(change);
	}

	public void addAll(CmdbChanges changes)
	{
		// Each element goes through add, so the null check applies to it too and the given bulk's
		// order is kept after the existing changes.
		for (ReadOnlyIterator iterator = changes.getChangesIterator(); iterator.hasNext();) {
			add((CmdbChange) iterator.next());
		}
	}

	public ReadOnlyIterator getChangesIterator()
	{
		// Wraps the list's iterator so callers only get the ReadOnlyIterator type.
		return new ReadOnlyIteratorImpl(_changes.iterator());
	}

	public int size()
	{
		return _changes.size();
	}

	public boolean isEmpty()
	{
		return _changes.isEmpty();
	}

	public String toString()
	{
		return _changes.toString();
	}
}
