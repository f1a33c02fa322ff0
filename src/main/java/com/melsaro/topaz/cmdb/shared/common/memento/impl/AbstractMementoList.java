package com.melsaro.topaz.cmdb.shared.common.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the memento lists: the elements are kept in the order they were added. Subclasses
 * check the element type in add and remove before calling these.
 */
public abstract class AbstractMementoList implements MementoList
{
	/**
	 * Elements stay in insertion order. Duplicates and nulls are accepted, since add does no check
	 * of its own.
	 */
	private final List _elements = new ArrayList();

	public void add(CmdbBeanData element)
	{
		_elements.add(element);
	}

	public boolean remove(CmdbBeanData element)
	{
		// Removes only the first element equal to the given one, and returns false when there is
		// none.
		return _elements.remove(element);
	}

	public Object remove(int index)
	{
		// Throws IndexOutOfBoundsException unless 0 <= index < size(); later elements shift down
		// by one.
		return _elements.remove(index);
	}

	/**
	 * The element at the given position.
	 */
	public Object get(int index)
	{
		return _elements.get(index);
	}

	public int indexOf(Object element)
	{
		return _elements.indexOf(element);
	}

	/**
	 * Iterator over the elements that can not remove them.
	 */
	protected Iterator iterator()
	{
		// Calling remove on this iterator throws UnsupportedOperationException.
		return Collections.unmodifiableList(_elements).iterator();
	}

	public ReadOnlyIterator getElementsIterator()
	{
		return new ReadOnlyIteratorImpl(_elements.iterator());
	}

	public boolean isEmpty()
	{
		return _elements.isEmpty();
	}

	public int size()
	{
		return _elements.size();
	}

	public boolean contains(Object element)
	{
		return _elements.contains(element);
	}

	/**
	 * Digest of the elements' digests.
	 */
	public CmdbDigest getDigest()
	{
		return CmdbDigestFactory.generateDigest(getElementsIterator(), size());
	}

	/**
	 * Independent of the elements' order, like the equals of the lists that compare by content.
	 */
	public int hashCode()
	{
		// The sum of the element hashes, so [a, b] and [b, a] hash alike. A null counts as 0 and
		// overflow wraps.
		int hash = 0;
		for (int index = 0; index < _elements.size(); index++) {
			Object element = _elements.get(index);
			hash += (element == null) ? 0 : element.hashCode();
		}
		return hash;
	}
}
