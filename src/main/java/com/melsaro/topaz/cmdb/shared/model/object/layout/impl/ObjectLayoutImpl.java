package com.melsaro.topaz.cmdb.shared.model.object.layout.impl;

import com.melsaro.topaz.cmdb.shared.model.object.layout.ObjectLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The property keys a caller wants of an object, in the order they were added; a key added twice
 * is kept once.
 */
public class ObjectLayoutImpl implements ObjectLayout, Serializable
{
	private final Set _keys = new LinkedHashSet();

	public ObjectLayoutImpl()
	{
	}

	public void addKey(String key)
	{
		if (key == null) {
			throw new IllegalArgumentException("Attempt to add null key to layout");
		}
		_keys.add(key);
	}

	public ReadOnlyIterator getKeysIterator()
	{
		// Keys come in insertion order, and the iterator can not remove them from the layout.
		return new ReadOnlyIteratorImpl(_keys.iterator());
	}

	public boolean isEmpty()
	{
		return _keys.isEmpty();
	}

	public boolean contains(String key)
	{
		// A null key gives false, since addKey never stores null.
		return _keys.contains(key);
	}

	/**
	 * True when every key of the other layout is in this one.
	 */
	public boolean containsAll(ObjectLayoutImpl other)
	{
		// Key order is ignored here; a layout with no keys is contained in every layout.
		return _keys.containsAll(other._keys);
	}

	public int hashCode()
	{
		return _keys.hashCode();
	}

	public String toString()
	{
		return _keys.toString();
	}
}
