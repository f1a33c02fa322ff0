/*
 * Holder that keeps the given list by reference and returns it for any node, ignoring the node
 * argument. Before setContextMenuIds is called, it returns null.
 */
package com.melsaro.am.vt.web.contextMenu;

import com.melsaro.am.admin.viewtraverse.element.VTNode;

import java.util.List;

public class StaticContextMenuIdsHolderImpl implements StaticContextMenuIdsHolder{

  List contextMenuIds;

  public void setContextMenuIds(List contextMenuIds) {
      this.contextMenuIds = contextMenuIds;
  }

  public List getContextMenuIds(VTNode vtNode) {
      return contextMenuIds;
  }
}
