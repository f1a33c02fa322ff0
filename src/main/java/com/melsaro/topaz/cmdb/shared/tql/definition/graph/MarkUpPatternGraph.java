/*
 * Empty marker interface shared by PatternGraph and ModifiablePatternGraph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

public interface MarkUpPatternGraph
{
}
