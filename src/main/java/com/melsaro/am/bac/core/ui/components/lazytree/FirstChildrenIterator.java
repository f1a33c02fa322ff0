/*
 * Iterator over at most count elements of another iterator. With count 3 over five children it
 * yields the first three, and with count 0 or less it yields none. remove is passed to the wrapped
 * iterator.
 */
package com.melsaro.am.bac.core.ui.components.lazytree;

import java.util.Iterator;

public class FirstChildrenIterator implements Iterator {
	private Iterator iterator;

	private int count;

	public FirstChildrenIterator(Iterator iterator, int count) {

		this.iterator = iterator;

		this.count = count;

	}

	public boolean hasNext() {

		return iterator.hasNext() && count > 0;

	}

	public Object next() {

		count--;

		return iterator.next();

	}

	public void remove() {

		iterator.remove();

	}

}
