/*
 * Empty marker type for graph vertices; it declares no members.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.vertex;

public interface Vertex
{
}
