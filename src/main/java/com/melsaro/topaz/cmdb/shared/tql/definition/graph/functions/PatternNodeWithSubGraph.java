/*
 * Serializable node with a subgraph function, returning its parameter as a node subgraph
 * parameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import java.io.Serializable;

public abstract interface PatternNodeWithSubGraph extends PatternNodeWithFunction, Serializable
{
  public abstract PatternNodeSubGraphParameter getSubGraphParameter();
}
