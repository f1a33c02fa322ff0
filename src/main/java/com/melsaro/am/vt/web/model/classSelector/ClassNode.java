/*
 * Wraps a view-traverse node as a lazy-tree node, keeping the display text and icon URL given by
 * the caller. The id is read from the wrapped node on every call, and the attribute map is built
 * once on first use.
 */
package com.melsaro.am.vt.web.model.classSelector;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyNode;

import java.util.HashMap;
import java.util.Map;

public class ClassNode implements LazyNode {
    private VTNode vtNode;
    private Map attributes;
    private String text;
    private String imageUrl;

    public ClassNode(VTNode vtNode, String text, String imageUrl) {
        this.vtNode = vtNode;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public VTNode getVtNode() {
        return vtNode;
    }

    public void setVtNode(VTNode vtNode) {
        this.vtNode = vtNode;
    }

    public String getId() {
        // The id is taken live from the wrapped node, so it changes after setVtNode.
        String id = vtNode.getID().getWrappedAsString();
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTooltip() {
        return null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map getAttributes() {
        // The map is built once and then reused. It holds only "name", set to the text at the time
        // of that first call.
        if (attributes == null) {
            attributes = new HashMap();

            attributes.put("name", getText());
        }
        return attributes;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isDisabled() {
        // Always false, because isSelectable is hard-wired to true.
        return !isSelectable();
    }


}
