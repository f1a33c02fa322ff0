package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_expression_tree;

/**
 * An expression of a data query (a field, a constant or a function of expressions), kept as its
 * wire form.
 */
public abstract class OAPIExpression {

    /**
     * The wire form itself. Subclasses set its element, function or arguments in place, and
     * getInner returns this same object.
     */
    protected oapi_expression_tree inner;

    protected OAPIExpression(oapi_expression_tree inner) {
        this.inner = inner;
    }

    public oapi_expression_tree getInner() {
        return inner;
    }

    public String toString() {
        return toString(inner);
    }

    /** Readable form: a leaf prints its element, a node "function(arg, ...)". */
    public static String toString(oapi_expression_tree tree) {
        // A null tree prints as empty text, so an unset argument leaves a gap instead of throwing.
        if (tree == null) {
            return "";
        }
        if (tree.is_element_set()) {
            return OAPIUtils.variantToString(tree.get_element());
        }
        StringBuffer buffer = new StringBuffer();
        // A node prints as 'f' plus its function code, e.g. f3(a, b) for code 3 over two field
        // leaves.
        buffer.append('f').append(tree.get_function()).append('(');
        if (tree.is_arguments_set()) {
            for (int i = 0; i < tree.get_arguments().size(); i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                buffer.append(toString(tree.get_arguments().get(i)));
            }
        }
        return buffer.append(')').toString();
    }
}
