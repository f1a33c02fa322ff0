package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_expression_tree;

/**
 * Groups a time field into steps: the step type (10 second, 20 minute, 30 hour, 40 day, 50 week,
 * 60 month, 70 quarter, 80 year), the number of units in a step and the offset from GMT (hours)
 * the steps are aligned to.
 */
public class OAPIByTimeExpr extends OAPIExpressionNode {

    /**
     * Function code of this expression node.
     */
    public static final int BY_TIME_FUNCTION = 2000;

    public OAPIByTimeExpr(String timeField, int stepType, int stepValue, double offset) {
        // Arguments go in a fixed order: field, step type, step value, offset. For example,
        // 15-minute steps use step type 20 and step value 15.
        super(BY_TIME_FUNCTION);
        addExpression(new OAPIExpressionLeaf(timeField));
        addExpression(new OAPIExpressionLeaf(stepType));
        addExpression(new OAPIExpressionLeaf(stepValue));
        addExpression(new OAPIExpressionLeaf(offset));
    }
}
