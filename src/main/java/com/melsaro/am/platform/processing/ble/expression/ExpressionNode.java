/*
 * One composite of an expression tree: a LogicalOp applied to a list of child ExpressionNodes and
 * a list of ExpressionLeafs. The lists are raw ArrayLists that stay null until addNode or addLeaf
 * first creates them, so readers must treat null as empty, as ExpressionCodec does.
 */
package com.melsaro.am.platform.processing.ble.expression;

import java.util.ArrayList;

public class ExpressionNode {
    private LogicalOp _operation;
    private ArrayList _expressions;
    private ArrayList _leafs;

    private ExpressionNode() {
    }

    public ExpressionNode(LogicalOp operation) {
        _operation = operation;
    }

    /**
     * The lists are stored as passed, so later changes by the caller show up in this node; either
     * may be null.
     */
    public ExpressionNode(LogicalOp operation, ArrayList expressions, ArrayList leafs) {
        setOperation(operation);
        setExpressions(expressions);
        setLeafs(leafs);
    }

    public ArrayList getLeafs() {
        return _leafs;
    }

    public ArrayList getExpressions() {
        return _expressions;
    }

    public LogicalOp getOperation() {
        return _operation;
    }

    public void setLeafs(ArrayList leafs) {
        _leafs = leafs;
    }

    public void setExpressions(ArrayList expressions) {
        _expressions = expressions;
    }

    public void setOperation(LogicalOp operation) {
        if (operation == null) throw new IllegalArgumentException("null operation is not allowed in ExpressionNode");
        _operation = operation;
    }

    /**
     * Debug text listing children before leaves, with leaves indented by two spaces;
     * ExpressionCodec writes leaves first.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer("<expression lop=").append(_operation).append(">\n");
        if (_expressions != null) {
            for (int i = 0; i < _expressions.size(); i++) {
                ret.append(_expressions.get(i)).append("\n");
            }
        }
        if (_leafs != null) {
            for (int i = 0; i < _leafs.size(); i++) {
                ret.append("  ").append(_leafs.get(i)).append("\n");
            }
        }
        ret.append("</expression>");
        return ret.toString();
    }

    public void addLeaf(ExpressionLeaf leaf) {
        // The first add creates the list with an initial capacity of 4.
        if (_leafs == null) _leafs = new ArrayList(4);
        _leafs.add(leaf);
    }

    public void addNode(ExpressionNode node) {
        if (_expressions == null) _expressions = new ArrayList(4);
        _expressions.add(node);
    }
}
