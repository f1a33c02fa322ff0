package com.melsaro.topaz.cmdb.shared.tql.definition;

import java.util.Date;

/**
 * Represents the runtime data of tql
 */
public interface PatternRunTimeState
{
  /**
   * Returns the time of the last calculation of the pattern
   * @return Date - the date and time of the last calculation
   */
  Date getLastCalculationTime();

  /**
   * Returns the failed flag of the last calculation
   * @return boolean - true if the last calculation has failed
   */
  boolean isFailed();

  /**
   * Returns true if the pattern is currently in calculation
   * @return
   */
  boolean isInCalculation();
}
