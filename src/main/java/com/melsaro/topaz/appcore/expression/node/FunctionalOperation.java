/*
 * Leaf comparison of the expression tree: an operator name, one variable and a list of value
 * children. appendChild sorts each incoming child into the variable slot or the value list while
 * also keeping it in the base child list, and the renderers and XDRTreeCreator read the variable
 * and values from those fields. The multiParams flag picks between call form, such as in(x,...),
 * and infix form, such as x>5.
 */
package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FunctionalOperation extends ExpressionNodeBase
{
    /**
     * Set by the first VariableNode appended and never replaced afterwards.
     */
    private VariableNode m_variable;
    /**
     * Constants, and any VariableNode after the first, in the order they were appended.
     */
    private List m_valuesChildren = new ArrayList();

    private boolean m_multiParams = false;

    /**
     * Maps operator names to the op strings written by toBleSelector, e.g. "like" becomes "MATCH"
     * and "!=" becomes "NOT_EQ".
     */
    private static Map fnMap = initFuncLookupMap();

     private static Map initFuncLookupMap(){
      Map tmpMap = new Hashtable();
      tmpMap.put("in", "IN");
      tmpMap.put("like", "MATCH");
      tmpMap.put("notIn", "NOT_IN");
      tmpMap.put(">", "GT");
      tmpMap.put(">=", "GTEQ");
      tmpMap.put("<=", "LTEQ");
      tmpMap.put("<", "LT");
      tmpMap.put("==", "EQ");
      tmpMap.put("!=", "NOT_EQ");
      return tmpMap;
   }
 

    public boolean isMultiParams()
    {
        return m_multiParams;
    }

    public void setMultiParams(boolean multiParams)
    {
        m_multiParams = multiParams;
    }

    public FunctionalOperation(String nodeName)
    {
        this.m_nodeName = nodeName;
    }

    public int getNodeType()
    {
        return ExpressionTree.NodeTypes.OPERATION_LEAF;
    }

    public Object visitNode(NodeVisitor visitor, Object arg) throws Exception
    {
        return visitor.visitFunctionalOperation(this, arg);
    }

    public VariableNode getVariableChild()
    {
        return m_variable;
    }

    public List getValuesChildren()
    {
        return m_valuesChildren;
    }

    /**
     * The first VariableNode becomes the variable. A later VariableNode is added to the values
     * list. Other node types go only into the base child
     * list.
     */
    public void appendChild(ExpressionNode n)
    {
        if (n instanceof VariableNode)
        {
            if (m_variable == null)
            {
                m_variable = (VariableNode) n;
            }
            else
            {
                m_valuesChildren.add(n);
            }
        }
        else if (n instanceof ConstantNode)
        {

            m_valuesChildren.add(n);
        }
        // Every child, including the variable, is also kept in the base list, so getChildren and
        // clone see all of them in append order.
        super.appendChild(n);

    }

    /**
     * In call form the output is name(variable,v1,v2), e.g. in(color,"red","blue"); in infix form
     * it is the variable, the name and the first value joined with no spaces, e.g. age>5, and any
     * later values are ignored.
     */
    public String toExpressionString()
    {
        StringBuffer buf = new StringBuffer();
        if (m_multiParams)
        {
            buf.append(m_nodeName).append("(").append(m_variable.getNodeName()).append(",");
            Iterator it = m_valuesChildren.iterator();
            boolean firstChild = true;
            while (it.hasNext())
            {
                ExpressionNode n = (ExpressionNode) it.next();
                if (!firstChild)
                {
                    buf.append(",");
                }
                buf.append(n.toExpressionString());
                firstChild = false;
            }
            buf.append(")");
        }
        else
        {
            // Infix form reads value index 0, so it needs at least one value child.
            buf.append(m_variable.getNodeName()).append(m_nodeName).append(((ExpressionNode) m_valuesChildren.get(0)).toExpressionString());
        }
        return buf.toString();
    }

    /**
     * Builds one Selector element with key, op, type and value attributes, taking the type from
     * the first value only. In call form the values are joined with "|!|", so color in red, blue
     * gives value="red|!|blue", and values are written unquoted.
     */
    public Element toBleSelector(Document doc) {
      Element fnElement = doc.createElement("Selector");
      StringBuffer buf = new StringBuffer();
      if(isMultiParams()){
         fnElement.setAttribute("key",getVariableChild().getNodeName());
         fnElement.setAttribute("op",(String) fnMap.get(getNodeName()));
         fnElement.setAttribute("type",((ExpressionNode)getValuesChildren().get(0)).getBleType());
         Iterator it = getValuesChildren().iterator();
         boolean firstChild = true;
         while (it.hasNext()){
            ConstantNode valueChild  = (ConstantNode) it.next();
            if(!firstChild){
              buf.append("|!|");
            }
             buf.append(valueChild.getNodeValueObject().toString());
             firstChild = false;
         }
         fnElement.setAttribute("value",buf.toString());
      }else{
         fnElement.setAttribute("key",getVariableChild().getNodeName());
         fnElement.setAttribute("op",(String) fnMap.get(getNodeName()));
         fnElement.setAttribute("type",((ExpressionNode)getValuesChildren().get(0)).getBleType());
         fnElement.setAttribute("value",((ConstantNode)getValuesChildren().get(0)).getNodeValueObject().toString());


      }
      return fnElement;
   }
    
   /**
    * An operation has no single value type; toBleSelector takes its type from the values instead.
    */
   public String getBleType(){
      throw new UnsupportedOperationException("method getBleType not supposed to be called.");
   }

   /**
    * A deep clone that re-appends each child, so the variable/value split is rebuilt. The
    * multiParams flag is copied.
    */
   public Object clone(){
      FunctionalOperation node = new FunctionalOperation(this.m_nodeName);
      node.setMultiParams(this.m_multiParams);
      Iterator it = this.getChildren();
      while(it.hasNext()){
         ExpressionNode n =  (ExpressionNode) it.next();
         node.appendChild((ExpressionNode) n.clone());
      }
      return node;
   }

  
}
