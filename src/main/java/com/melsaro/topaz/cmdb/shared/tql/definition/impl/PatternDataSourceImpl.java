/*
 * Holds a required pattern identifier for a data source. The constructor routes through
 * setPatternId, so a null identifier throws IllegalArgumentException either at construction or on
 * a later set.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDataSource;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class PatternDataSourceImpl
			extends CmdbBean
			implements PatternDataSource
{
	/**
	 * The field is protected, so subclasses can assign it directly and bypass the null check.
	 */
	protected CmdbPatternID _patternId;


	public PatternDataSourceImpl(CmdbPatternID patternId)
	{
		setPatternId(patternId);
	}

	public void setPatternId(CmdbPatternID patternId)
	{
		if (patternId == null)
			throw new IllegalArgumentException("patternId Can't be null!");
		_patternId = patternId;
	}


	public CmdbPatternID getPatternId()
	{
		return _patternId;
	}

	public CmdbDigest getDigest()
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}

}
