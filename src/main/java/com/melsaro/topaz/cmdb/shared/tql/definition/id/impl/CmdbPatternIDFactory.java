/*
 * Creates pattern identifiers from names; a null name makes the constructor throw
 * IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class CmdbPatternIDFactory
{

	public static CmdbPatternID createObjectID(String name)
	{
		return new CmdbPatternIDImpl(name);
	}

}
