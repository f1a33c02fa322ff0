/*
 * Names the variable that a functional operation compares; it has no value, no BLE type and no
 * selector of its own, and it provides helpers that swap spaces in variable names for '$' and
 * back.
 */
package com.melsaro.topaz.appcore.expression.node;

import com.melsaro.topaz.appcore.expression.ExpressionTree;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VariableNode extends ExpressionNodeBase
{
    public VariableNode(String nodeName)
    {
        m_nodeName = nodeName;
    }

   public int getNodeType()
    {
        return ExpressionTree.NodeTypes.VARIABLE_NODE;
    }

   public String getBleType(){
      throw new UnsupportedOperationException("method getBleType not supposed to be called.");
   }

   /**
    * XDRTreeCreator throws on this visit because it reads the variable through
    * FunctionalOperation.
    */
   public Object visitNode(NodeVisitor visitor,Object arg) throws Exception
   {
      return visitor.visitVariableNode(this,arg);
   }

   public Object clone(){
      VariableNode node = new VariableNode(this.m_nodeName);
      return node;
   }

   public String toExpressionString(){
      return m_nodeName;
   }

   public Element toBleSelector(Document doc){
      throw new UnsupportedOperationException("method toBleSelector not supposed to be called.");
   }

    public static final char SPACE_REPLACER = '$';

    /**
     * Replaces every space, so "my var" becomes "my$var"; decodeVarName turns every '$' back into
     * a space, so a name that already held '$' does not come back unchanged.
     */
    public static String encodeVarName(String varName)
    {
        return varName.replace(' ', SPACE_REPLACER);
    }

    public static String decodeVarName(String varName)
    {
        return varName.replace(SPACE_REPLACER, ' ');
    }

}
