/*
 * Combines the plain pattern link contract with the function-carrying element contract and adds no
 * members.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;

public abstract interface PatternLinkWithFunction extends PatternLink, PatternElementWithFunction
{
}
