/*
 * Adds graph navigation: an iterator sits on one vertex and hands out fresh iterators for each
 * child or parent neighbour in turn.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.iterator;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;

public interface InternalGraphIterator extends GraphIterator
{
	InternalVertex internalGetCurrentVertex();
	boolean internalHasNextChild();
	InternalGraphIterator internalNextChildIterator();
	boolean internalHasNextParent();
	InternalGraphIterator internalNextParentIterator();
}
