package com.melsaro.topaz.cmdb.shared.common.graph.edge;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

/**
 * The basic methods of the edge
 *
 */
public interface InternalEdge extends Edge
{

    /**
     * @return id of the edge
     */
    public CmdbEdgeID getEdgeID();

    /**
     * @return the 1st end of the edge
     */
    public CmdbVertexID getEnd1ID();

    /**
     * @return 2nd end of the edge
     */
    public CmdbVertexID getEnd2ID();

    /**
     * @param id one end of the edge
     * @return the other end of the edge
     */
    public CmdbVertexID getOtherEnd(CmdbVertexID id);
}
