/*
 * Collects the top-level conjunction groups of an expression tree into one list, so that
 * references can be validated per group. The visit starts at the root, usually with a null
 * context, and the first visit that needs a list creates it. That same list is then passed down
 * and returned. An Or node does not add itself: it hands its children and the shared list on to
 * visitAllChildren. An And node is added whole and is never descended into. A lone functional
 * operation is wrapped in a new And node so the list holds And nodes only. For example, (a && b)
 * || F gives [And(a && b), And(F)].
 */
package com.melsaro.topaz.appcore.expression.parser;

import com.melsaro.topaz.appcore.expression.node.AndOperationNode;
import com.melsaro.topaz.appcore.expression.node.DoubleConstantNode;
import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.IntegerConstantNode;
import com.melsaro.topaz.appcore.expression.node.NodeVisitor;
import com.melsaro.topaz.appcore.expression.node.OrOperationNode;
import com.melsaro.topaz.appcore.expression.node.StringConstantNode;
import com.melsaro.topaz.appcore.expression.node.UnsignedIntegerNode;
import com.melsaro.topaz.appcore.expression.node.VariableNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A NodeVisitor that returns a list of top and nodes. This is used for validation of
 * node. The reference validation is done per and node, so it is important to split the expressions
 * to and nodes.
 * 
 */
public class GetAndNodesVisitor extends NodeVisitor
{

  /**
   * @see com.melsaro.topaz.appcore.expression.node.NodeVisitor#visitDoubleConstantNode(com.melsaro.topaz.appcore.expression.node.DoubleConstantNode,
   *      java.lang.Object)
   */
  public Object visitDoubleConstantNode(DoubleConstantNode node, Object context) throws Exception
  {
    // Constants and variables can only sit below an And node or a functional operation, and this
    // visitor never descends into those, so reaching any of these leaf visits means the tree is
    // not in the expected shape.
    throw new UnsupportedOperationException("method visitDoubleConstantNode not supposed to be called.");
  }

  /**
   * @see com.melsaro.topaz.appcore.expression.node.NodeVisitor#visitIntegerConstantNode(com.melsaro.topaz.appcore.expression.node.IntegerConstantNode,
   *      java.lang.Object)
   */
  public Object visitIntegerConstantNode(IntegerConstantNode node, Object context) throws Exception
  {
    throw new UnsupportedOperationException("method visitIntegerConstantNode not supposed to be called.");
  }

  /**
   * @see com.melsaro.topaz.appcore.expression.node.NodeVisitor#visitUnsignedIntegerNode(com.melsaro.topaz.appcore.expression.node.UnsignedIntegerNode,
   *      java.lang.Object)
   */
  public Object visitUnsignedIntegerNode(UnsignedIntegerNode node, Object context) throws Exception
  {
    throw new UnsupportedOperationException("method visitUnsignedIntegerNode not supposed to be called.");
  }

  /**
   * @see com.melsaro.topaz.appcore.expression.node.NodeVisitor#visitStringConstantNode(com.melsaro.topaz.appcore.expression.node.StringConstantNode,
   *      java.lang.Object)
   */
  public Object visitStringConstantNode(StringConstantNode node, Object context) throws Exception
  {
    throw new UnsupportedOperationException("method visitStringConstantNode not supposed to be called.");
  }

  /**
   * @see com.melsaro.topaz.appcore.expression.node.NodeVisitor#visitVariableNode(com.melsaro.topaz.appcore.expression.node.VariableNode,
   *      java.lang.Object)
   */
  public Object visitVariableNode(VariableNode node, Object context) throws Exception
  {
    throw new UnsupportedOperationException("method visitVariableNode not supposed to be called.");
  }

  /**
   * @see com.melsaro.topaz.appcore.expression.node.NodeVisitor#visitAndOperationNode(com.melsaro.topaz.appcore.expression.node.AndOperationNode,
   *      java.lang.Object)
   */
  public Object visitAndOperationNode(AndOperationNode node, Object context) throws Exception
  {
    // The context is the list being built; it is null only on the first visit, and the list is
    // returned so that callers starting with null still get the result.
    List andList = (List) context;
    if (andList == null)
    {
      andList = new ArrayList();
    }

    // The And node is added as a whole group; its children are not visited, so nested Or nodes
    // inside it stay within this one entry.
    andList.add(node);
    return andList;
  }

  /**
   * @see com.melsaro.topaz.appcore.expression.node.NodeVisitor#visitOrOperationNode(com.melsaro.topaz.appcore.expression.node.OrOperationNode,
   *      java.lang.Object)
   */
  public Object visitOrOperationNode(OrOperationNode node, Object context) throws Exception
  {
    List andList = (List) context;
    if (andList == null)
    {
      andList = new ArrayList();
    }

    // Each child of the Or receives the same list, so every disjunct's groups end up in one flat
    // list, in child order.
    visitAllChildren(node.getChildren(), andList);
    
    return andList;
  }
  
  /**
   * @see com.melsaro.topaz.appcore.expression.node.NodeVisitor#visitFunctionalOperation(com.melsaro.topaz.appcore.expression.node.FunctionalOperation, java.lang.Object)
   */
  public Object visitFunctionalOperation(FunctionalOperation leaf, Object context) throws Exception
  {
    List andList = (List) context;
    if (andList == null)
    {
      andList = new ArrayList();
    }
    
    // Wrapping the leaf in a synthetic "&&" node lets callers treat every entry alike as an And
    // node, even when an Or branch or the root is a single operation.
    AndOperationNode parAnd = new AndOperationNode("&&");
    parAnd.appendChild(leaf);
    
    andList.add(parAnd);
    return andList;
  } 
}
