/*
 * Logical OR node: it dispatches visitors to visitOrOperationNode and reports "OR" as its BLE
 * logical operator, while text and selector output come from OperationNode.
 */
package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

import java.util.Iterator;

public class OrOperationNode extends OperationNode
{
    public OrOperationNode(String nodeName)
    {
        m_nodeName = nodeName;
    }

    public int getNodeType()
    {
        return ExpressionTree.NodeTypes.OPERATION_NODE_OR;
    }

    public Object visitNode(NodeVisitor visitor, Object arg) throws Exception
    {
        return visitor.visitOrOperationNode(this, arg);
    }

    /**
     * The copy reuses the same child objects instead of cloning them, so both trees share their
     * children.
     */
    public Object clone()
    {
        OrOperationNode node = new OrOperationNode(m_nodeName);
        Iterator chs = this.getChildren();
        while (chs.hasNext())
        {
            ExpressionNode nn = (ExpressionNode) chs.next();
            node.appendChild(nn);
        }
        return node;
    }

    public String getBleType()
    {
        return "OR";
    }

}
