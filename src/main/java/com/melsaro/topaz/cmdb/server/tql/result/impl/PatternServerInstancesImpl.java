/*
 * Holds a list of pattern instances in a raw ArrayList. add rejects null, and getInstancesIterator
 * wraps the list in a read-only iterator. equals ignores order: two lists are equal when their
 * sizes match and each contains all the elements of the other.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * 
 *         A class that represents a list of pattern results.
 *        
 */
class PatternServerInstancesImpl extends ArrayList implements
		PatternServerInstances
{
	public PatternServerInstancesImpl()
	{
		// the empty Constructor
	}

	public ReadOnlyIterator getInstancesIterator()
	{
		if (size() == 0)
		{
			// Returns the shared empty iterator when the list is empty, instead of wrapping an
			// empty list.
			return EmptyIterator.getInstance();
		}
		return new ReadOnlyIteratorImpl(iterator());
	}

	public void add(PatternServerInstance instance)
	{
		if (instance != null)
		{
			// Only non-null instances reach the list, so iterating callers never see null.
			super.add(instance);
		}
		else
		{
			throw new IllegalArgumentException("Added instance was null.");
		}
	}

	public int size()
	{
		return super.size();
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (!(o instanceof PatternServerInstances))
		{
			return false;
		}

		ArrayList other = (ArrayList) o;
		if (this.size() != other.size())
		{
			return false;
		}

		// Order is ignored. For example, [A,B] and [B,A] are equal, while [A,A] and [A,B] differ
		// because B is missing from the first. Duplicate counts are not compared beyond the
		// overall size.
		if (!this.containsAll(other))
		{
			return false;
		}

		return other.containsAll(this);
	}
}
