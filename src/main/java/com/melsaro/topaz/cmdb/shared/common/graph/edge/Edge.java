package com.melsaro.topaz.cmdb.shared.common.graph.edge;

/**
 * Exports the semantic of the edge, position of the arrow.
 * <p/>
 * no argument constructor should be implemented.
 *
 */
public interface Edge
{

}
