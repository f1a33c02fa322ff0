package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

/**
 * Holds a Long and reports the BLE type "Long". XDRTreeCreator sends it to OAPI as an int, and
 * fails on a value beyond the int range rather than cut it.
 */
public class UnsignedIntegerNode extends ConstantNode
{
	public UnsignedIntegerNode(Long nodeValue)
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

    public Long getNodeValue(){
        return (Long)m_nodeValue;
    }

   public Object clone(){
     UnsignedIntegerNode node = new UnsignedIntegerNode(new Long(this.getNodeValue().longValue()));
     return node;
   }

}
