/*
 * Builds the list form of a condition: the logical operation is stored and sub-conditions are
 * appended to the condition list in the order they are added.
 */
package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_condition;
import com.melsaro.infra.openapi.oapi_condition_list;

import java.util.List;

/**
 * Joins conditions with a logical operation: OAPICondition.AND (0) or OAPICondition.OR (1).
 */
public class OAPIConditionNode extends OAPICondition {

    public OAPIConditionNode(int logicalOperation) {
        super(new oapi_condition().set_logical_operation(logicalOperation).set_condition_list(new oapi_condition_list()));
    }

    /** Joins the OAPICondition elements of the list. */
    public OAPIConditionNode(List conditions, int logicalOperation) {
        this(logicalOperation);
        for (int i = 0; i < conditions.size(); i++) {
            // Each element must be an OAPICondition, or the cast throws ClassCastException; the
            // list order becomes the order of the joined conditions.
            addCondition((OAPICondition) conditions.get(i));
        }
    }

    public void addCondition(OAPICondition condition) {
        inner.get_condition_list().add(condition.getInner());
    }
}
