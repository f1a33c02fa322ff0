/*
 * Builds the leaf form of a condition. The field name becomes the left expression and the
 * operation code is stored. The values become expression leaves in the right entity list, in array
 * order, and the sub-query constructor replaces that list with a right query.
 */
package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_condition;
import com.melsaro.infra.openapi.oapi_expression_tree_list;
import com.melsaro.infra.xdr_utils.Variant;

/**
 * Compares a field with one or more values, e.g. ("time_stamp", GREATER_EQUAL, {start}) or
 * ("severity", IN, {...}). The operation codes are the constants of OAPICondition.
 */
public class OAPIConditionLeaf extends OAPICondition {

    /**
     * Starts with an empty right list so that addValue can append to it.
     */
    private OAPIConditionLeaf(String fieldName, int operation) {
        super(new oapi_condition()
                .set_left_entity(new OAPIExpressionLeaf(fieldName).getInner())
                .set_condition_op(operation)
                .set_right_entities(new oapi_expression_tree_list()));
    }

    /**
     * values must not be null; an empty array yields a leaf with no right values, which toString
     * shows as "()".
     */
    public OAPIConditionLeaf(String fieldName, int operation, String[] values) {
        this(fieldName, operation);
        for (int i = 0; i < values.length; i++) {
            addValue(new Variant().set_as_string(values[i]));
        }
    }

    public OAPIConditionLeaf(String fieldName, int operation, int[] values) {
        this(fieldName, operation);
        for (int i = 0; i < values.length; i++) {
            addValue(new Variant().set_as_int(values[i]));
        }
    }

    /**
     * long values are stored as hyper Variants; the int, double and String forms use the matching
     * Variant setters.
     */
    public OAPIConditionLeaf(String fieldName, int operation, long[] values) {
        this(fieldName, operation);
        for (int i = 0; i < values.length; i++) {
            addValue(new Variant().set_as_hyper(values[i]));
        }
    }

    public OAPIConditionLeaf(String fieldName, int operation, double[] values) {
        this(fieldName, operation);
        for (int i = 0; i < values.length; i++) {
            addValue(new Variant().set_as_double(values[i]));
        }
    }

    /** Compares the field with the rows a sub-query returns (e.g. IN). */
    public OAPIConditionLeaf(String fieldName, int operation, OAPIQuery query) {
        this(fieldName, operation);
        // The empty right list is cleared so that the condition holds only the sub-query on its
        // right side.
        inner.clear_right_entities();
        inner.set_right_query(query.getInner());
    }

    private void addValue(Variant value) {
        inner.get_right_entities().add(new OAPIExpressionLeaf(value).getInner());
    }
}
