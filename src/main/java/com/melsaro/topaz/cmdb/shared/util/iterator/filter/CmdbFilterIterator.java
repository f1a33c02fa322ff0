/*
 * Read-only iterator that also accepts filters, which decide the elements it yields.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.filter;

import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.NoSuchElementException;

public interface CmdbFilterIterator extends ReadOnlyIterator {

	void addFilter(CmdbFilter filter);

	/**
	 * Shared instance that always reports no elements, throws on next and ignores every filter
	 * added to it.
	 */
	public static final CmdbFilterIterator EMPTY_ITERATOR = new CmdbFilterIterator()
	{

		public void addFilter(CmdbFilter filter)
		{
		}

		public boolean hasNext()
		{
			return false;
		}

		public Object next()
		{
			throw new NoSuchElementException("Empty Filter Iterator");
		}
	};


}
