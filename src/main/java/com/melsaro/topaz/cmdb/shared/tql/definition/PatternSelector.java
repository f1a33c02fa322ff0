package com.melsaro.topaz.cmdb.shared.tql.definition;

/**
 * This interface represents a selector for whether a pattern satisfies a predefined condition.
 *
 */
public interface PatternSelector
{
  /**
   * Test to see whether a pattern satisfies this criterion.
   *
   * @param pattern The pattern to test.
   * @return <code>true</code> if the pattern satisfies and this
   * <code>false</code> otherwise.
   */
  boolean isIn(Pattern pattern);
}
