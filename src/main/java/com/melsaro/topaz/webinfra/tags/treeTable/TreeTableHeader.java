/*
 * Heading cell that adds a width string to the value and tooltip held by TreeTableCell; the
 * shorter constructors default tooltip and width to empty strings.
 */
package com.melsaro.topaz.webinfra.tags.treeTable;

public class TreeTableHeader extends TreeTableCell {
    private String width;

    public TreeTableHeader(String value) {
        this(value, "", "");
    }

    public TreeTableHeader(String value, String tooltip) {
        this(value, tooltip, "");
    }

    public TreeTableHeader(String value, String tooltip, String width) {
        super(value, tooltip);
        this.width = width;
    }

    public String getWidth() {
        return width;
    }

}
