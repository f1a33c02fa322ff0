/*
 * Adds setters for visibility, condition and name to a pattern element, for the element types that
 * allow in-place editing.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;

public interface ModifiablePatternElement
  extends PatternElement
{
  public void setIsVisible(boolean isVisible);

  public void setCondition(ElementCondition condition);

  public void setName(String name);
}
