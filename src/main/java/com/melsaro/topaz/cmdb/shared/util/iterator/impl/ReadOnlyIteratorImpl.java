package com.melsaro.topaz.cmdb.shared.util.iterator.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

/**
 * Read-only view over a plain Iterator: only hasNext and next reach the wrapped iterator, so
 * callers can not remove elements from the collection behind it.
 */
public class ReadOnlyIteratorImpl implements ReadOnlyIterator {

	private Iterator _iterator;

	public ReadOnlyIteratorImpl(Iterator iterator)
	{
		// Rejected here, so hasNext and next never meet a null iterator.
		if (iterator == null) {
			throw new IllegalArgumentException("Can't create read only iterator over null iterator");
		}
		_iterator = iterator;
	}

	public boolean hasNext()
	{
		return getIterator().hasNext();
	}

	public Object next()
	{
		return getIterator().next();
	}

	/**
	 * Subclasses may override this to supply the iterator that hasNext and next use.
	 */
	protected Iterator getIterator()
	{
		return _iterator;
	}
}
