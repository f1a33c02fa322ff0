package com.melsaro.topaz.cmdb.shared.common.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

/**
 * It is not thread safe!
 *
 */
public interface ModifiableGraph extends InternalGraph
{
    /*
     * Use this method BUT change root if added vertex is root!
     */
    public void internalAddVertex(Vertex vertex);

    /**
     * Removal is by ID only, in line with the rule that internals manipulate the graph through
     * CmdbVertexID.
     */
    public void internalRemoveVertex(CmdbVertexID vertexID);

    /**
     * Adding an edge is not shown to check that its ends exist in the graph.
     */
    public void internalAddEdge(Edge edge);

    public void internalRemoveEdge(CmdbEdgeID edgeID);
}
