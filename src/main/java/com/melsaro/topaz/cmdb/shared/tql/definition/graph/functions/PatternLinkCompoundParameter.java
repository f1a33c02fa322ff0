/*
 * Subgraph parameter for a compound link that also gives the element numbers for the inner objects
 * and the inner links it generates.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public abstract interface PatternLinkCompoundParameter extends PatternElementSubGraphParameter
{
  public abstract PatternElementNumber getInnerObjectsElementNumber();

  public abstract PatternElementNumber getInnerLinksElementNumber();
}
