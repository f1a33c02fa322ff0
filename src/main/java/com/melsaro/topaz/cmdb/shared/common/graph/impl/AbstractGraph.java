package com.melsaro.topaz.cmdb.shared.common.graph.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.common.graph.GraphQuery;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyMultiIteratorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Keeps edges, vertexes and roots in maps keyed by id, plus two derived indexes of edges keyed by
 * end1 and end2 that must be kept in step with the edge map.
 */
public abstract class AbstractGraph extends CmdbMutableBean implements InternalGraph, Cloneable
{
	private static Log _logger = LogFactory.getEasyLog(AbstractGraph.class);

	private Map/* <CmdbVertexID, AbstractVertex> */_vertexes;
	private Map/* <CmdbEdgeID, AbstractEdge> */_edges;
	private Map/* <CmdbVertexID, Collection<Edge>> */_edgesFromVertex;
	private Map/* <CmdbVertexID, Collection<Edge>> */_edgesToVertex;
	private Map/* <CmdbVertexID, Vertex> */_roots;
	private transient GraphQuery _graphQuery;

	/**
	 * Construct an empty 'AbstractGraph' instance..
	 */
	public AbstractGraph()
	{
		// Only the two edge indexes are created here; vertexes, edges and roots stay null until
		// set, and the internalHas checks treat null the same as empty.
		super();
		setEdgesFromVertex(new HashMap());
		setEdgesToVertex(new HashMap());
	}

	/**
	 * Construct an instance of 'AbstractGraph' from another one.
	 * 
	 * @param other
	 *                AbstractGraph input object
	 */
	public AbstractGraph(Graph other)
	{
		if(other != null)
		{
			// Shares the other graph's edge, vertex and root maps rather than copying them, so
			// later changes to those maps show in both graphs.
			setEdges(((AbstractGraph) other).getEdges());
			setVertexes(((AbstractGraph) other).getVertexes());
			setRoots(((AbstractGraph) other).getRoots());
			// The indexes are rebuilt fresh from the other graph's edges, so each graph owns its
			// own index maps.
			constructEdgesFromVertex((AbstractGraph) other);
			constructEdgesToVertex((AbstractGraph) other);
		}
		else
		{
			throw new IllegalArgumentException("Attempt to create Graph instance from 'null' input graph");
		}
	}

	public boolean internalHasRoots()
	{
		return (getRoots() != null) && (!getRoots().isEmpty());
	}

	/**
	 * Scans every edge, so the cost grows with the whole graph rather than with the vertex's
	 * degree; an edge matching on either end is added once.
	 */
	public Collection internalGetEdgesBySource(CmdbVertexID sourceVertexID)
	{
		ReadOnlyIterator itr = internalGetEdgesIterator();
		if(itr.hasNext() == false)
		{
			return Collections.EMPTY_LIST;
		}

		Collection edges = new ArrayList();
		while(itr.hasNext())
		{
			InternalEdge edge = (InternalEdge)itr.next();
			if(edge.getEnd1ID().equals(sourceVertexID))
			{
				edges.add(edge);
			}
			else if(edge.getEnd2ID().equals(sourceVertexID))
			{
				edges.add(edge);
			}
		}
		return edges;
	}

	/**
	 * Returns the outgoing internal edges for the specified id of the an element
	 * @param sourceVertexID the id of the element that the requested edges are related to
	 * @return a collection of internal edges
	 */
	public Collection internalGetEdgesFromSource(CmdbVertexID sourceVertexID)
	{
		// Backed by the index built from end1, so it holds only edges already registered through
		// addEdgeToEdgesFromVertexCache.
		Collection edges = (Collection)this.getEdgesFromVertex().get(sourceVertexID);
		if (edges == null)
		{
			return Collections.EMPTY_LIST;
		}
		// The wrapper blocks callers from changing the cached list, but later additions to it
		// still appear through the returned view.
		return Collections.unmodifiableCollection(edges);
	}

	/**
	 * Returns the incoming internal edges for the specified id of the an element
	 * @param sourceVertexID the id of the element that the requested edges are related to
	 * @return a collection of internal edges
	 */
	public Collection internalGetEdgesToSource(CmdbVertexID sourceVertexID)
	{
		// Backed by the index keyed on end2; a missing key means no incoming edges, not an unknown
		// vertex.
		Collection edges = (Collection)this.getEdgesToVertex().get(sourceVertexID);
		if (edges == null)
		{
			return Collections.EMPTY_LIST;
		}
		return Collections.unmodifiableCollection(edges);

	}

