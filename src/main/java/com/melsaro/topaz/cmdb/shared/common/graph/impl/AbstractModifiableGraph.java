package com.melsaro.topaz.cmdb.shared.common.graph.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.common.graph.ModifiableGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a root map of vertices that no edge points into: a vertex becomes a root when added, stops
 * being one when it becomes the second end of an edge, and becomes one again when its last
 * incoming edge is removed.
 */
public abstract class AbstractModifiableGraph extends AbstractGraph implements ModifiableGraph {
    /** Local logger */
    private static Log _logger = LogFactory.getEasyLog(loadClass("com.melsaro.topaz.cmdb.shared.common.graph.impl.AbstractModifiableGraph"));

    public AbstractModifiableGraph() {
    }

    /**
     * @param other The graph to clone from
     * @param isNeedClone If true, do a clone on the graph, and us the copy for this's members.
     * Otherwise, create the graph using the other's members.
     * @throws CloneNotSupportedException
     */
    public AbstractModifiableGraph(Graph other, boolean isNeedClone) throws CloneNotSupportedException {
        // With isNeedClone the superclass gets a clone of other, otherwise other itself, so the
        // two graphs then share their members.
        super(isNeedClone?(Graph) ((AbstractGraph)other).clone():other);
    }

    /**
     * {@inheritDoc}
     */
    public void internalAddVertex(Vertex vertex) {
        if (vertex == null) {
            throw new IllegalArgumentException("Attempt to append null Object to graph");
        }

        // Vertex storage is created on first add, so an empty graph may hold no map at all.
        if (!internalHasVertexes()) {
            setVertexes(new HashMap());
        }

        // A duplicate vertex ID is rejected rather than overwriting, so the root map and edge
        // caches never point at a replaced vertex.
        if (internalContainsVertex(((InternalVertex)vertex).getVertexID())) {
            throw new IllegalArgumentException("Attempt to append Object [" + vertex + "] that already exist in graph");
        }

        getVertexes().put(((InternalVertex)vertex).getVertexID(), vertex);

        // A new vertex has no incoming edges yet, so it always starts as a root.
        addRoot(((InternalVertex)vertex).getVertexID());
    }

    /**
     * {@inheritDoc}
     */
    public void internalRemoveVertex(CmdbVertexID vertexID) {
        if (!internalContainsVertex(vertexID)) {
            throw new IllegalArgumentException("Attempt to remove object that doesn't exist in graph");
        }

        if (_logger.isDebugEnabled()) {
            _logger.debug("Remove object: " + internalGetVertex(vertexID));
        }

        // The vertex leaves the map before its edges are removed, so the root check in
        // internalRemoveEdge skips re-adding this vertex as a root.
        getVertexes().remove(vertexID);

        removeObjectLinks(vertexID);

        // Removed last because removing a self-loop's edge never re-adds the vertex, yet an edge
        // from another vertex is handled the same way.
        removeRoot(vertexID);
    }

    /**
     * {@inheritDoc}
     */
    public void internalAddEdge(Edge edge) {
        // Both ends must already be vertices and the edge ID must be new; otherwise nothing is
        // changed.
        validateLink(edge);

        if (!internalHasEdges()) {
            setEdges(new HashMap());
        }

        InternalEdge internalEdge = (InternalEdge)edge;
        // The edge map and both endpoint caches must be updated together; removal undoes all
        // three.
        getEdges().put(internalEdge.getEdgeID(), edge);
        addEdgeToEdgesFromVertexCache(internalEdge);
        addEdgeToEdgesToVertexCache(internalEdge);

        //The second vertex is not root any more
        removeRoot(internalEdge.getEnd2ID());
    }

