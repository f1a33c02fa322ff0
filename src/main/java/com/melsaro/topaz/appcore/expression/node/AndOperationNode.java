/*
 * Logical AND node of the expression tree: it dispatches visitors to visitAndOperationNode and
 * reports "AND" as its BLE logical operator, while its text and selector output come from
 * OperationNode.
 */
package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

import java.util.Iterator;

public class AndOperationNode extends OperationNode
{

   public AndOperationNode(String nodeName)
   {
       m_nodeName = nodeName;
   }

   public int getNodeType()
   {
       return ExpressionTree.NodeTypes.OPERATION_NODE_AND;
   }

   public Object visitNode(NodeVisitor visitor,Object arg) throws Exception
   {
       return visitor.visitAndOperationNode(this,arg);
   }

   /**
    * The copy appends the same child objects rather than clones, so changing a child through the
    * copy also changes this tree.
    */
   public Object clone()
   {
      AndOperationNode node = new AndOperationNode(m_nodeName);
      Iterator chs = this.getChildren();
      while(chs.hasNext())
      {
         ExpressionNode nn = (ExpressionNode) chs.next();
         node.appendChild(nn);
      }
      return node;
   }

   public String getBleType(){
      return "AND";
   }


}
