/*
 * Node links condition that can be changed, built on NodeLinksConditionImpl. Link cardinalities
 * are added through the inherited addVariable, and toReadOnly hands this object to the factory.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;

public class ModifiableNodeLinksConditionImpl extends NodeLinksConditionImpl implements ModifiableNodeLinksCondition{

    ModifiableNodeLinksConditionImpl(){
        super();
    }

    /**
     * The superclass no-argument constructor runs implicitly, and the given condition is then
     * added through the inherited addExpression rather than passed to super.
     */
    ModifiableNodeLinksConditionImpl(NodeLinksCondition nodeLinksExpression){
        addExpression(nodeLinksExpression);
    }

    public void addLinkCardinality(LinkCardinality linkCardinalityCondition) throws CmdbException{
        // Any CmdbException thrown by addVariable reaches the caller unchanged.
        super.addVariable(linkCardinalityCondition);
    }

    public NodeLinksCondition toReadOnly(){
        return PatternConditionFactory.createNodeLinksCondition(this);
    }
}
