/*
 * Converts a pattern triple to and from a CMDB graph. toCmdbGraph builds a root object of the
 * triple type and links it by "contains" to three subgraphs made by the node and link mementos.
 * fromCmdbGraph walks the root's children and rebuilds each one with the memento that matches its
 * object type. The source and target node subgraphs are told apart by index: the source is
 * converted with 1 and the target with 2, and on reading, a node whose "index" property equals 1
 * becomes the source.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;

/**
 * Memento for PatternTriple. A Pattern Triple is created by 2 facades (Start and end) - nodes, and a
 * link that holds the relation between 2 nodes.
 */
public class PatternTripleMemento extends AbstractTqlMemento
{

    /**
     * Type of the root object that ties the two nodes and the link of a triple together.
     */
    public static final String PatternTrilpeType = getClassName(PatternTriple.class.getName());

    public PatternTripleMemento() {

    }

    public PatternTripleMemento(DataFactory factory) {
        super(factory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        PatternTriple trilpe = (PatternTriple)cmdbBeanData;
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        CmdbObject root = createObject(PatternTrilpeType);

        PatternNodeMemento nodeMemento = new PatternNodeMemento();

        CmdbGraph srcGraph = nodeMemento.toCmdbGraph(trilpe.getSourceNode(), 1);
        CmdbGraph targetGraph = nodeMemento.toCmdbGraph(trilpe.getTargetNode(),2);

        PatternLinkMemento linkMemento = new PatternLinkMemento();

        CmdbGraph linkGraph = linkMemento.toCmdbGraph(trilpe.getLink(), 3);

        // Each part hangs from the root by its own "contains" link, so the reader reaches all
        // three as children of the root.
        CmdbLink cmdbLink1 = createLink(root.getID(), srcGraph.getRoot().getID(), "contains");
        CmdbLink cmdbLink2 = createLink(root.getID(), targetGraph.getRoot().getID(), "contains");
        CmdbLink cmdbLink3 = createLink(root.getID(), linkGraph.getRoot().getID(), "contains");

        graph.addObject(root);
        graph.addGraph(srcGraph);
        graph.addGraph(targetGraph);
        graph.addGraph(linkGraph);
        graph.addLink(cmdbLink1);
        graph.addLink(cmdbLink2);
        graph.addLink(cmdbLink3);

        return graph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr) {

        PatternNode src = null,target = null;
        PatternLink link = null;

        // Child order carries no meaning here, because roles come from each child's type and
        // index; a child of any other type is skipped.
        while (graphItr.hasNextChild()) {
            CmdbGraphIterator graphItr2 = graphItr.nextChildIterator();

            if (graphItr2.getCurrentObject().getType().equals(PatternLinkMemento.LINK_TYPE)) {
                link = (PatternLink)new PatternLinkMemento().fromCmdbGraph(graphItr2);
            } else if (graphItr2.getCurrentObject().getType().equals(PatternNodeMemento.NODE_TYPE)){
                PatternNode node = (PatternNode)new PatternNodeMemento().fromCmdbGraph(graphItr2);
                // A node child with index 2, or any value other than 1, is taken as the target.
                // The cast assumes the property holds an Integer.
                Integer index = (Integer) graphItr2.getCurrentObject().getProperty("index").getValue();
                if (index.equals(new Integer(1))) {
                    src = node;
                } else {
                    target = node;
                }

            }
        }

        // Parts are passed in source, link, target order; a part whose child was not found is
        // passed as null.
        return PatternGraphFactory.createTriple(src,link,target);
    }

}
