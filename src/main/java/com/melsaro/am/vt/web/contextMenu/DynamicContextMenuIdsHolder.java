/*
 * Holder whose ids are filled in per node, adding a write method to the read-only lookup.
 */
package com.melsaro.am.vt.web.contextMenu;

import com.melsaro.am.admin.viewtraverse.element.VTNode;

import java.util.List;

public interface DynamicContextMenuIdsHolder extends ContextMenuIdsHolder{
    public void putContextMenuIds(VTNode vtNode, List contextMenuIds);
}
