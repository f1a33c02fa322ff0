package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTChangeType;

public class VTChangeFactory {
  
  /**
   * Create a new VTChange instance.
   * @param changeType the change type.
   * @param node the node. 
   * @return a new VTChange instance.
   */
  public static VTChange create(VTChangeType changeType, VTNode node) {
    // Each call returns a fresh instance; the arguments are kept as given and not checked for
    // null.
    return new VTChangeImpl(changeType, node);
  }

}
