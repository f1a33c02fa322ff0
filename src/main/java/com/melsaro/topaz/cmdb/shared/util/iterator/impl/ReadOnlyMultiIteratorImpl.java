/*
 * Iterates over an iterator of iterators, treating their elements as one sequence. Each element of
 * the outer iterator must itself be an Iterator.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.impl;

import java.util.Collections;
import java.util.Iterator;

public class ReadOnlyMultiIteratorImpl extends ReadOnlyIteratorImpl {

	private Iterator _currentIterator;

	public ReadOnlyMultiIteratorImpl(Iterator iterator)
	{
		super(iterator);

	}

	protected Iterator getIterator()
	{
		// Moves to the next inner iterator that still has elements. Exhausted and empty inner
		// iterators are skipped, and a null element throws IllegalArgumentException.
		while (!currentIteratorHasNext() && super.getIterator().hasNext())
		{
			setCurrentIterator((Iterator)super.getIterator().next());
		}
		// Before any inner iterator has been taken, an empty iterator is returned.
		return getCurrentIterator() == null ? Collections.EMPTY_LIST.iterator() : getCurrentIterator();
	}

	private boolean currentIteratorHasNext() {
		return getCurrentIterator() != null && getCurrentIterator().hasNext();
	}

	/**
	 * @return Returns the _currentIterator.
	 */
	private Iterator getCurrentIterator() {
		return _currentIterator;
	}

	/**
	 * @param iterator The _currentIterator to set.
	 */
	private void setCurrentIterator(Iterator iterator) {
		if (iterator == null) {
			throw new IllegalArgumentException("Can't set null iterator");
		}
		_currentIterator = iterator;
	}


}
