/*
 * Wraps a java.util.Iterator or a ReadOnlyIterator in a filtering iterator, which yields the
 * source elements that pass every filter added to it.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;

import java.util.Iterator;

public class FilterIteratorFactory {

	static public CmdbFilterIterator createFilterIterator(Iterator iterator)
	{
		return new FilterIteratorImpl(iterator);
	}

	static public CmdbFilterIterator createReadOnlyFilterIterator(ReadOnlyIterator iterator)
	{
		return new ReadOnlyFilterIteratorImpl(iterator);
	}
}
