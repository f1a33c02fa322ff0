package com.melsaro.topaz.cmdb.shared.common.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraphQuery;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.path.InternalPath;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.InternalPathFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.path.EmptyPaths;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class InternalGraphQueryImpl implements InternalGraphQuery {
    private InternalGraph _graph;


    public InternalGraphQueryImpl(InternalGraph graph) {
        setGraph(graph);
    }

    public Paths internalGetPaths(CmdbVertexID sourceID, CmdbVertexID targetID, int depth) {
        if (!getGraph().internalContainsVertex(sourceID)) {
            throw new IllegalArgumentException("Vertex with id [" + sourceID + "] doesn't exist in graph.");
        }

        if (!getGraph().internalContainsVertex(targetID)) {
            throw new IllegalArgumentException("Vertex with id [" + targetID + "] doesn't exist in graph.");
        }

        // Depth counts edges, so a path needs at least one.
        if (depth <= 0) {
            throw new IllegalArgumentException("Depth = " + depth + " is not a positive value.");
        }

        //If source and target are equal, we need to find the loops from and to the vertex
        if (sourceID.equals(targetID)) {
            return internalGetLoops(sourceID, depth);
        }

        //If they aren't, simply find all paths between source to target
        return findPaths(sourceID, targetID, depth, new HashMap(getGraph().internalGetVertexesAmount()));
    }

    /**
     * Return all loops that start and end at the given vertex, up to a specific depth.
     *
     * @param loopRootID The vertex the loops start and end at
     * @param depth Loops max depth
     * @return Paths list found
     */

    private Paths internalGetLoops(CmdbVertexID loopRootID, int depth) {

        Map visited = new HashMap();

        InternalVertex loopRoot = (InternalVertex)getGraph().internalGetVertex(loopRootID);
        Collection neighborsEdges = getGraph().internalGetEdgesBySource(loopRootID);

        Paths resultPaths = null;
        for (Iterator iter = neighborsEdges.iterator(); iter.hasNext();) {
            InternalEdge edge = (InternalEdge) iter.next();
            // Each first edge is marked visited and never removed, so later loops from this root
            // cannot reuse an earlier first edge.
            visited.put(edge, edge);
            CmdbVertexID neighborID = edge.getOtherEnd(loopRootID);
            // One edge is already used, so depth-1 remains for the return trip to the root.
            Paths neighborLoops = findPaths(neighborID, loopRootID, depth-1, visited);
            addToPaths(neighborLoops, edge, loopRoot);
            resultPaths = appendPaths(resultPaths, neighborLoops);
        }
        if(resultPaths == null) {
            return EmptyPaths.getInstance();
        }
        return resultPaths;
    }

    /**
     * Return all possible paths between source and target on a specific depth.
     *
     * @param s_sourceID Source Object ID
     * @param s_targetID Target Object ID
     * @param depth Paths max depth
     * @param visited Vertexes and edges already visited on the current path
     * @return Paths list found
     */

    private Paths findPaths(CmdbVertexID s_sourceID, CmdbVertexID s_targetID, int depth, Map visited) {

        // Depth can reach -1 here only through internalGetLoops called with depth 1.
        if(depth<0) {
            return EmptyPaths.getInstance();
        }

        // The target check comes before the depth check, so reaching the target with exactly zero
        // depth left still counts.
        if(s_sourceID.equals(s_targetID)) {
            Paths paths = TqlResultFactory.createPaths();
            // Paths are built backwards: the target is placed first and each caller adds its edge
            // and source vertex on the way back up.
            InternalPath path = InternalPathFactory.createBackwardPath();
            path.addObject((InternalVertex)getGraph().internalGetVertex(s_sourceID));
            paths.add(path);
            return paths;
        }

        if (depth == 0) {
            return EmptyPaths.getInstance();
        }

        // Vertices on the current path are skipped, so paths found never repeat a vertex.
        if( visited.containsKey(s_sourceID)) {
            return EmptyPaths.getInstance();
        }

        // Vertex IDs and edges share the visited map as keys.
        visited.put(s_sourceID, s_sourceID);

        Paths resultPaths = null;

        InternalVertex source = (InternalVertex)getGraph().internalGetVertex(s_sourceID);
        Collection nextEdges = getGraph().internalGetEdgesBySource(s_sourceID);

        Iterator iter = nextEdges.iterator();
        while (iter.hasNext()) {
            InternalEdge nextEdge = (InternalEdge)iter.next();
            if(!visited.containsKey(nextEdge)) {
                CmdbVertexID childID = nextEdge.getOtherEnd(s_sourceID);
                Paths childPaths = findPaths(childID, s_targetID, depth-1, visited);
                addToPaths(childPaths, nextEdge, source);

                resultPaths = appendPaths(resultPaths, childPaths);
            }
        }

        // Unmarking on return lets other branches pass through this vertex, so all simple paths
        // are found, not just one per vertex.
        visited.remove(s_sourceID);

        // Null means no child produced a path, so the shared empty instance is returned.
        if(resultPaths == null) {
            return EmptyPaths.getInstance();
        }

        return resultPaths;
    }

    /**
     * Add a link and its source object to every path in paths list
     *
     * @param paths Paths list
     * @param edge Link to add to each path
     * @param vertex Object to add to each path
     */

    private void addToPaths(Paths paths, InternalEdge edge, InternalVertex vertex) {
        ReadOnlyIterator iter = paths.getPathsIterator();
        while (iter.hasNext()) {
            InternalPath path = (InternalPath)iter.next();
            // Every child path gets the same edge and source object added.
            path.addLink(edge);
            path.addObject(vertex);
        }
    }

    /**
     * Appends the list of paths to paths list
     *
     * @param paths list of paths on which append the list of paths
     * @param addedPaths Paths to add
     */

    private Paths appendPaths(Paths paths, Paths addedPaths) {
        //Don't append no paths
        if(addedPaths.size() == 0) {
            // Paths may still be null here, so the caller must treat null as empty.
            return paths;
        }

        Paths resultPaths = null;
        if(paths == null) {
            // A new Paths object is created only when the first non-empty result arrives.
            resultPaths = TqlResultFactory.createPaths();
        } else {
            resultPaths = paths;
        }

        ReadOnlyIterator iter = addedPaths.getPathsIterator();
        while (iter.hasNext()) {
            Path path = (Path)iter.next();
            resultPaths.add(path);
        }
        return resultPaths;
    }

    /**
     * @return the _graph
     */
    protected InternalGraph getGraph() {
        return _graph;
    }

    /**
     * @param graph the _graph to set
     */
    private void setGraph(InternalGraph graph) {
        if(graph == null) {
            throw new IllegalArgumentException("Graph was null.");
        }
        this._graph = graph;
    }
}
