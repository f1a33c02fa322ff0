/*
 * Adapts an iterator over a list of result slots to ObjectiveResultIterator, casting each element
 * to ObjectiveResult and walking the list in order.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.ObjectiveResult;
import com.melsaro.am.platform.processing.ble.ObjectiveResultIterator;

import java.util.Iterator;
import java.util.List;

public class ObjectiveIteratorImpl implements ObjectiveResultIterator
{
	private Iterator iter;

	public ObjectiveIteratorImpl(List slots)
	{
		iter = slots.iterator();
	}

	public boolean hasNext()
	{
		return iter.hasNext();
	}

	public ObjectiveResult next()
	{
		return (ObjectiveResult)iter.next();
	}
}
