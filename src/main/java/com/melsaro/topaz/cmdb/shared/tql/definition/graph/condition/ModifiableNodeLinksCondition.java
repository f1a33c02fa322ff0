package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;

/**
 * Links condition that link cardinalities can be added to.
 */
public interface ModifiableNodeLinksCondition extends NodeLinksCondition, LogicalExpression {
    /**
     * Appends a cardinality to the links condition; throws CmdbException if it cannot be added.
     */
    void addLinkCardinality(LinkCardinality linkCardinality) throws CmdbException;
    
    /**
     * Returns a view that can no longer be modified.
     */
    public NodeLinksCondition toReadOnly();
}
