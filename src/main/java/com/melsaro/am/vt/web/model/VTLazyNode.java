/*
 * Holds the display data for one node of the view-traverse lazy tree, all supplied by the caller.
 * getId returns the symbol id rather than the CMDB id, the CMDB id and context menu ids reach the
 * tree only through getAttributes, and isDisabled is the inverse of the selectable flag.
 */
package com.melsaro.am.vt.web.model;

import com.melsaro.am.bac.core.ui.components.lazytree.LazyNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A lazy model class representing nodes in VIEW_TRAVERSE tree.
 * This class provides model information needed for lazy tree.
 */

public class VTLazyNode implements LazyNode {

    private final static Log log = LogFactory.getEasyLog(VTLazyNode.class);

    private String symbolId;
    private String cmdbId;
    private String text;
    private String tooltip;
    private String imageUrl;
    /**
     * Starts as "" so getAttributes holds an empty string rather than null until
     * setContextMenuTemplateIds is called.
     */
    private String contextMenuTemplateIds = "";
    private boolean isSelectable;

    /**
     * Taken from the caller and not worked out from any children, so it holds whatever was last
     * passed in.
     */
    private int childrenCount;

    // Constructor
    public VTLazyNode(String symbolId, String cmdbId, String text, String tooltip, String imageUrl, int childrenCount, boolean isSelectable) {
        this.symbolId = symbolId;
        this.cmdbId = cmdbId;
        this.text = text;
        this.tooltip = tooltip;
        this.imageUrl = imageUrl;
        this.childrenCount = childrenCount;
        this.isSelectable = isSelectable;
    }


    public String getId() {
        return symbolId;
    }

    public String getText() {
        return text;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map getAttributes() {
        // A new map is built on each call, so changes to it do not reach this node's fields.
        Map attributesMap = new HashMap();
        attributesMap.put("name", getText());
        attributesMap.put("cmdbId", cmdbId);
        attributesMap.put("contextMenuIds",contextMenuTemplateIds);
        return attributesMap;
    }


    public boolean isSelectable() {
        return isSelectable;
    }
    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isDisabled() {
        return !isSelectable();
    }

    public void setContextMenuTemplateIds(String contextMenuTemplateIds) {
        this.contextMenuTemplateIds = contextMenuTemplateIds;
    }

    public int getChildrenCount() {
        return childrenCount;
    }
    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

}
