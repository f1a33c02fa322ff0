/*
 * Wraps an oapi_condition, which takes one of three forms: a text condition string, a list of
 * sub-conditions joined by a logical operation, or a leaf comparing a left expression with right
 * values or a sub-query. The subclasses build the list and leaf forms. toString renders any form
 * as readable text and checks the string first, then the list, then the leaf fields.
 */
package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_condition;
import com.melsaro.infra.openapi.oapi_expression_tree_list;

/**
 * A condition of a data query, kept as its wire form. This class itself holds a condition
 * given as text (e.g. "engine_id = 3"); the leaf and node subclasses build structured ones.
 */
public class OAPICondition {

    /** Comparison codes of a condition leaf. */
    public static final int EQUAL = 0;
    public static final int NOT_EQUAL = 1;
    public static final int LESS = 2;
    public static final int LESS_EQUAL = 3;
    public static final int GREATER = 4;
    public static final int GREATER_EQUAL = 5;
    public static final int LIKE = 6;
    public static final int IN = 7;
    public static final int NOT_LIKE = 8;
    public static final int NOT_IN = 9;

    /** Logical operations of a condition node. */
    public static final int AND = 0;
    public static final int OR = 1;

    /**
     * Indexed by the comparison codes above, so its order must stay in step with EQUAL through
     * NOT_IN.
     */
    private static final String[] OPERATORS = {"=", "!=", "<", "<=", ">", ">=", "like", "in", "not like", "not in"};

    protected oapi_condition inner;

    protected OAPICondition(oapi_condition inner) {
        this.inner = inner;
    }

    public OAPICondition(String condition) {
        this(new oapi_condition().set_condition_string(condition));
    }

    public oapi_condition getInner() {
        return inner;
    }

    public String toString() {
        return toString(inner);
    }

    /** Readable, SQL-like form of a condition. */
    public static String toString(oapi_condition condition) {
        if (condition == null) {
            return "";
        }
        if (condition.is_condition_string_set()) {
            return condition.get_condition_string();
        }
        StringBuffer buffer = new StringBuffer();
        if (condition.is_condition_list_set()) {
            // Any logical operation other than OR is shown as AND.
            String operation = condition.get_logical_operation() == OR ? " OR " : " AND ";
            // Each sub-condition is rendered recursively, so two leaves joined by OR give "(a = 1
            // OR b > 2)".
            buffer.append('(');
            for (int i = 0; i < condition.get_condition_list().size(); i++) {
                if (i > 0) {
                    buffer.append(operation);
                }
                buffer.append(toString(condition.get_condition_list().get(i)));
            }
            return buffer.append(')').toString();
        }
        buffer.append(OAPIExpression.toString(condition.get_left_entity()));
        int op = condition.get_condition_op();
        // Codes outside the table are printed as their number, e.g. 12 renders as " 12 " between
        // the two sides.
        buffer.append(' ').append(op >= 0 && op < OPERATORS.length ? OPERATORS[op] : String.valueOf(op)).append(' ');
        // A sub-query takes precedence over the right entities when both are set.
        if (condition.is_right_query_set()) {
            buffer.append('(').append(OAPIQuery.toString(condition.get_right_query())).append(')');
        } else if (condition.is_right_entities_set()) {
            oapi_expression_tree_list right = condition.get_right_entities();
            // A single value prints bare, as in "x = 5". None or several values are parenthesized,
            // as in "x in (1, 2, 3)", or "()" when the list is empty.
            if (right.size() != 1) {
                buffer.append('(');
            }
            for (int i = 0; i < right.size(); i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                buffer.append(OAPIExpression.toString(right.get(i)));
            }
            if (right.size() != 1) {
                buffer.append(')');
            }
        }
        return buffer.toString();
    }
}
