/*
 * Holder given one id list through a setter, instead of per-node lists.
 */
package com.melsaro.am.vt.web.contextMenu;

import java.util.List;

public interface StaticContextMenuIdsHolder extends ContextMenuIdsHolder{
    public void setContextMenuIds(List contextMenuIds);
}
