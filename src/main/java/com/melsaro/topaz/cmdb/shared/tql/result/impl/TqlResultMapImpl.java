package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbResultEntryCreatorFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * The controller of a {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap tql
 * result map}. A tql result map is composed of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry entries} 
 * of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.MatchedPatternEntity matched 
 * entities} of a pattern entity (key entity).
 * 
 */
class TqlResultMapImpl extends AbstractModifiableResult
	implements TqlResultMap, TqlModifiableResultMap {

	/**
	 * By default entries are built with the array-list creator.
	 */
	TqlResultMapImpl() {
		this(CmdbResultEntryCreatorFactory.createArrayListCreator());
	}	

	TqlResultMapImpl(CmdbResultEntryCreator resultEntryCreator) {
		super(resultEntryCreator);
	}

	/**
	 * This copy constructor may throw CloneNotSupportedException from the base class while
	 * copying.
	 */
	TqlResultMapImpl(TqlResultMap baseResultMap) throws CloneNotSupportedException {
		super(baseResultMap);
	}

	/**
	 * This public setter lets the modifiable map interface change the version held by the base
	 * class.
	 */
	public void setVersion(CmdbVersion version) {
		super.setCmdbVersion(version);
	}
	
}
