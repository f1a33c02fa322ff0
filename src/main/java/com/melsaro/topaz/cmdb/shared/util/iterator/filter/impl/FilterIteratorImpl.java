/*
 * Adapts a standard java.util.Iterator as the raw element source for AbstractFilterIterator,
 * passing its hasNext and next calls straight through.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl;

import java.util.Iterator;

class FilterIteratorImpl extends AbstractFilterIterator {

	private Iterator _iterator;

	public FilterIteratorImpl(Iterator iterator)
	{
		setIterator(iterator);
	}

	protected Object doNext() {
		return getIterator().next();
	}

	protected boolean doHasNext() {
		return getIterator().hasNext();
	}

	private Iterator getIterator() {
		return _iterator;
	}

	/**
	 * A null source is rejected at construction, so doNext and doHasNext never need to check it.
	 */
	private void setIterator(Iterator iterator) {
		if (iterator == null)
		{
			throw new IllegalArgumentException("Attempt to set 'null' iterator");
		}
		_iterator = iterator;
	}

}
