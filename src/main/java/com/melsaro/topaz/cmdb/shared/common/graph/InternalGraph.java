package com.melsaro.topaz.cmdb.shared.common.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.digest.Digestible;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;

/**
 * Advanced internal functionality of the graph.
 * <p/>
 * IMPORTANT: Internal implementation should USE ONLY CmdbVertexID and CmdbEdgeID when manipulating with
 * the graph.
 *
 */
public interface InternalGraph extends Graph, Digestible
{

    /**
     * Returns true if the specified vertex is root.
     * <p/>
     * This method should be implemented as contains(vertexID) && getVertex(vertexID).isRoot()
     *
     * @param vertexID selected vertex ID
     * @return true if the specified vertex is root, or false fo any other case. (false covers the cases when graph
     *         doesn't contains specified vertex.)
     */
    public boolean internalIsRoot(CmdbVertexID vertexID);

    /**
     * @return reference to root or null if root is not set
     */
    public Vertex internalGetRoot();

    /**
     * @return true if roots have values.
     */
    public boolean internalHasRoots();

    /**
     * Returns all edges whose ends contain from.
     * <p/>
     * Returning edges should connect from with some other Vertexes. No lone edges should be returned.
     *
     * @param from vertex that has some edge
     * @return all edges whose ends contain from
     */
    public Collection internalGetEdgesBySource(CmdbVertexID from);

    /**
     * Returns all children edges of provided vertex.
     * <p/>
     * If vertex doesn't exists in graph or has no children, empty
     * collection should be returned.
     *
     * @param from CmdbVertexId for vertex to check.
     * @return all children edges of the vertex.
     */
    public Collection internalGetEdgesFromSource(CmdbVertexID from);

    /**
     * Returns all parent edges of provided vertex.
     * <p/>
     * If vertex doesn't exists in graph or has no parents, empty
     * collection should be returned.
     *
     * @param from CmdbVertexId for vertex to check.
     * @return all parent edges of the vertex.
     */
    public Collection internalGetEdgesToSource(CmdbVertexID from);

    /**
     * @return amount of roots set in the graph
     */
    public int internalGetRootsAmount();

    /**
     * Returns a iterator of the roots. Changing of the roots iterator won't influence:
     * - structure of the graph
     * - logic of the Graph/History...
     *
     * @return roots iterator of the graph
     */
    public ReadOnlyIterator internalGetRootsIterator();

    /**
     * Single-argument lookup; the overload below takes a default value returned instead.
     */
    Vertex internalGetVertex(CmdbVertexID from);

    Vertex internalGetVertex(CmdbVertexID from, Vertex def);

    ReadOnlyIterator internalGetVertexesIterator();

    int internalGetVertexesAmount();

    boolean internalHasVertexes();

    boolean internalContainsVertex(CmdbVertexID vertexID);

    ReadOnlyIterator internalGetEdgesIterator();

    int internalGetEdgesAmount();

    boolean internalHasEdges();

    boolean internalContainsEdge(CmdbEdgeID edgeID);

    Edge internalGetEdge(CmdbEdgeID from);

    Edge internalGetEdge(CmdbEdgeID from, Edge def);


    /**
     * Returns graph iterator of the graph starting from first root.
     * <p/>
     * Please use this method ONLY AND ONLY IF YOU KNOW WHAT YOU ARE DOING!
     *
     * @return Returns graph iterator of the graph starting from first root.
     */
    public InternalGraphIterator internalGetGraphIterator();

    /**
     * Returns graph iterator of the graph starting from vertex.
     * <p/>
     * Of course, vertID should be valid vertex ID, but even in this case the implementation
     * can return new GraphIterator with 0 vertexes (this is valid).
     * <p/>
     * Please use this method ONLY AND ONLY IF YOU KNOW WHAT YOU ARE DOING!
     *
     * @param vertID first vertex ID that iterator will iterate structure from.
     * @return Returns graph iterator of the graph starting from vertID.
     */
    public InternalGraphIterator internalGetGraphIterator(CmdbVertexID vertID);

    /**
     * Returns a GraphQuery, which may need a cast to InternalGraphQuery to reach path queries.
     */
    public GraphQuery internalQuery();

    /**
     * An internal graph utilities.
     */
    public static class Utils
    {

        /**
         * Prints each root's subtree in turn, so a vertex reachable from several roots appears
         * once per root.
         */
        public static String toString(InternalGraph graph)
        {
            StringBuffer sb = new StringBuffer();
            ReadOnlyIterator iterator = graph.internalGetRootsIterator();
            while (iterator.hasNext())
            {
                InternalVertex root = (InternalVertex) iterator.next();
                // Each root starts at depth 0 and gets its own iterator rooted at that vertex.
                sb.append(toString(graph.internalGetGraphIterator(root.getVertexID()), 0));
            }

            return sb.toString();
        }

        public static String toString(InternalGraphIterator iterator)
        {
            return toString(iterator, 0).toString();
        }

        /**
         * Returns a new buffer so the public overloads can append or convert it.
         */
        private static StringBuffer toString(InternalGraphIterator iterator, int tab)
        {
            StringBuffer structure = new StringBuffer();
            toString(iterator, tab, structure);
            return structure;
        }

        /**
         * Depth-first: a vertex is printed before its children, which are indented one level
         * deeper; a null current vertex prints nothing.
         */
        private static void toString(InternalGraphIterator iterator, int tab, StringBuffer structure)
        {
            InternalVertex focusedVertex = iterator.internalGetCurrentVertex();

            if (focusedVertex != null)
            {
                addTabs(tab, structure);
                structure.append(focusedVertex).append('\n');

                while (iterator.internalHasNextChild())
                    toString(iterator.internalNextChildIterator(), tab + 1, structure);
            }
        }

        private static void addTabs(int i, StringBuffer structure)
        {
            // Appends one marker per level; zero or negative depth appends nothing.
            while (i-- > 0)
                structure.append("-|--------");
        }
    }
}
