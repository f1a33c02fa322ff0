package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

/**
 * Holds an Integer but reports the BLE type "Long". XDRTreeCreator sends it to OAPI as an int.
 */
public class UnsignedIntegerNode extends ConstantNode
{
	public UnsignedIntegerNode(Integer nodeValue)
	{
		super(nodeValue);
	}

	public int getNodeType()
    {
        return ExpressionTree.NodeTypes.UNSIGNED_INTEGER_CONSTANT_NODE;
    }

	public String getBleType(){
      return "Long";
    }

    public Object visitNode(NodeVisitor visitor, Object arg) throws Exception
    {
        return visitor.visitUnsignedIntegerNode(this, arg);
    }

    public Integer getNodeValue(){
        return (Integer)m_nodeValue;
    }

   public Object clone(){
     UnsignedIntegerNode node = new UnsignedIntegerNode(new Integer(this.getNodeValue().intValue()));
     return node;
   }

}
