/*
 * Stores a query pattern as a graph on top of AbstractModifiableGraph. Pattern nodes are held as
 * vertices and pattern links as edges, and both are looked up by PatternElementNumber. Each public
 * method forwards to the matching internal graph operation and casts the result back to the
 * pattern type, so only PatternNode and PatternLink objects should be added. Traversal uses
 * PatternGraphIteratorImpl, and query() hands out one PatternGraphQueryImpl per graph instance,
 * created on first use.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.impl.AbstractModifiableGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.iterator.impl.PatternGraphIteratorImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;

class BasicPatternGraph extends AbstractModifiableGraph
{
    /**
     * Built lazily by query(). Being transient, it is skipped by Java serialization, so a
     * deserialized graph starts with null here and builds a fresh query on its next query() call.
     */
    private transient PatternGraphQuery _patternGraphQuery;

    BasicPatternGraph()
    {
        super();
    }

    /**
     * Copying goes entirely through the superclass. The cached query is not carried over, so the
     * copy later builds its own query bound to itself rather than to other.
     */
    BasicPatternGraph(PatternGraph other, boolean isNeedClone) throws CloneNotSupportedException
    {
        super(other, isNeedClone);
    }

    /**
     * Called by the superclass to build iterators. The vertex is cast to PatternNode, so a start
     * vertex of another type fails with ClassCastException.
     */
    protected GraphIterator createGraphIterator(InternalGraph graph, Vertex vertex)
    {
        return new PatternGraphIteratorImpl(graph, (PatternNode)vertex);
    }

    public PatternNode getNode(PatternElementNumber nodeNumber)
    {
        return (PatternNode)internalGetVertex(nodeNumber);
    }

    public PatternLink getLink(PatternElementNumber linkNumber)
    {
        return (PatternLink)internalGetEdge(linkNumber);
    }

    /**
     * Nodes and links are both keyed by PatternElementNumber, so a single number is checked
     * against the vertices first and then against the edges.
     */
    public boolean hasDefinitionElement(PatternElementNumber elementNumber)
    {
        return internalContainsVertex(elementNumber) || internalContainsEdge(elementNumber);
    }

    public void addNode(PatternNode node)
    {
        internalAddVertex(node);
    }

    public void addLink(PatternLink link)
    {
        internalAddEdge(link);
    }

    public void removeNode(PatternElementNumber elementNumber)
    {
        internalRemoveVertex(elementNumber);
    }

    public void removeLink(PatternElementNumber elementNumber)
    {
        internalRemoveEdge(elementNumber);
    }

    public int getNodeAmount()
    {
        return internalGetVertexesAmount();
    }

    public int getLinkAmount()
    {
        return internalGetEdgesAmount();
    }

    public Collection getLinksBySource(PatternElementNumber nodeID)
    {
        return internalGetEdgesBySource(nodeID);
    }

    public Collection getLinksFromSource(PatternElementNumber nodeID)
    {
        return internalGetEdgesFromSource(nodeID);
    }

    public ReadOnlyIterator getNodesIterator()
    {
        return internalGetVertexesIterator();
    }

    public ReadOnlyIterator getLinksIterator()
    {
        return internalGetEdgesIterator();
    }

    public PatternGraphQuery query()
    {
        if(_patternGraphQuery == null)
        {
            _patternGraphQuery = new PatternGraphQueryImpl(this);
        }
        return _patternGraphQuery;
    }

}
