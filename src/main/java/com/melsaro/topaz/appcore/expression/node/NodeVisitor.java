/*
 * Double-dispatch target for expression nodes: each node's visitNode calls the matching method
 * here, passing along an arg that implementations use for context such as the parent being built.
 */
package com.melsaro.topaz.appcore.expression.node;

import java.util.Iterator;

public abstract class NodeVisitor
{
    public NodeVisitor()
    {

    }


    public abstract Object visitDoubleConstantNode(DoubleConstantNode node, Object arg) throws Exception;

    public abstract Object visitIntegerConstantNode(IntegerConstantNode node, Object arg) throws Exception;

    public abstract Object visitUnsignedIntegerNode(UnsignedIntegerNode node, Object arg) throws Exception;

    public abstract Object visitStringConstantNode(StringConstantNode node, Object arg) throws Exception;

    public abstract Object visitVariableNode(VariableNode node, Object arg) throws Exception;

    public abstract Object visitAndOperationNode(AndOperationNode node, Object arg) throws Exception;

    public abstract Object visitOrOperationNode(OrOperationNode node, Object arg) throws Exception;

    public abstract Object visitFunctionalOperation(FunctionalOperation leaf, Object arg) throws Exception;

    /**
     * Visits each remaining child in iterator order with the same arg and discards the return
     * values, so results must be collected through arg.
     */
    public void visitAllChildren(Iterator it,Object arg) throws Exception{
       while (it.hasNext())
		{
			ExpressionNode node = (ExpressionNode) it.next();
			node.visitNode(this,arg);
		}
    }

}
