package com.melsaro.infra.xdr_utils;

import java.util.ArrayList;

/**
 * Base of the typed XDR arrays. Subclasses add the typed accessors and the encoding
 * (element count, then the elements in order).
 */
public abstract class XDRSequence extends XDRCompound
{
	/**
	 * Untyped list; subclasses cast on every read, so it must be filled only through their typed
	 * add methods.
	 */
	protected ArrayList inner;

	public XDRSequence()
	{
		inner = new ArrayList();
	}

	public XDRSequence(int initialCapacity)
	{
		inner = new ArrayList(initialCapacity);
	}

	public void clear()
	{
		inner.clear();
	}

	public int size()
	{
		return inner.size();
	}

	public boolean isEmpty()
	{
		return inner.isEmpty();
	}

	public String toString()
	{
		return inner.toString();
	}
}
