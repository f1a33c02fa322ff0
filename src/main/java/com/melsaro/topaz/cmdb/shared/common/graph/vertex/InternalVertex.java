/*
 * Vertex variant exposing its identifier for graph lookups by ID.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.vertex;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

public interface InternalVertex extends Vertex
{
	CmdbVertexID getVertexID();
}
