package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * An implementation of {@link com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph}
 */
class PatternNodeWithSubGraphImpl extends AbstractPatternNodeWithSubGraph implements PatternNodeWithSubGraph {

    /**
     * Create an instance of this node.
     *
     * @param nodeNumber     the element number identifying the node
     * @param condition      an optional element condition for this pattern element
     * @param isVisible      is this pattern element visible during the runtime
     * @param linksCondition an optional links condition for this node
     * @param name           the name of the node
     * @param parameter      the sub graph parameter
     */
    PatternNodeWithSubGraphImpl(PatternElementNumber nodeNumber, ElementCondition condition, boolean isVisible, NodeLinksCondition linksCondition, String name, PatternNodeSubGraphParameter parameter) {
        super(nodeNumber, condition, isVisible, linksCondition, name, parameter);
    }

    /**
     * Returns the parent's modifiable links condition typed as read-only, without copying it.
     */
    public NodeLinksCondition getLinksCondition() {
        return (NodeLinksCondition) super.getMLinksCondition();
    }

    /**
     * The condition is converted to a modifiable form only when present, so a missing condition
     * stays null in the copy. The sub-graph parameter is passed over as the same object.
     */
    public ModifiablePatternNode toModifiableNode() {
        ModifiableNodeLinksCondition condition = null;
        if (getLinksCondition() != null)
            condition = getLinksCondition().toModifiable();
        ModifiablePatternNodeWithSubGraph node = PatternGraphFactory.createModifiablePatternNodeWithSubGraph(this.getElementNumber(), this.getCondition(), this.isVisible(), condition, this.getName(), this.getSubGraphParameter());
        return node;
    }

    /**
     * @return a readonly instance of the node
     */
    public PatternNode toReadOnly() {
        // The node itself is already read-only, so no copy is made.
        return this;
    }
}
