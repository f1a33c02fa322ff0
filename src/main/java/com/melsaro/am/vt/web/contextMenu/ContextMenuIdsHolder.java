/*
 * Read side of a holder: returns the list of context menu ids for one node.
 */
package com.melsaro.am.vt.web.contextMenu;

import com.melsaro.am.admin.viewtraverse.element.VTNode;

import java.util.List;

public interface ContextMenuIdsHolder {
    public List getContextMenuIds(VTNode vtNode);

}
