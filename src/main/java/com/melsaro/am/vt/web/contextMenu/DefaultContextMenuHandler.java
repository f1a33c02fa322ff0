/*
 * Fallback handler that gives no holder at all, returning null for any nodes and request. Callers
 * of getLayerContextMenu must therefore cope with a null holder.
 */
package com.melsaro.am.vt.web.contextMenu;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DefaultContextMenuHandler implements ContextMenuHandler{

    public ContextMenuIdsHolder getLayerContextMenu(List vtNodes, HttpServletRequest request) {
        return null;
    }
}
