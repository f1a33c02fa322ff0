/*
 * Root of a tree table: holds the column headings and the top-level nodes, plus a collapse/expand
 * flag that defaults to true. The no-argument constructor leaves the header null until setHeader
 * is called.
 */
package com.melsaro.topaz.webinfra.tags.treeTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeTableModel
{
    protected TreeTableHeader[] header;
    protected List children = new ArrayList();
    protected boolean showCollapseExpand = true;

    public TreeTableModel() {
    }

    public TreeTableModel(String[] header) {
        this.header = new TreeTableHeader[header.length];
        for (int i = 0; i < this.header.length; i ++) {
            this.header[i] = new TreeTableHeader(header[i]);
        }
    }

    public TreeTableModel(TreeTableHeader[] header) {
        this.header = header;
    }

    public void add(TreeTableNode node) {
        children.add(node);
    }

    public TreeTableHeader[] getHeader() {
        return header;
    }

    public Iterator getChildren() {
        return children.iterator();
    }

    /**
     * Largest depth among the top-level nodes, where a leaf counts as 1, and an empty model gives
     * 0. With one node that has one child, the result is 2.
     */
    public int getMaxDepth() {
        int maxDepth = 0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            TreeTableNode node = (TreeTableNode)it.next();
            maxDepth = Math.max(maxDepth, node.getMaxDepth());
        }
        return maxDepth;
    }

    public void setHeader(TreeTableHeader[] header) {
        this.header = header;
    }

    public boolean isShowCollapseExpand() {
        return showCollapseExpand;
    }

    public void setShowCollapseExpand(boolean showCollapseExpand) {
        this.showCollapseExpand = showCollapseExpand;
    }
}
