package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_expression_tree;
import com.melsaro.infra.openapi.oapi_expression_tree_list;

import java.util.List;

/**
 * A function applied to argument expressions (sum, divide, if ...), given by its function code.
 */
public class OAPIExpressionNode extends OAPIExpression {

    public OAPIExpressionNode(int function) {
        // Starts with a set, empty argument list so addExpression can append at once.
        super(new oapi_expression_tree().set_function(function).set_arguments(new oapi_expression_tree_list()));
    }

    /** The function applied to the OAPIExpression elements of the list, in order. */
    public OAPIExpressionNode(List arguments, int function) {
        this(function);
        for (int i = 0; i < arguments.size(); i++) {
            // Each element must be an OAPIExpression, else ClassCastException. Arguments added
            // before the failing element stay in the node.
            addExpression((OAPIExpression) arguments.get(i));
        }
    }

    public void addExpression(OAPIExpression expression) {
        // Adds the argument's wire tree, not a new one.
        inner.get_arguments().add(expression.getInner());
    }

    public int getFunction() {
        return inner.get_function();
    }
}
