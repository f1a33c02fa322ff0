/*
 * Lets a modifiable pattern node that carries a subgraph have its subgraph parameter set, matching
 * getSubGraphParameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;

public abstract interface ModifiablePatternNodeWithSubGraph extends ModifiablePatternNode, PatternNodeWithSubGraph
{
  public abstract void setSubGraphParameter(PatternNodeSubGraphParameter subGraphParameter);
}
