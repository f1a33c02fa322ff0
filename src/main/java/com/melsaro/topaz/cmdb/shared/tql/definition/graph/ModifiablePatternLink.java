/*
 * Combines the read view of a pattern link with the element setters and the graph Edge type.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;

public interface ModifiablePatternLink
  extends PatternLink, ModifiablePatternElement, Edge
{
}
