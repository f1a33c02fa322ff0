/*
 * Adapts a ReadOnlyIterator as the raw element source for AbstractFilterIterator, passing hasNext
 * and next straight through.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ReadOnlyFilterIteratorImpl extends
AbstractFilterIterator {

	private ReadOnlyIterator _iterator;

	public ReadOnlyFilterIteratorImpl(ReadOnlyIterator iterator)
	{
		setIterator(iterator);
	}

	protected Object doNext() {
		return getIterator().next();
	}

	protected boolean doHasNext() {
		return getIterator().hasNext();
	}

	private ReadOnlyIterator getIterator() {
		return _iterator;

	}

	/**
	 * A null source is rejected at construction, so doNext and doHasNext never need to check it.
	 */
	private void setIterator(ReadOnlyIterator iterator) {
		if (iterator == null) {
			throw new IllegalArgumentException("Attempt to set 'null' iterator");
		}
		_iterator = iterator;
	}

}
