/*
 * Modifiable node that carries a subgraph parameter. Its setters expose the inherited ones from
 * AbstractPatternNodeWithSubGraph. toReadOnly builds a new node through
 * PatternGraphFactory.createSubGraphNode from the current number, condition, visibility, read-only
 * links condition, name and subgraph parameter. Unlike ModifiablePatternNodeImpl.toReadOnly, it
 * passes the element condition on as is, without turning its properties condition into a read-only
 * one.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ModifiablePatternNodeWithSubGraphImpl extends AbstractPatternNodeWithSubGraph
    implements ModifiablePatternNodeWithSubGraph
{

    ModifiablePatternNodeWithSubGraphImpl(PatternElementNumber id, ElementCondition condition, boolean isVisible, ModifiableNodeLinksCondition linksCondition, String name, PatternNodeSubGraphParameter parameter)
    {
        super(id, condition, isVisible, linksCondition, name, parameter);
    }

    public ModifiableNodeLinksCondition getModifiableLinksCondition()
    {
        // The cast holds for links conditions set through the constructor or setLinksCondition,
        // which both take ModifiableNodeLinksCondition.
        return (ModifiableNodeLinksCondition)super.getMLinksCondition();
    }

    public PatternNode toReadOnly()
    {
        // A missing links condition stays null in the read-only node.
        NodeLinksCondition linksCondition = null;
        if (getModifiableLinksCondition() != null)
            linksCondition = getModifiableLinksCondition().toReadOnly();
        return PatternGraphFactory.createSubGraphNode(getElementNumber(), getCondition(), isVisible(), linksCondition, getName(), getSubGraphParameter());
    }

    public NodeLinksCondition getLinksCondition()
    {
        // Same stored object as getModifiableLinksCondition, typed as the read-only interface; no
        // copy is made.
        return (NodeLinksCondition)super.getMLinksCondition();
    }

    public void setLinksCondition(ModifiableNodeLinksCondition condition)
    {
        super.setLinksCondition(condition);
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    public void setIsVisible(boolean isVisible)
    {
        super.setIsVisible(isVisible);
    }

    public void setCondition(ElementCondition condition)
    {
        super.setCondition(condition);
    }

    public void setSubGraphParameter(PatternNodeSubGraphParameter parameter)
    {
        super.setSubGraphParameter(parameter);
    }

    /**
     * Returns this node itself, not a copy.
     */
    public ModifiablePatternNode toModifiableNode()
    {
        return this;
    }
}
