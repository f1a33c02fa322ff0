/*
 * Declares the contract for a named expression held both as a node tree and as a source string,
 * with the constant tables that implementations share: data type tags, expression kinds, value
 * kinds, node type codes and two parallel operator vocabularies. An expression can be checked
 * against variable values with validate, and rendered as HTML, XML, an expression string or a
 * selector DOM document.
 */
package com.melsaro.topaz.appcore.expression;

import com.melsaro.topaz.appcore.expression.node.ExpressionNode;

import java.util.Map;

import org.w3c.dom.Document;

public interface ExpressionTree {

    static interface DataTypes {

        String ACTIVE_AGENT = "trans_t";

        String SITE_SCOPE = "ss_t";
    }

    static interface ExpressionTypes {

        int FILTER = 0;

        int HIDDEN = 1;

    }

    static interface ExpressionValueTypes {
        int NUMBER = 1;
        int STRING = 2;
        int BOOLEAN = 3;
    }

    public ExpressionNode getRoot();

    public void setRoot(ExpressionNode aNode);

    public String getExpressionName();

    public void setExpressionName(String name);

    public boolean isFailure();

    public void setFailure(boolean failure);

    public String getDataType();

    public String getExpressionString();

    public void setExpressionString(String expr);

    public int getExpressionType();

    public int getExpressionValueType() ;

    public String toHTML();

    public String toXML();

    public String toExpressionString();

    public int getCustomerId();

    public void setCustomerId(int customerId);

    /**
     * In ExpressionTreeImpl this returns true only when the expression evaluates to a value above
     * zero with the given variables bound.
     */
    public boolean validate(Map variables);

    public Document toBleSelector();

    /**
     * Node type codes; ExpressionTreeImpl.toBleSelector compares a root's type against the
     * literals 6 and 7, so renumbering OR or AND here means changing that check too.
     */
    static interface NodeTypes {

        int VARIABLE_NODE = 1;

        int DOUBLE_CONSTANT_NODE = 2;

        int STRING_CONSTANT_NODE = 3;

        int INTEGER_CONSTANT_NODE = 4;

        int UNSIGNED_INTEGER_CONSTANT_NODE = 5;

        int OPERATION_NODE_OR = 6;

        int OPERATION_NODE_AND = 7;

        int OPERATION_LEAF = 8;

    }

    /**
     * Operator spellings used in expression strings; each entry has a same-named counterpart in
     * BleConstants, e.g. MORE_EQUAL_THAN is ">=" here and "GTEQ" there, so add or rename operators
     * in both places.
     */
    static interface ExpressionFunctionNames {

        String IN = "in";

        String LIKE = "like";

        String NOT_IN = "notIn";

        String MORE_THAN = ">";

        String MORE_EQUAL_THAN = ">=";

        String LESS_EQUAL_THAN = "<=";

        String LESS_THAN = "<";

        String EQUAL = "==";

        String NOT_EQUAL = "!=";

        String AND = "&&";

        String OR = "||";
    }

    static interface BleConstants {

        String IN = "IN";

        String LIKE = "MATCH";

        String NOT_IN = "NOT_IN";

        String MORE_THAN = "GT";

        String MORE_EQUAL_THAN = "GTEQ";

        String LESS_EQUAL_THAN = "LTEQ";

        String LESS_THAN = "LT";

        String EQUAL = "EQ";

        String NOT_EQUAL = "NOT_EQ";

        String AND = "AND";

        String OR = "OR";

        String DOUBLE_CONSTANT_NODE = "Double";

        String STRING_CONSTANT_NODE = "String";

        String INTEGER_CONSTANT_NODE = "Integer";

        String UNSIGNED_INTEGER_CONSTANT_NODE = "Long";

        /**
         * Same text as the variable name that ExpressionTreeImpl.toBleSelector writes as a literal
         * when it adds the data type test.
         */
        String FIELD_NAME_SAMPLE_TYPE = "sampleType";

        String ELEMENT_NAME_COMPOSITE_SELECTOR = "CompositeSelector";

        String ELEMENT_NAME_SELECTOR = "Selector";

        String ATTRIBUTE_NAME_LOGIC_OPERATION = "logicalOp";

        String ATTRIBUTE_NAME_OPERATION = "op";

        String ATTRIBUTE_NAME_KEY = "key";

        String ATTRIBUTE_NAME_TYPE = "type";

        String ATTRIBUTE_NAME_VALUE = "value";

    }
}
