/*
 * Holds the display data for one entry of the view selector tree: id, text, tooltip, image URL and
 * a selectable flag. The creator sets the CMDB id, child count and folder flag afterwards through
 * setters. Nothing is computed here, and disabled is simply the inverse of selectable.
 */
package com.melsaro.am.vt.web.model.viewSelector;

import com.melsaro.am.bac.core.ui.components.lazytree.LazyNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Map;

public class ViewSelectorLazyNode implements LazyNode {
    private static final Log log = LogFactory.getEasyLog(ViewSelectorLazyNode.class);
    
    private String symbolId;
    /**
     * This is not set by the constructor, so it stays null until setCmdbId is called.
     */
    private String cmdbId;
    private String text;
    private String tooltip;
    private String imageUrl;
    /**
     * This is mutable after construction, and it also decides isDisabled.
     */
    private boolean isSelectable;
    /**
     * This is stored, not derived from any children. It is 0 until setChildrenCount is called.
     */
    private int childrenCount;
    /**
     * This defaults to false, so a node counts as a folder only after setFolder(true).
     */
    private boolean isFolder;

    public ViewSelectorLazyNode(String symbolId, String text, String tooltip, String imageUrl, boolean isSelectable) {
        this.symbolId = symbolId;
        this.text = text;
        this.tooltip = tooltip;
        this.imageUrl = imageUrl;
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
    public void setTooltip(String tooltip){
        // Replaces the tooltip given to the constructor. Passing null clears it.
        this.tooltip = tooltip;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public Map getAttributes() {
        // No attributes
        return null;
    }

    public boolean isSelectable() {
        return isSelectable;
    }
    
    public void setSelectable(boolean selectable) {
		isSelectable = selectable;
	}
    
    public boolean isDisabled() {
        // setSelectable(false) therefore also makes the node disabled.
        return !isSelectable();
    }

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        this.isFolder = folder;
    }
    public String getCmdbId() {
        return cmdbId;
    }

    public void setCmdbId(String cmdbId) {
        this.cmdbId = cmdbId;
    }

}
