/*
 * Read-only pattern node that returns itself from toReadOnly and builds a modifiable copy in
 * toModifiableNode. The copy gets a modifiable form of the links condition and, when one is
 * present, of the properties condition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * ReadOnly implementation for PatternNode
 */
class ReadOnlyPatternNodeImpl extends AbstractPatternNode implements PatternNode
{

    ReadOnlyPatternNodeImpl(PatternElementNumber id, ElementCondition condition, boolean isVisible, NodeLinksCondition linksCondition, String name)
    {
        super(id, condition, isVisible, linksCondition, name);
    }

    /**
     * Creates a Modifiable Image of this PatternNode.
     */
    public ModifiablePatternNode toModifiableNode()
    {

        // Stays null when the node has no links condition, and the modifiable node is then created
        // with a null links condition.
        ModifiableNodeLinksCondition condition = null;
        if (getLinksCondition() != null)
            condition = getLinksCondition().toModifiable();

        // The element condition must not be null, because its properties condition is read right
        // away. Without a properties condition, the same condition object is passed on unchanged.
        ElementCondition elementCondition =  getCondition();
        if (elementCondition.getPropertiesCondition() != null) {
            // The ids stay null when there is no ids condition. The rebuilt condition then holds
            // the class condition, a modifiable copy of the properties condition and only the ids
            // that existed.
            CmdbObjectIds ids = null;
            ElementIdsCondition eids = getCondition().getIdsCondition();
            if (eids != null)
                ids = eids.getIds();
            elementCondition = PatternConditionFactory.createElementCondition(getCondition().getClassCondition(),getCondition().getPropertiesCondition().toModifiable(),ids);
        }
        ModifiablePatternNode node = PatternGraphFactory.createModifiablePatternNode(getElementNumber(), elementCondition, isVisible(), condition, getName());

        return node;
    }

    public NodeLinksCondition getLinksCondition()
    {
        // The result of the parent's getMLinksCondition is cast to NodeLinksCondition; a stored
        // value of another type would throw ClassCastException.
        return (NodeLinksCondition)super.getMLinksCondition();
    }


    /**
     * ReadOnly implementation
     */
    public PatternNode toReadOnly()
    {
        return this;
    }

    public boolean hasFunction() {
        return false;
    }


}
