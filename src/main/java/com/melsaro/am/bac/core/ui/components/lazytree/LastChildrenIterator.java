package com.melsaro.am.bac.core.ui.components.lazytree;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Yields the last count elements of the wrapped iterator, in their order; a count of zero or less
 * yields none. The wrapped iterator is read to its end when this is built.
 */
public class LastChildrenIterator implements Iterator {
	private Iterator lastElements;

	public LastChildrenIterator(Iterator iterator, int count) {

		LinkedList elements = new LinkedList();

		while (iterator.hasNext()) {

			elements.addLast(iterator.next());

			// At most count elements are kept, the oldest dropped first. Five elements with a
			// count of 2 keep the last two; a count of 0 or less keeps none.
			if (elements.size() > count)

				elements.removeFirst();

		}

		this.lastElements = elements.iterator();

	}

	public boolean hasNext() {

		return lastElements.hasNext();

	}

	public Object next() {

		return lastElements.next();

	}

	public void remove() {

		throw new UnsupportedOperationException("The last children are a copy of the tree's children");

	}

}
