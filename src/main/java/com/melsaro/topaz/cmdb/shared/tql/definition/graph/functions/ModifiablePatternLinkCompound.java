/*
 * Lets a modifiable compound pattern link have its compound parameter set, matching the read side
 * getCompoundParameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;

public abstract interface ModifiablePatternLinkCompound extends PatternLinkCompound, ModifiablePatternLink
{
  public abstract void setCompoundParameter(PatternLinkCompoundParameter compoundParameter);
}
