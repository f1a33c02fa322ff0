/*
 * Wraps a required, never-null pattern name and derives every identity operation from it. String
 * form, hash code, equality and digest all use only the name. Two identifiers with the same name
 * are therefore interchangeable in hashed collections and produce the same digest.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Identifies a pattern by its name
 */
class CmdbPatternIDImpl
			extends CmdbBean
			implements CmdbPatternID
{
	private String _patternName;

	public CmdbPatternIDImpl(String name)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("cant set name to null!");
		}
		_patternName = name;
	}


	public String getPatternName()
	{
		return _patternName;
	}

	public String toString()
	{
		return getPatternName();
	}

	public int hashCode()
	{
		return getPatternName().hashCode();
	}

	public boolean equals(Object other)
	{
		if (other == null)
		{
			return false;
		}
		if (!(other instanceof CmdbPatternID))
		{
			return false;
		}
		// Any CmdbPatternID with an equal name matches, not only this class.
		return getPatternName().equals(((CmdbPatternID) other).getPatternName());
	}

	public CmdbDigest getDigest()
	{
		return CmdbDigestFactory.generateDigest(getPatternName());
	}

}
