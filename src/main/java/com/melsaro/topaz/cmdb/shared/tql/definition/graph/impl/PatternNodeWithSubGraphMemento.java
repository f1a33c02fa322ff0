/*
 * Extends the node memento for nodes that carry a sub-graph parameter. toCmdbGraph writes the node
 * as usual under SUB_NODE_TYPE, adds the parameter's own graph from SubgraphParameterMemento, and
 * joins the two with a contains link. fromCmdbGraph walks the node's children and rebuilds the
 * parameter from the child of SubgraphParameterMemento's type. It then builds the node through
 * PatternGraphFactory.createSubGraphNode.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;

public class PatternNodeWithSubGraphMemento extends PatternNodeMemento {

    public static final String SUB_NODE_TYPE = AbstractCmdbMemento.getClassName(PatternNodeWithSubGraph.class.getName());

    public PatternNodeWithSubGraphMemento() {
    }

    public PatternNodeWithSubGraphMemento(DataFactory df) {
        super(df);
    }

    public String getType() {
        return SUB_NODE_TYPE;
    }


    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr) {
        CmdbObject nodeObject = graphItr.getCurrentObject();
        NodeLinksCondition condition = null;
        PatternNodeSubGraphParameter parameter = null;

        // Every child is visited, and children of other types are skipped. If several match, the
        // last one read wins; with none, the parameter stays null.
        while (graphItr.hasNextChild()) {
            CmdbGraphIterator itr = graphItr.nextChildIterator();
            if (itr.getCurrentObject().getType().equals(SubgraphParameterMemento.SUBGRAPHPARAM_TYPE)) {
                parameter = getSubGraphNodeParameter(nodeObject, itr);
            }
        }

        // The links condition is read the same way as for a plain node, through the inherited
        // getNodeLinksCondition.
        condition = getNodeLinksCondition(graphItr);
        return PatternGraphFactory.createSubGraphNode(getElementNumber(nodeObject), getElementCondition(nodeObject, graphItr), /* elementCondition */getIsVisible(nodeObject)/* visible */, condition, getName(nodeObject), parameter);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cpe, int relativeDepth) {
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        PatternNodeWithSubGraph node = (PatternNodeWithSubGraph) cpe;
        // The inherited three-argument toCmdbGraph is given SUB_NODE_TYPE, so the stored node
        // object is tagged with the sub-graph node type.
        CmdbGraph nodeGraph = super.toCmdbGraph(cpe, relativeDepth, SUB_NODE_TYPE);
        graph.addGraph(nodeGraph);
        CmdbObject root = graph.getRoot();

        SubgraphParameterMemento parameterMemento = new SubgraphParameterMemento();
        CmdbGraph parameterGraph = parameterMemento.toCmdbGraph(node.getSubGraphParameter());
        graph.addGraph(parameterGraph);
        // The contains link runs from the node's root object to the parameter graph's root. That
        // root is the child that fromCmdbGraph later picks out by type.
        CmdbLink cmdbLink = createLink(root.getID(), parameterGraph.getRoot().getID(), "contains");
        graph.addLink(cmdbLink);
        return graph;
    }

    protected PatternNodeSubGraphParameter getSubGraphNodeParameter(CmdbObject nodeObject, CmdbGraphIterator itr) {
        return (PatternNodeSubGraphParameter) (new SubgraphParameterMemento()).fromCmdbGraph(itr);
    }
}
