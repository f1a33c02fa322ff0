package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTChangeType;

/**
 * This class holds a change type and the node that it applies to.
 */
class VTChangeImpl implements VTChange {
  
  /**
   * Both fields are set only in the constructor and may hold null if it is passed.
   */
  private VTChangeType _changeType;
  private VTNode _node;
  
  /**
   * Constructor
   * @param changeType the change type.
   * @param node the node.
   */
  public VTChangeImpl(VTChangeType changeType, VTNode node) {
    // The values are stored as references, so later changes to the node are visible through this
    // change.
    _changeType = changeType;
    _node = node;
  }
  
  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTChange#getChangeType()
   */
  public VTChangeType getChangeType() {
    return _changeType;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTChange#getNode()
   */
  public VTNode getNode() {
    return _node;
  }
  
}
