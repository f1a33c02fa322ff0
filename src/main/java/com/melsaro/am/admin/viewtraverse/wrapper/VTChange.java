package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTChangeType;

/**
 * A node paired with the type of change made to it.
 */
public interface VTChange {

  /**
   * Get the change type.
   * @return the change type.
   */
  public VTChangeType getChangeType();

  /**
   * Get the node that changed.
   * @return the node that changed.
   */
  public VTNode getNode();

}
