/*
 * Read-only view of a tree node: id, display text, image, tooltip, custom attributes, child count
 * and copying.
 */
package com.melsaro.topaz.webinfra.tags.LazyTree;

import java.util.HashMap;

public interface TopazTreeNode extends Cloneable
{
    public String getId();

    public String getText();

    public String getImageName();

    public int getChildCount();

    public Object clone();

    public String getTextTooltip();

    public HashMap getCustomAttribs();
}
