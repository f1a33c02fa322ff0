package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Represents data source object of a pattern .
 *
 */
public interface PatternDataSource extends CmdbBeanData
{

  /**
   * Sets the pattern Id of this Pattern data source.
   *
   * @param patternId id of the pattern data source.
   */
  void setPatternId(CmdbPatternID patternId);

  /**
   * Gets the pattern id of this pattern data source.
   *
   * @return CmdbPatternId Pattern id of this pattern data source.
   */
  CmdbPatternID getPatternId();

}
