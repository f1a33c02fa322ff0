package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_expression_tree;
import com.melsaro.infra.xdr_utils.Variant;

/**
 * A leaf expression: a field of the queried monitor (given by name) or a numeric constant.
 */
public class OAPIExpressionLeaf extends OAPIExpression {

    public OAPIExpressionLeaf(Variant element) {
        // The leaf holds only an element. No argument list is set on it.
        super(new oapi_expression_tree().set_element(element));
    }

    /** The field with this name. */
    public OAPIExpressionLeaf(String fieldName) {
        this(new Variant().set_as_string(fieldName));
    }

    /** The field with this name, aggregated by the function (function code, e.g. 3 sum). */
    public OAPIExpressionLeaf(String fieldName, int function) {
        this(fieldName);
        // The function code sits on the leaf itself, not on a parent node, so one leaf can stand
        // for e.g. sum(bytes).
        inner.set_function(function);
    }

    public OAPIExpressionLeaf(int value) {
        this(new Variant().set_as_int(value));
    }

    public OAPIExpressionLeaf(long value) {
        // A long becomes a hyper variant so it keeps its 64-bit range. An int stays an int
        // variant.
        this(new Variant().set_as_hyper(value));
    }

    public OAPIExpressionLeaf(double value) {
        this(new Variant().set_as_double(value));
    }
}
