/*
 * Holder backed by a hash map from node to its id list; a later put for an equal node replaces the
 * earlier list.
 */
package com.melsaro.am.vt.web.contextMenu;

import com.melsaro.am.admin.viewtraverse.element.VTNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicContextMenuIdsHolderImpl implements DynamicContextMenuIdsHolder{

  /**
   * Lookups depend on VTNode equality and hashing. A node that was never put yields null from
   * getContextMenuIds.
   */
  private Map/*VTNode->List of IDs*/ vtNode2ContextMenuIds = new HashMap();

  public void putContextMenuIds(VTNode vtNode, List contextMenuIds) {
      vtNode2ContextMenuIds.put(vtNode, contextMenuIds);
  }
  
  public List getContextMenuIds(VTNode vtNode){
      return (List)vtNode2ContextMenuIds.get(vtNode);
  }
}
