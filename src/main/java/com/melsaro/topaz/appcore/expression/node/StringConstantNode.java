/*
 * Constant node holding a String; it dispatches to visitStringConstantNode and reports the BLE
 * type "String".
 */
package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

public class StringConstantNode extends ConstantNode
{
   public StringConstantNode(String value)
   {
      super(value);
   }

   public int getNodeType()
   {
      return ExpressionTree.NodeTypes.STRING_CONSTANT_NODE;
   }

   public String getBleType()
   {
      return "String";
   }

   public Object visitNode(NodeVisitor visitor, Object arg) throws Exception
   {
      return visitor.visitStringConstantNode(this, arg);
   }

   public String getNodeValue()
   {
      return (String) m_nodeValue;
   }

   public Object clone(){
     StringConstantNode node = new StringConstantNode(getNodeValue());
     return node;
   }

   /**
    * Puts double quotes around the value as it stands, so red becomes "red", while quotes already
    * inside the value are kept unchanged.
    */
   public String toExpressionString(){
      return new StringBuffer().append("\"").append(m_nodeValue).append("\"").toString();
   }


}
