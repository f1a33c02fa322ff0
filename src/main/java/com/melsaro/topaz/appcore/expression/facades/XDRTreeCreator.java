/*
 * Converts a parsed expression tree into OAPI condition objects by visiting it. AND and OR nodes
 * become OAPIConditionNode groups, each functional operation becomes an OAPIConditionLeaf holding
 * the variable name and an operator code, and each constant under it adds a Variant-wrapped
 * oapi_expression_tree to that leaf's right entities. The visitor arg carries the parent condition
 * downward and each visit returns the condition it built, so visiting the root with a null arg
 * returns the root condition. Variable nodes are read directly by the functional-operation visit
 * and must not be visited on their own.
 */
package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.infra.openapi.oapi_expression_tree;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.expression.node.ConstantNode;
import com.melsaro.topaz.appcore.expression.node.DoubleConstantNode;
import com.melsaro.topaz.appcore.expression.node.ExpressionNode;
import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.IntegerConstantNode;
import com.melsaro.topaz.appcore.expression.node.NodeVisitor;
import com.melsaro.topaz.appcore.expression.node.OrOperationNode;
import com.melsaro.topaz.appcore.expression.node.StringConstantNode;
import com.melsaro.topaz.appcore.expression.node.UnsignedIntegerNode;
import com.melsaro.topaz.appcore.expression.node.VariableNode;

import java.util.List;

public class XDRTreeCreator extends NodeVisitor
{
    public XDRTreeCreator()
    {
    }

    /**
     * Wraps the double in a Variant and appends it to the right entities of the condition passed
     * as arg, which here is the leaf built by visitFunctionalOperation; that same condition is
     * returned.
     */
    public Object visitDoubleConstantNode(DoubleConstantNode node, Object arg) throws Exception
    {
        OAPICondition parentCond  = (OAPICondition) arg;
        oapi_expression_tree tree = new oapi_expression_tree();
        Variant variant = new Variant();
        variant.set_as_double(node.getNodeValue().doubleValue());
        tree.set_element(variant);
        parentCond.getInner().get_right_entities().add(tree);
        return parentCond;
    }

    public Object visitIntegerConstantNode(IntegerConstantNode node, Object arg) throws Exception
    {
       return  visitIntNode(node.getNodeValue().intValue(),arg);
    }

    public Object visitUnsignedIntegerNode(UnsignedIntegerNode node, Object arg) throws Exception
    {
      // Math.toIntExact throws ArithmeticException when the Long lies outside the int range, so
      // 3000000000 fails instead of wrapping to a negative int.
      return  visitIntNode(Math.toIntExact(node.getNodeValue()),arg);
    }

   /**
    * Shared by the signed and unsigned integer visits: both end up as an int Variant in the parent
    * leaf's right entities.
    */
   private Object visitIntNode(int iValue,Object arg)
    {
        OAPICondition parentCond = (OAPICondition) arg;
        oapi_expression_tree tree = new oapi_expression_tree();
        Variant variant = new Variant();
        variant.set_as_int(iValue);
        tree.set_element(variant);
        parentCond.getInner().get_right_entities().add(tree);
        return parentCond;
    }

  
    public Object visitStringConstantNode(StringConstantNode node, Object arg) throws Exception
    {
        OAPICondition parentCond  = (OAPICondition) arg;
        oapi_expression_tree tree = new oapi_expression_tree();
        Variant variant = new Variant();
        variant.set_as_string(node.getNodeValue());
        tree.set_element(variant);
        parentCond.getInner().get_right_entities().add(tree);
        return parentCond;
    }

    public Object visitVariableNode(VariableNode node, Object arg) throws Exception
    {
        throw new UnsupportedOperationException("method visitVariableNode not supposed to be called.Varible node handled in visitFunctionalOperation");
    }

    public Object visitAndOperationNode(AndOperationNode node, Object arg) throws Exception
    {
        // A null arg marks the root: the AND group is then built but attached to nothing, and the
        // caller gets it as the return value.
        OAPIConditionNode parentCond = (OAPIConditionNode) arg;
        OAPICondition andCond        = new OAPIConditionNode(OAPICondition.AND);
        if (parentCond != null)
        {
            parentCond.addCondition(andCond);
        }
        // The group is attached to its parent before its children are visited, and each child
        // receives this group as its parent.
        visitAllChildren(node.getChildren(), andCond);
        return andCond;
    }

    public Object visitOrOperationNode(OrOperationNode node, Object arg) throws Exception
    {
        OAPIConditionNode parentCond = (OAPIConditionNode) arg;
        OAPICondition orCond         = new OAPIConditionNode(OAPICondition.OR);
        
        if (parentCond != null)
        {
            parentCond.addCondition(orCond);
        }
        visitAllChildren(node.getChildren(), orCond);
        return orCond;
    }

    public Object visitFunctionalOperation(FunctionalOperation leaf, Object arg) throws Exception
    {
        OAPIConditionNode parentCond = (OAPIConditionNode) arg;


        // Only the first VariableNode appended to the leaf is used as the variable; its name
        // becomes the leaf's key.
        String varName  = leaf.getVariableChild().getNodeName();
        List constChildren = leaf.getValuesChildren();
        int numOfChildren = constChildren.size();
        // Stays -1 only when there are no value children; the loop is then skipped and the leaf
        // has no right entities.
        int firstChildType = -1;
        if (numOfChildren > 0)
        {
            firstChildType = ((ExpressionNode)constChildren.get(0)).getNodeType();
        }

        OAPIConditionLeaf cond = new OAPIConditionLeaf(varName, funcTypeToOAPIType(leaf.getNodeName()), new String[0]);
        for(int i=0;i<numOfChildren;i++)
        {
            ConstantNode node = (ConstantNode) constChildren.get(i);
            // All values must share the first value's node type; integer and unsigned integer
            // count as different, so values 5 (Integer) then 7L (Long) throw at i=1 even though
            // both would become ints.
            if (firstChildType != node.getNodeType())
            {
                throw new Exception("failed to build XDR object::different child node types not allowed: first child was of type:" + firstChildType + ",but the child at place:" + i + " was of type:" + node.getNodeType());
            }
            // The constant visit appends its Variant to this leaf, so values keep their list
            // order.
            node.visitNode(this, cond);
        }

        // The leaf is attached only after every value passed the type check, so a mismatch leaves
        // the parent without a partial leaf.
        if (parentCond != null)
        {
            parentCond.addCondition(cond);
        }
        return cond;

    }

       // maps a functional operation name to the OAPI condition leaf operator code
       private int funcTypeToOAPIType(String funcName) throws Exception
       {
           if (funcName.equals("in"))
           {
               return OAPICondition.IN;
           }
           else if (funcName.equals("notIn"))
           {
               return OAPICondition.NOT_IN;
           }
           else if (funcName.equals("like"))
           {
               return OAPICondition.LIKE;
           }
           else if (funcName.equals(">"))
           {
               return OAPICondition.GREATER;
           }
           else if (funcName.equals(">="))
           {
               return OAPICondition.GREATER_EQUAL;
           }
           else if (funcName.equals("<="))
           {
               return OAPICondition.LESS_EQUAL;
           }
           else if (funcName.equals("<"))
           {
               return OAPICondition.LESS;
           }
           else if (funcName.equals("=="))
           {
               return OAPICondition.EQUAL;
           }
           else if (funcName.equals("!="))
           {
               return OAPICondition.NOT_EQUAL;
           }
           else
           {
               // Names are matched exactly and case-sensitively, so any other name, such as
               // "LIKE", fails the whole conversion.
               throw new Exception("not supported functional operation:" + funcName);
           }
       }

}
