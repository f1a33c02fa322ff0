package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.am.admin.viewtraverse.element.VTNode;

import java.util.Iterator;

/**
 * This class is a node used in the tree.
 */
public interface VTTreeNode {
  
  /**
   * @return the node for this tree node.
   */
  public VTNode getNode();

  /**
   * @return the VTTreeNode of the parent of this node.
   */
  public VTTreeNode getParent();

  /**
   * @return the children of this node.
   */
  public Iterator getChildren();

  /**
   * @return the total number of nodes in the subtree of this node, including this node.
   */
  public int getSize();
 
}
