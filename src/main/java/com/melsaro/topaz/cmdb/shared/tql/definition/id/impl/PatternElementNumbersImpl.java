/*
 * Stores element numbers in an ArrayList, so insertion order is kept and duplicates are allowed;
 * clear is inherited from the list itself.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

import java.util.ArrayList;
import java.util.Iterator;

public class PatternElementNumbersImpl
			extends ArrayList
			implements PatternElementNumbers
{

	PatternElementNumbersImpl()
	{
	}

	public void addElementId(PatternElementNumber id)
	{
		add(id);
	}

	public Iterator getElementIdsIterator()
	{
		return iterator();
	}

	public boolean contains(PatternElementNumber number)
	{
		// A null argument returns false at once instead of searching the list.
		if (number == null)
			return false;
		return super.contains(number);
	}

	public boolean isEmpty()
	{
		return super.isEmpty();
	}

}