	public boolean internalIsRoot(CmdbVertexID vertexID)
	{
		return (internalHasRoots() && (getRoots().containsKey(vertexID)));
	}

	/**
	 * Answers the 'CmdbDigest' bean's digest property. The digest is calculated across all 'roots', 'vertexes' and
	 * 'edges' of this 'Graph' object.
	 * 
	 * @return CmdbDigest
	 */

	public CmdbDigest getDigest()
	{
		// put all iterators of this Graph's roots, vertexes and edges into one collection
		ArrayList iterators = new ArrayList(3);
		// Empty or null parts add no iterator, so the multi-iterator only walks parts that have
		// elements.
		Iterator rootsIterator = internalHasRoots() ? getRoots().values().iterator() : null;
		Iterator vertexesIterator = internalHasVertexes() ? getVertexes().values().iterator() : null;
		Iterator edgesIterator = internalHasEdges() ? getEdges().values().iterator() : null;

		if(rootsIterator != null)
		{
			iterators.add(rootsIterator);
		}
		if(vertexesIterator != null)
		{
			iterators.add(vertexesIterator);
		}
		if(edgesIterator != null)
		{
			iterators.add(edgesIterator);
		}

		// create "multi-iterator" for Graph elements
		ReadOnlyMultiIteratorImpl multiIterator = new ReadOnlyMultiIteratorImpl(iterators.iterator());

		// calculate number of elements in "multi-iterator"
		int size = internalGetRootsAmount() + internalGetVertexesAmount() + internalGetEdgesAmount();

		// The size must match the total count of the iterators added above; both come from the
		// same internalHas checks, so an empty part contributes 0 to each. A root also held in the
		// vertex map is walked and counted twice.
		return CmdbDigestFactory.generateDigest(multiIterator, size);
	}

	/**
	 * Answers the first root of the 'Graph' bean. If there are no roots, an error is logged and null is returned.
	 * This root is where the graph traversal starts from.
	 */
	public Vertex internalGetRoot()
	{
		if(!internalHasRoots())
		{
			_logger.error("Can't get graph root: the roots table is empty");
			return null;
		}
		// Which root comes first depends on the roots map's iteration order, which is unspecified
		// for a HashMap.
		return (Vertex) getRoots().values().iterator().next();
	}

	/**
	 * Answers a 'ReadOnlyIterator' instance to iterate through 'Graph' bean's 'root' elements. If there are no 'root'
	 * elements, then the returned iterator is empty.
	 */

	public ReadOnlyIterator internalGetRootsIterator()
	{
		if(internalHasRoots())
		{
			return new ReadOnlyIteratorImpl(getRoots().values().iterator());
		}
		else
		{
			return EmptyIterator.getInstance();
		}
	}

	/**
	 * Answers the number of root elements in AbstractGraph.
	 */

	public int internalGetRootsAmount()
	{
		if(internalHasRoots())
		{
			return getRoots().size();
		}
		else
		{
			return 0;
		}
	}


	/**
	 * Answers an 'Vertex' instance from the Graph.
	 */

	public Vertex internalGetVertex(CmdbVertexID cmdbVertexID)
	{
		// Passing null as the default makes a missing vertex and a stored null value both end in
		// NoSuchElementException.
		Vertex returnVertex = internalGetVertex(cmdbVertexID, null);
		if(returnVertex == null)
		{
			throw new NoSuchElementException("Vertex with [id=" + cmdbVertexID + "] doesn't exist in graph");
		}

		return returnVertex;
	}

	/**
	 * Answers an 'Vertex' instance from the Graph identified by the parameter.
	 */

	public Vertex internalGetVertex(CmdbVertexID cmdbVertexID, Vertex defaultVertex)
	{
		Vertex vertex = null;
		if(internalHasVertexes())
		{
			vertex = (Vertex) getVertexes().get(cmdbVertexID);
		}

		return vertex != null ? vertex : defaultVertex;
	}

	/**
	 * Answers true, if AbstractGraph contains an Vertex identified by the vertexID parameter.
	 */

