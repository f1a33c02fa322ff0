/*
 * Handler that returns the same fixed holder for every request, whatever nodes are passed. The
 * holder is built once in the constructor, either from a list of ids or from a single id wrapped
 * in a new list.
 */
package com.melsaro.am.vt.web.contextMenu;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class StaticContextMenuHandler implements ContextMenuHandler{
	
    private StaticContextMenuIdsHolder holder;

	public StaticContextMenuHandler(List contextMenuIds){
        setContextMenuIdsHolder(contextMenuIds);
    }

    public StaticContextMenuHandler(String contextMenuId){
        List contextMenuIds = new ArrayList();
        contextMenuIds.add(contextMenuId);
        setContextMenuIdsHolder(contextMenuIds);
    }

    private final void setContextMenuIdsHolder(List contextMenuIds) {
        holder = ContextMenuIdsHolderFactory.createStaticContextMenuIdsHolder();
        holder.setContextMenuIds(contextMenuIds);
    }

    /**
     * The holder and its list are shared by all calls, and the holder returns the same ids for any
     * node.
     */
    public final ContextMenuIdsHolder getLayerContextMenu(List vtNodes, HttpServletRequest request) {
        return holder;
    }
}
