/*
 * Lets a modifiable joinf pattern link have its joinf parameter set, matching the read side
 * getJoinfParameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;

public abstract interface ModifiablePatternLinkJoinf extends PatternLinkJoinf, ModifiablePatternLink
{
  public abstract void setJoinfParameter(PatternLinkJoinfParameter joinfParameter);
}