	public boolean internalContainsVertex(CmdbVertexID vertexID)
	{
		if(internalHasVertexes())
		{
			return getVertexes().containsKey(vertexID);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Answers a 'ReadOnlyIterator' instance to iterate through 'Graph' bean's 'vertexes' property. If there are not
	 * 'vertexes' elements, then the returned iterator is empty.
	 */

	public ReadOnlyIterator internalGetVertexesIterator()
	{
		if(internalHasVertexes())
		{
			return new ReadOnlyIteratorImpl(getVertexes().values().iterator());
		}
		else
		{
			return EmptyIterator.getInstance();
		}
	}

	/**
	 * Answers the number of Vertex elements in AbstractGraph.
	 */

	public int internalGetVertexesAmount()
	{
		if(internalHasVertexes())
		{
			return getVertexes().size();
		}
		else
		{
			return 0;
		}
	}

	public boolean internalHasVertexes()
	{
		return (getVertexes() != null) && (!getVertexes().isEmpty());
	}

	/**
	 * Answers a 'ReadOnlyIterator' instance to iterate through 'Graph' bean's 'edges' property. If there are not
	 * 'edges' elements, then the returned iterator is empty.
	 */

	public ReadOnlyIterator internalGetEdgesIterator()
	{
		if(internalHasEdges())
		{
			return new ReadOnlyIteratorImpl(getEdges().values().iterator());
		}
		else
		{
			return EmptyIterator.getInstance();
		}
	}

	/**
	 * Answers the number of Edge elements from AbstractGraph.
	 */

	public int internalGetEdgesAmount()
	{
		if(internalHasEdges())
		{
			return getEdges().size();
		}
		else
		{
			return 0;
		}
	}

	public boolean internalHasEdges()
	{
		return (getEdges() != null) && (!getEdges().isEmpty());
	}

	/**
	 * Answers true, if AbstractGraph contains an Edge instance identified by the edgeID.
	 */

	public boolean internalContainsEdge(CmdbEdgeID edgeID)
	{
		if(internalHasEdges())
		{
			return getEdges().containsKey(edgeID);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Answers an 'Edge' instance from the Graph identified by the parameter.
	 */

	public Edge internalGetEdge(CmdbEdgeID edgeID)
	{
		Edge returnEdge = internalHasEdges() ? (Edge) getEdges().get(edgeID) : null;
		if(returnEdge == null)
		{
			throw new NoSuchElementException("edge with [id=" + edgeID + "] doesn't exist in graph");
		}

		return returnEdge;
	}


	/**
	 * Answers an 'Edge' instance from the Graph identified by the parameter.
	 */

	public Edge internalGetEdge(CmdbEdgeID edgeID, Edge defaultEdge)
	{
		Edge edge = null;
		if(internalHasEdges())
		{
			edge = (Edge) getEdges().get(edgeID);
		}

		return edge != null ? edge : defaultEdge;
	}

	public InternalGraphIterator internalGetGraphIterator()
	{
		// If the graph has no roots, internalGetRoot logs an error and returns null, and that null
		// is handed to createGraphIterator.
		return (InternalGraphIterator)createGraphIterator(this, internalGetRoot());
	}

	public InternalGraphIterator internalGetGraphIterator(CmdbVertexID vertexID)
	{
		if(internalContainsVertex(vertexID))
		{
			return (InternalGraphIterator)createGraphIterator(this, internalGetVertex(vertexID));
		}
		throw new NoSuchElementException("Attempt to create InternalGraphIterator for vertex [id="+
			    vertexID + "] that doesn't exist in graph");
	}

	protected abstract GraphIterator createGraphIterator(InternalGraph graph, Vertex vertex);

	public GraphQuery internalQuery()
	{
		throw new UnsupportedOperationException();
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof AbstractGraph))
			return false;

		final AbstractGraph readOnlyGraphModel = (AbstractGraph) o;

		// Only edges, vertexes and roots are compared; the edge indexes are derived from edges and
		// are left out, and hashCode uses the same three maps.
		if (_edges != null ? !_edges.equals(readOnlyGraphModel._edges) : readOnlyGraphModel._edges != null)
			return false;
		if (_vertexes != null ? !_vertexes.equals(readOnlyGraphModel._vertexes) : readOnlyGraphModel._vertexes != null)
			return false;
		if (_roots != null ? !_roots.equals(readOnlyGraphModel._roots) : readOnlyGraphModel._roots != null)
			return false;

		return true;
	}

	public int hashCode()
	{
		int result = _vertexes != null ? _vertexes.hashCode() : 0;
		result = 29 * result + (_edges != null ? _edges.hashCode() : 0);
		result = 29 * result + (_roots != null ? _roots.hashCode() : 0);
		return result;
	}

	/**
	 * The edge, vertex and root maps are copied shallowly; empty or null maps are not copied and
	 * stay shared with the original. The casts require these maps to be HashMaps.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		final AbstractGraph clonedReadOnlyGraphModel = (AbstractGraph) super.clone();
		if (this.internalHasEdges())
		{
			clonedReadOnlyGraphModel.setEdges((Map)((HashMap)getEdges()).clone());
		}
		// The clone gets its own edge index maps, rebuilt from this graph's edges.
		clonedReadOnlyGraphModel.constructEdgesFromVertex(this);
		clonedReadOnlyGraphModel.constructEdgesToVertex(this);
		if (this.internalHasVertexes())
		{
			clonedReadOnlyGraphModel.setVertexes((Map)((HashMap)getVertexes()).clone());
		}
		if (this.internalHasRoots())
		{
			clonedReadOnlyGraphModel.setRoots((Map)((HashMap)getRoots()).clone());
		}
		return clonedReadOnlyGraphModel;
	}

	private void constructEdgesFromVertex(AbstractGraph graph)
	{
		setEdgesFromVertex(new HashMap());
		ReadOnlyIterator edgesItr = graph.internalGetEdgesIterator();
		while (edgesItr.hasNext())
		{
			InternalEdge edge = (InternalEdge) edgesItr.next();
			addEdgeToEdgesFromVertexCache(edge);
		}
	}

	private void constructEdgesToVertex(AbstractGraph graph)
	{
		setEdgesToVertex(new HashMap());
		ReadOnlyIterator edgesItr = graph.internalGetEdgesIterator();
		while (edgesItr.hasNext())
		{
			InternalEdge edge = (InternalEdge) edgesItr.next();
			addEdgeToEdgesToVertexCache(edge);
		}
	}

	/**
	 * Creates the list for an end1 vertex on first use; an edge added twice is listed twice, since
	 * an ArrayList does not remove duplicates.
	 */
	protected void addEdgeToEdgesFromVertexCache(InternalEdge edge)
	{
		Map edgesFromVertex = getEdgesFromVertex();
		Collection vertextEdges;
		if (!edgesFromVertex.containsKey(edge.getEnd1ID()))
		{
			vertextEdges = new ArrayList();
			edgesFromVertex.put(edge.getEnd1ID(), vertextEdges);
		}
		else
		{
			vertextEdges = (Collection)edgesFromVertex.get(edge.getEnd1ID());
		}
		vertextEdges.add(edge);
	}

	/**
	 * Same as the end1 index but keyed by end2, so a self-loop appears once in each index.
	 */
	protected void addEdgeToEdgesToVertexCache(InternalEdge edge)
	{
		Map edgesToVertex = getEdgesToVertex();
		Collection vertextEdges;
		if (!edgesToVertex.containsKey(edge.getEnd2ID()))
		{
			vertextEdges = new ArrayList();
			edgesToVertex.put(edge.getEnd2ID(), vertextEdges);
		}
		else
		{
			vertextEdges = (Collection)edgesToVertex.get(edge.getEnd2ID());
		}
		vertextEdges.add(edge);
	}

	protected Map getVertexes()
	{
		return _vertexes;
	}

	protected void setVertexes(Map elements)
	{
		this._vertexes = elements;
	}

	protected Map getEdges()
	{
		return _edges;
	}

	protected void setEdges(Map edges)
	{
		_edges = edges;
	}

	protected void setRoots(Map roots)
	{
		_roots = roots;
	}

	protected Map getRoots()
	{
		return _roots;
	}

	protected Map getEdgesFromVertex()
	{
		return _edgesFromVertex;
	}

	protected void setEdgesFromVertex(Map edgesFromVertex)
	{
		_edgesFromVertex = edgesFromVertex;
	}

	protected Map getEdgesToVertex()
	{
		return _edgesToVertex;
	}

	protected void setEdgesToVertex(Map edgesToVertex)
	{
		_edgesToVertex = edgesToVertex;
	}
}
