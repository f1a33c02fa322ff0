package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.helper.VTLimitedFactory;

/**
 * A factory of VTTreeObjects.
 */
public class VTTreeObjectsFactory extends VTLimitedFactory {
  
  private static VTTreeObjectsFactory _factory = new VTTreeObjectsFactory();
  
  /**
   * Get an instance of this factory.
   * @return an instance of this factory.
   */
  public static VTTreeObjectsFactory getInstance() {
    return (VTTreeObjectsFactory) doGetInstance(_factory);
  }

  /**
   * Create a {@link VTTreeNode}.
   * @param node the node managed by the {@link VTTreeNode}.
   * @return a new {@link VTTreeNode} instance.
   */
  public VTTreeNodeImpl createNode(VTNode node) {
    // Each call returns a new node of size 1 with no parent and no children.
    return new VTTreeNodeImpl(node);
  }
  
}
