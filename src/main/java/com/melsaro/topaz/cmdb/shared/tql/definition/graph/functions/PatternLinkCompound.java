/*
 * Pattern link whose function is a compound, returning its parameter with the compound type.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

public abstract interface PatternLinkCompound extends PatternLinkWithFunction
{
  public abstract PatternLinkCompoundParameter getCompoundParameter();
}
