/*
 * Adapts the generic graph iterator to pattern graphs by narrowing each internal call's result to
 * PatternNode or PatternGraphIterator. createGraphIterator builds each neighbour cursor as another
 * PatternGraphIteratorImpl. The casts in nextChildIterator and nextParentIterator rely on
 * neighbour cursors being of this type.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.iterator.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.impl.GraphIteratorImpl;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.iterator.PatternGraphIterator;

public class PatternGraphIteratorImpl extends GraphIteratorImpl implements PatternGraphIterator
{
	/**
	 * currentVertex is the node this cursor starts on and reports through getCurrentNode.
	 */
	public PatternGraphIteratorImpl(InternalGraph graph, PatternNode currentVertex)
	{
		super(graph, currentVertex);
	}

	public PatternNode getCurrentNode()
	{
		return (PatternNode) internalGetCurrentVertex();
	}

	public boolean hasNextChild()
	{
		return internalHasNextChild();
	}

	public PatternGraphIterator nextChildIterator()
	{
		return (PatternGraphIterator) internalNextChildIterator();
	}

	public boolean hasNextParent()
	{
		return internalHasNextParent();
	}

	public PatternGraphIterator nextParentIterator()
	{
		return (PatternGraphIterator) internalNextParentIterator();
	}

	/**
	 * Casts the vertex to PatternNode, so a vertex of any other type fails here with
	 * ClassCastException.
	 */
	protected GraphIterator createGraphIterator(InternalGraph graph, Vertex nextChild)
	{
		return new PatternGraphIteratorImpl(graph, (PatternNode)nextChild);
	}
}
