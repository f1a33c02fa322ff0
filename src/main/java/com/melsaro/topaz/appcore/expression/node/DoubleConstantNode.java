/*
 * Constant node holding a Double; it dispatches to visitDoubleConstantNode and reports the BLE
 * type "Double".
 */
package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

public class DoubleConstantNode extends ConstantNode
{
    public DoubleConstantNode(Double value)
    {
        super(value);
    }

    public int getNodeType(){
        return ExpressionTree.NodeTypes.DOUBLE_CONSTANT_NODE;
    }

    public String getBleType(){
      return "Double";
   }

    public Object visitNode(NodeVisitor visitor,Object arg) throws Exception
    {
        return visitor.visitDoubleConstantNode(this,arg);
    }

    public Double getNodeValue(){
        return (Double)m_nodeValue;
    }

    /**
     * The copy wraps an equal Double in a new node; as a leaf it has no children to copy.
     */
    public Object clone(){
      DoubleConstantNode node = new DoubleConstantNode(new Double(getNodeValue().doubleValue()));
      return node;
    }


}
