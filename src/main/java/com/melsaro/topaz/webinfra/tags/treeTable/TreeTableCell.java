package com.melsaro.topaz.webinfra.tags.treeTable;

/**
 * One cell of a tree table row: the shown value and its tooltip. Its text form is the value, as
 * written to the CSV export.
 */
public class TreeTableCell {
    private String value;
    private String tooltip;

    public TreeTableCell(String value) {
        // The tooltip defaults to the empty string, never null.
        this(value, "");
    }

    public TreeTableCell(String value, String tooltip) {
        this.value = value;
        this.tooltip = tooltip;
    }

    public String getValue() {
        return value;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String toString() {
        // Returns null for a null value. The tooltip is never part of the text form.
        return value;
    }
}
