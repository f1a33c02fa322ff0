/*
 * A pattern collection whose addPattern simply appends to the inherited collection, with no
 * duplicate or null check here.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePatterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class ModifiablePatternsImpl
			extends PatternsImpl
			implements ModifiablePatterns
{

	public void addPattern(Pattern pattern)
	{
		super.add(pattern);
	}

}
