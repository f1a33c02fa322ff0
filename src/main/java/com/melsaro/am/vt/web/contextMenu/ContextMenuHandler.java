/*
 * Contract for giving, from a list of nodes and the request, the holder that supplies each node's
 * context menu ids.
 */
package com.melsaro.am.vt.web.contextMenu;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface ContextMenuHandler extends Serializable{
    public ContextMenuIdsHolder getLayerContextMenu(List vtNodes ,HttpServletRequest request);
}
