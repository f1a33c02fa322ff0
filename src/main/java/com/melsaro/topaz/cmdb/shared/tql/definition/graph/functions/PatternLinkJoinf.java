/*
 * Pattern link whose function is joinf, returning its parameter with the joinf type.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

public abstract interface PatternLinkJoinf extends PatternLinkWithFunction
{
  public abstract PatternLinkJoinfParameter getJoinfParameter();
}
