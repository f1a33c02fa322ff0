/*
 * Constant node holding an Integer; it dispatches to visitIntegerConstantNode, reports the BLE
 * type "Integer" and is written to OAPI as an int Variant.
 */
package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

public class IntegerConstantNode extends ConstantNode
{
    public IntegerConstantNode(Integer intg)
    {
        super(intg);
    }

    public int getNodeType()
    {
        return ExpressionTree.NodeTypes.INTEGER_CONSTANT_NODE;
    }

    public String getBleType()
    {
      return "Integer";
    }

    public Object visitNode(NodeVisitor visitor, Object arg) throws Exception
    {
        return visitor.visitIntegerConstantNode(this, arg);
    }

    public Integer getNodeValue()
    {
        return (Integer) m_nodeValue;
    }

   /**
    * The copy wraps an equal Integer in a new node with no children.
    */
   public Object clone()
   {
      IntegerConstantNode node = new IntegerConstantNode(new Integer(getNodeValue().intValue()));
      return node;
   }
}
