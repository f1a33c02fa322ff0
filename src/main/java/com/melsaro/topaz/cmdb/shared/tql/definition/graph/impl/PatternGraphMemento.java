/*
 * Converts a pattern graph to and from the generic CMDB graph form. Writing puts a pattern-graph
 * root object over the graph's elements. Reading looks up the memento registered for each child's
 * type, rebuilds nodes at once and holds back every other element as a link. Links are added only
 * after all nodes, so each link finds its end nodes already in the graph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternMemento;

import java.util.ArrayList;

public class PatternGraphMemento extends AbstractTqlMemento
{
    static final String PATTERN_NODES = "pattern_nodes";
    static final String PATTERN_LINKS = "pattern_links";


    public PatternGraphMemento()
    {
    }

    public PatternGraphMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    /**
     * The bean must be a PatternGraph, or the cast throws ClassCastException. A root object of
     * PatternMemento.PATTERN_GRAPH_TYPE is created, and toCmdbGraphList serializes every element
     * from the graph's iterator beneath it.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int indexInFather)
    {
        CmdbObject patternGraphRoot = createObject(PatternMemento.PATTERN_GRAPH_TYPE, null);

        PatternGraph patternGraph = (PatternGraph) bean;

        ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(
                patternGraphRoot, patternGraph.getElementsIterator()
                );

        return cmdbGraph;
    }

    /**
     * Walks only the direct children of graphIterator. Each child's own iterator is passed to its
     * memento, so nested content is decoded by that memento.
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphIterator)
    {
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

        ArrayList links = new ArrayList();

        while (graphIterator.hasNextChild())
        {
            CmdbGraphIterator cmdbGraphIterator = graphIterator.nextChildIterator();
            CmdbObject element = cmdbGraphIterator.getCurrentObject();
            String className = element.getType();
            // A child whose type has no memento stops the whole read with
            // IllegalArgumentException, discarding the graph built so far.
            AbstractCmdbMemento cmdbMemento = (AbstractCmdbMemento) getMementoRepository().get(className);
            if (cmdbMemento == null)
            {
                throw new IllegalArgumentException("Missing memento entry for class " + className);

            }
            // Plain nodes and subgraph nodes are both turned into modifiable nodes before adding.
            // Any other registered type, including compound and join-function links, falls to the
            // link branch.
            if (className.equals(PatternNodeMemento.NODE_TYPE))
            {
                patternGraph.addNode(((PatternNode) cmdbMemento.fromCmdbGraph(cmdbGraphIterator)).toModifiableNode());
            }
            else if (className.equals(PatternNodeWithSubGraphMemento.SUB_NODE_TYPE))
            {
                patternGraph.addNode(((PatternNodeWithSubGraph) cmdbMemento.fromCmdbGraph(cmdbGraphIterator))
                        .toModifiableNode());
            }
            else
            {
                // Instantiate the link last! The reason is that the
                // link references to nodes, and we want to create nodes
                // first, so we have something to point to.
                links.add((PatternLink) cmdbMemento.fromCmdbGraph(cmdbGraphIterator));
            }
        }

        // Links are added in the order their children were read.
        for (int k = 0; k < links.size(); k++)
        {
            patternGraph.addLink(((PatternLink) links.get(k)).toModifiableLink());
        }
        return patternGraph;
    }
}
