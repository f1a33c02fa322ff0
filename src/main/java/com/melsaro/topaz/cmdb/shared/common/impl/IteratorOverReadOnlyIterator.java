package com.melsaro.topaz.cmdb.shared.common.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

/**
 * Description: This class is an one to one wrapper over 
 * ReadOnlyIterator which is wrapping Iterator.
 * 
 * It allows iterating over the content of a ReadOnlyIterator
 * using the plain iterator interface.
 * 
 * REMOVE OPERATION IS NOT SUPPORTED !!!
 *
 */
public class IteratorOverReadOnlyIterator implements Iterator
{
	/**
	 * Set once and never null; iteration state lives entirely in the wrapped iterator.
	 */
	private ReadOnlyIterator _basicIterator;
	
	/**
	 * Constructor
	 */
	public IteratorOverReadOnlyIterator(ReadOnlyIterator basicIterator)
	{
		this.setBasicIterator(basicIterator);
	}
	
	/**
	 * Description: Checks if there are objects left in the sequence.
	 * @return true - objects exist. false - no objects exist.
	 */
	public boolean hasNext()
	{
		return this.getBasicIterator().hasNext();
	}
	
	/**
	 * Description: Get the next object in the sequence.
	 * No remove operation is supported !!!
	 * @return the next object in this sequence
	 */
	public Object next()
	{
		return this.getBasicIterator().next();
	}
	
	/**
	 * Description: REMOVE IS NOT SUPPORTED !!!
	 */
	public void remove()
	{
		// Always throws, because the wrapped iterator offers no way to remove.
		throw new UnsupportedOperationException("Remove is not supported " +
				"in this wrap iterator since it wraps a read only iterator.");
	}
	
	/**
	 * @return internal ReadOnlyIterator
	 */
	private ReadOnlyIterator getBasicIterator()
	{
		return _basicIterator;
	}
	
	/**
	 * Sets the internal Read Only Iterator
	 */
	private void setBasicIterator(ReadOnlyIterator basicIterator)
	{
		// Failing in the constructor keeps hasNext and next from failing later with
		// NullPointerException.
		if (basicIterator == null)
		{
			throw new IllegalArgumentException("Basic iterator was null.");
		}
		_basicIterator = basicIterator;
	}
}
