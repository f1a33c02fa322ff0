/*
 * Converts pattern nodes to and from CMDB form. createProperties adds the node's links condition
 * as an XML property on top of the parent memento's properties. fromCmdbGraph rebuilds a node from
 * the iterator's current object plus a links condition that a NodeLinksConditionMemento reads from
 * the same iterator. getNodeLinksCondition is protected and is also called by the subclass
 * PatternNodeWithSubGraphMemento, and getType reports NODE_TYPE.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.NodeLinksConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionMementoFactory;

public class PatternNodeMemento extends PatternElementMemento {

    public static final String PATTERN_NODE_LINKSCONDITION = "pattern_node_linkscondition";
    public static final String NODE_TYPE = AbstractCmdbMemento.getClassName(PatternNode.class.getName());

    public PatternNodeMemento() {
    }

    public PatternNodeMemento(DataFactory df) {
        super(df);
    }

    public CmdbProperties createProperties(PatternElement element) {
        CmdbProperties properties = super.createProperties(element);
        // A node without a links condition gets no extra property, so the stored form carries the
        // condition only when one is set.
        if (((PatternNode) element).getLinksCondition() != null) {
            NodeLinksConditionMemento cmemento = PatternConditionMementoFactory.createNodeLinksConditionMemento();
            // The condition is passed through PatternConditionFactory to get a read-only
            // NodeLinksCondition. The memento then renders it as XML under the memento's own
            // expression property name.
            NodeLinksCondition readOnlyLinkCondition = PatternConditionFactory.createNodeLinksCondition(((PatternNode) element).getLinksCondition());
            properties.add(CmdbPropertyFactory.createXmlProperty(cmemento.getExpressionPropertyName(), cmemento.getExpressionAsXml(readOnlyLinkCondition)));
        }
        return properties;
    }

    public String getType() {
        return NODE_TYPE;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr) {
        CmdbObject nodeObject = graphItr.getCurrentObject();
        NodeLinksCondition condition = null;
        // The links condition comes from a NodeLinksConditionMemento working on the same iterator,
        // not from a property of nodeObject.
        condition = getNodeLinksCondition(graphItr);
        return PatternGraphFactory.createPatternNode(getElementNumber(nodeObject), getElementCondition(nodeObject, graphItr), /* elementCondition */getIsVisible(nodeObject)/* visible */, condition, getName(nodeObject));
    }

    protected NodeLinksCondition getNodeLinksCondition(CmdbGraphIterator graphItr) {
        NodeLinksConditionMemento nodeLinksConditionMemento = PatternConditionMementoFactory.createNodeLinksConditionMemento();
        return (NodeLinksCondition) nodeLinksConditionMemento.fromCmdbGraph(graphItr);
    }
}
