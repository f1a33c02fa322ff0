package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;

/**
 * Properties condition built in RPN order, with each new condition appended after the previous
 * one.
 */
public interface ModifiableElementPropertiesCondition extends ElementPropertiesCondition, LogicalExpression {

    /**
     *   Appends given PropertyCondition to the expression.
     *   Specified condition will be used as left argument for condition that is about to be appended.
     *
     * @param condition condition to add in RPN
     * @throws CmdbException if the condition can not be added
     */
    void addPropertyCondition(PropertyCondition condition) throws CmdbException;
}
