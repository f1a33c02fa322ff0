package com.melsaro.topaz.cmdb.shared.tql.definition;

/**
 * A Patterns interface representing a set of Pattern objects which can be modified.
 */
public interface ModifiablePatterns extends Patterns
{
  /**
   * Add a Pattern to this Patterns objects.
   *
   * @param pattern Pattern object that will be added to the set of patterns.
   */
  void addPattern(Pattern pattern);
}
