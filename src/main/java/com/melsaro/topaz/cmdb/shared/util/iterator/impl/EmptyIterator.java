package com.melsaro.topaz.cmdb.shared.util.iterator.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.NoSuchElementException;

/**
 * Shared iterator over nothing: hasNext is always false and next always throws.
 */
public class EmptyIterator implements ReadOnlyIterator {

	/**
	 * The iterator has no state, so one instance serves every caller.
	 */
	private static final EmptyIterator _instance = new EmptyIterator();

	private EmptyIterator()
	{
	}

	public static ReadOnlyIterator getInstance()
	{
		return _instance;
	}

	public boolean hasNext()
	{
		return false;
	}

	public Object next()
	{
		throw new NoSuchElementException("empty iterator has no elements");
	}
}
