package com.melsaro.topaz.cmdb.shared.common.graph.iterator.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Collection;

/**
 * Class that enable to traverse the graph according to structure
 *
 */
public abstract class GraphIteratorImpl extends CmdbMutableBean implements InternalGraphIterator
{
	/**
	 * Graph and current vertex are set once in the constructor and are never null afterwards.
	 */
	private InternalGraph		_graph;
	private InternalVertex		_currentVertex;
	/**
	 * Both edge iterators start null and are built on first use, so constructing an iterator costs
	 * no edge lookup.
	 */
	private ReadOnlyIterator	_childrenIterator;
	private ReadOnlyIterator	_parentIterator;

	/**
	 * Constructor
	 */
	public GraphIteratorImpl(Graph graph, Vertex currentVertex)
	{
		// The casts fail with ClassCastException unless the arguments are the internal
		// implementations; null fails in the setters instead.
		this.setGraph((InternalGraph)graph);
		this.setCurrentVertex((InternalVertex)currentVertex);
	}

	/**
	 * Internal use only.
	 * @return true if there are more sons to this iterator
	 */
	public boolean internalHasNextChild()
	{
		return this.getChildrenIterator().hasNext();
	}

	/**
	 * Move to the next son.
	 * @return the GraphIterator for the next son
	 */
	public InternalGraphIterator internalNextChildIterator()
	{
		// Consumes one outgoing edge; calling this with no edge left throws as the underlying
		// iterator does, so check internalHasNextChild first.
		InternalEdge nextEdge = (InternalEdge)this.getChildrenIterator().next();
		// Children are reached via the edge's end2, parents via end1; swapping them reverses the
		// traversal direction.
		Vertex nextChild = this.getGraph().internalGetVertex(nextEdge.getEnd2ID());
		// The subclass decides the concrete iterator type; it must return an InternalGraphIterator
		// or this cast fails.
		return (InternalGraphIterator)this.createGraphIterator(this.getGraph(), nextChild);
	}

	/**
	 * Creates the iterator positioned on the given vertex of the graph
	 */
	abstract protected GraphIterator createGraphIterator(InternalGraph graph, Vertex currentVertex);

	/**
	 * Notifies if this interator has parents.Internal use only.
	 * @return true if there are more parents to this iterator
	 */
	public boolean internalHasNextParent()
	{
		return this.getParentIterator().hasNext();
	}

	/**
	 * Move to the next parent
	 * @return the GraphIterator for the next parent
	 */
	public InternalGraphIterator internalNextParentIterator()
	{
		// Consumes one incoming edge; call internalHasNextParent first.
		InternalEdge nextEdge = (InternalEdge)this.getParentIterator().next();
		Vertex nextParent = this.getGraph().internalGetVertex(nextEdge.getEnd1ID());
		return (InternalGraphIterator)this.createGraphIterator(this.getGraph(), nextParent);
	}

	/**
	 * Builds
	 * @return the iterator that allows to traverse over the children of the
	 * current vertex ID.
	 */
	private ReadOnlyIterator makeChildrenIterator()
	{
		// The edge collection is read once, at first use; edges added to the graph afterwards are
		// not seen by this iterator.
		Collection edges = this.getGraph().internalGetEdgesFromSource(this.internalGetCurrentVertex().getVertexID());
		return new ReadOnlyIteratorImpl(edges.iterator());
	}

	/**
	 * @return the iterator that allows to traverse over the parents of the
	 * current vertex ID.
	 */
	private ReadOnlyIterator makeParentIterator()
	{
		Collection edges = this.getGraph().internalGetEdgesToSource(this.internalGetCurrentVertex().getVertexID());
		return new ReadOnlyIteratorImpl(edges.iterator());
	}

	/**
	 * @return a reference to the graph associated with this iterator.
	 */
	protected InternalGraph getGraph()
	{
		return _graph;
	}

	private void setGraph(InternalGraph graph)
	{
		if (graph == null)
		{
			throw new IllegalArgumentException("Attempt to set 'null' graph");
		}
		_graph = graph;
	}

	private void setCurrentVertex(InternalVertex currentVertex)
	{
		if (currentVertex == null)
		{
			throw new IllegalArgumentException("Attempt to set 'null' current element");
		}
		_currentVertex = currentVertex;
	}

	public InternalVertex internalGetCurrentVertex()
	{
		return _currentVertex;
	}

	/**
	 * @return an iterator that traverse over the children of the current vertex ID.
	 */
	private ReadOnlyIterator getChildrenIterator()
	{
		// Lazy creation means hasNext and next share one iterator; rebuilding it each call would
		// restart from the first edge.
		if (_childrenIterator == null)
		{
			this.setChildrenIterator(this.makeChildrenIterator());
		}
		return _childrenIterator;
	}

	private void setChildrenIterator(ReadOnlyIterator childrenIterator)
	{
		_childrenIterator = childrenIterator;
	}

	/**
	 * @return an iterator that traverse over the parents of the current vertex ID.
	 */
	private ReadOnlyIterator getParentIterator()
	{
		if (_parentIterator == null)
		{
			this.setParentIterator(this.makeParentIterator());
		}
		return _parentIterator;
	}

	private void setParentIterator(ReadOnlyIterator parentIterator)
	{
		_parentIterator = parentIterator;
	}

	public CmdbDigest getDigest()
	{
		// Iterators have no digest; any digest request fails.
		throw new UnsupportedOperationException("");
	}
}