    private void validateLink(Edge edge) {
        if (edge == null) {
            throw new IllegalArgumentException("Attempt to append null edge to graph");
        }

        if (!internalContainsVertex(((InternalEdge)edge).getEnd1ID())) {
            throw new IllegalArgumentException("Attempt to append edge [" + edge + "] " + "that the source object [id=" + ((InternalEdge)edge).getEnd1ID() + "] is not contained in graph");
        }

        if (!internalContainsVertex(((InternalEdge)edge).getEnd2ID())) {
            throw new IllegalArgumentException("Attempt to append edge [" + edge + "] " + "that the target object [id=" + ((InternalEdge)edge).getEnd2ID() + "] is not contained in graph");
        }

        if (internalContainsEdge(((InternalEdge)edge).getEdgeID())) {
            throw new IllegalArgumentException("Attempt to append edge [" + edge + "] that already exist in graph");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void internalRemoveEdge(CmdbEdgeID cmdbEdgeID) {
        // Looked up first so an unknown ID throws before anything is changed.
        InternalEdge removedLink = (InternalEdge)getEdges().get(cmdbEdgeID);
        if (removedLink == null) {
            throw new IllegalArgumentException("Attempt to remove Link [id=" + cmdbEdgeID + "] that doesn't exist in graph");
        }

        if (_logger.isDebugEnabled()) {
            _logger.debug("Remove Link: " + removedLink);
        }

        removedLink = (InternalEdge)getEdges().remove(cmdbEdgeID);

        removeEdgeFromedgesFromVertexCache(removedLink);
        removeEdgeFromedgesToVertexCache(removedLink);

        //Add the object to root if it donesn't have any parent links now
        if (!hasParents(removedLink.getEnd2ID()) && internalContainsVertex(removedLink.getEnd2ID())) {
            addRoot(removedLink.getEnd2ID());
        }
    }

    /**
     * remove a link from the edges from vertex cache
     * @param edge the link to remove
     */
    protected void removeEdgeFromedgesFromVertexCache(InternalEdge edge) {
        Collection edges = (Collection)getEdgesFromVertex().get(edge.getEnd1ID());
        edges.remove(edge);
        // if the edge's from vertex now has no more edgess remove the whole vertex from the map
        if (edges.isEmpty()) {
            getEdgesFromVertex().remove(edge.getEnd1ID());
        }
    }

    /**
     * remove a link from the edges to vertex cache
     * @param edge the link to remove
     */
    protected void removeEdgeFromedgesToVertexCache(InternalEdge edge) {
        Collection edges = (Collection)getEdgesToVertex().get(edge.getEnd2ID());
        edges.remove(edge);
        // if the edge's to vertex now has no more edgess remove the whole vertex from the map
        if (edges.isEmpty()) {
            getEdgesToVertex().remove(edge.getEnd2ID());
        }
    }

    private void removeObjectLinks(CmdbVertexID vertexID) {
        // Matching edges are gathered first because internalRemoveEdge changes the edge map that
        // the iterator walks.
        List linksToBeRemoved = new LinkedList();

        ReadOnlyIterator linkIterator = internalGetEdgesIterator();
        while (linkIterator.hasNext()) {
            InternalEdge edge = (InternalEdge)linkIterator.next();
            if (edge.getEnd1ID().equals(vertexID) || edge.getEnd2ID().equals(vertexID)) {
                linksToBeRemoved.add(edge);
            }
        }

        for (Iterator iterator = linksToBeRemoved.iterator(); iterator.hasNext();) {
            InternalEdge edge = (InternalEdge)iterator.next();
            internalRemoveEdge(edge.getEdgeID());
        }
    }

    private boolean hasParents(CmdbVertexID vertexID) {
        if (internalContainsVertex(vertexID)) {
            InternalGraphIterator graphIterator = internalGetGraphIterator(vertexID);
            return graphIterator.internalHasNextParent();
        } else {
            return false;
        }
    }

    private void addRoot(CmdbVertexID vertexID) {
        //Add object to root list
        if (!internalHasRoots()) {
            setRoots(new HashMap());
        }

        // The root map holds the vertex itself, so the vertex must already be in the vertex map.
        getRoots().put(vertexID, internalGetVertex(vertexID));
    }

    private void removeRoot(CmdbVertexID vertexID) {
        getRoots().remove(vertexID);
    }

    /**
    * This method simply loads a class by a String parameter
	* @param className The name of the class to load
	* @return The loaded class
	*/
	static Class loadClass(String className) {
	    try
	    {
	        // The logger is built from a class looked up by name; a missing class is rethrown as
	        // NoClassDefFoundError.
	        return Class.forName(className);
	    }
	    catch (ClassNotFoundException ex)
	    {
	        throw new NoClassDefFoundError(ex.getMessage());
	    }
	}
}
