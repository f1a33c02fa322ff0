/*
 * Shared rendering for logical operation nodes: children are joined with the node's name as text,
 * or nested under a CompositeSelector element.
 */
package com.melsaro.topaz.appcore.expression.node;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class OperationNode extends ExpressionNodeBase
{
   /**
    * Each child is wrapped in its own parentheses with the node name placed between them, so name
    * AND over x>1 and y<2 gives ((x>1)AND(y<2)); with no children the result is ().
    */
   public String toExpressionString(){
      StringBuffer buf = new StringBuffer("(");
      Iterator it = getChildren();
      boolean firstChild = true;
      while(it.hasNext()){
         ExpressionNode n = (ExpressionNode) it.next();
         if(!firstChild){
            buf.append(this.m_nodeName);
         }
         buf.append("(");
         buf.append(n.toExpressionString());
         buf.append(")");
         firstChild = false;
      }
      buf.append(")");
      return buf.toString();
   }

   /**
    * The logicalOp attribute comes from the subclass's getBleType, and each child's selector is
    * appended in order, recursing through nested operations.
    */
   public Element toBleSelector(Document doc) {
      Element opElement = doc.createElement("CompositeSelector");
      opElement.setAttribute("logicalOp", getBleType());
      Iterator nodeIter = getChildren();
      while(nodeIter.hasNext()){
         ExpressionNodeBase expressionNode = (ExpressionNodeBase)nodeIter.next();
         Element expressionElemanet = expressionNode.toBleSelector(doc);
         opElement.appendChild(expressionElemanet);
      }
      return opElement;
   }
}
