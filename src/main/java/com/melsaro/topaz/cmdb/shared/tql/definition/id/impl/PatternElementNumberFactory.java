/*
 * Builds pattern element numbers and empty collections of them, so callers get the interface types
 * without reaching the package-private collection constructor.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

public class PatternElementNumberFactory
{

	public static PatternElementNumber createElementNumber(int id)
	{
		return new PatternElementNumberImpl(id);
	}

	public static PatternElementNumbers createElementNumbers()
	{
		return new PatternElementNumbersImpl();
	}
}
