/*
 * Editable pattern node: adds access to its editable links condition and a way to replace it, and
 * toReadOnly returns it as a plain PatternNode.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;

public interface ModifiablePatternNode
  extends PatternNode, ModifiablePatternElement
{
  public ModifiableNodeLinksCondition getModifiableLinksCondition();

  public void setLinksCondition(ModifiableNodeLinksCondition conditionLinksCondition);

  public PatternNode toReadOnly();
}
