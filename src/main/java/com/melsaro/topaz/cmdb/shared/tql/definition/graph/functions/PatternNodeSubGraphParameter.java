/*
 * Node subgraph parameter that names four element numbers: the inner objects, the links among
 * them, the links from the source node into the graph, and the links back.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public abstract interface PatternNodeSubGraphParameter extends PatternElementSubGraphParameter
{
  public abstract PatternElementNumber getInnerObjectsElementNumber();

  public abstract PatternElementNumber getInnerLinksElementNumber();

  public abstract PatternElementNumber getSrcToGraphLinksNumber();

  public abstract PatternElementNumber getGraphToSrcLinksNumber();
}
