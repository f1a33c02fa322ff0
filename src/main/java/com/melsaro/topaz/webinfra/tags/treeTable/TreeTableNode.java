/*
 * A tree table row: an array of cells, an ordered list of child rows added with add, and a
 * showChildren flag that starts true.
 */
package com.melsaro.topaz.webinfra.tags.treeTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeTableNode
{
    protected TreeTableCell[] cells;
    protected List children = new ArrayList();
    protected boolean showChildren = true;

    public TreeTableNode() {
    }

    /**
     * Wraps each string in a TreeTableCell, keeping the order.
     */
    public TreeTableNode(String[] cells) {
        this.cells = new TreeTableCell[cells.length];
        for (int i = 0; i < this.cells.length; i ++) {
            this.cells[i] = new TreeTableCell(cells[i]);
        }
    }

    public TreeTableNode(TreeTableCell[] cells) {
        this.cells = cells;
    }

    public void add(TreeTableNode node) {
        children.add(node);
    }

    public TreeTableCell[] getCells() {
        return cells;
    }

    public Iterator getChildren() {
        return children.iterator();
    }

    /**
     * Counts levels from this node down: each call adds 1 to its deepest child's result. A leaf
     * gives 1, and a node whose child has a child gives 3.
     */
    public int getMaxDepth() {
        int maxDepth = 0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            TreeTableNode node = (TreeTableNode)it.next();
            maxDepth = Math.max(maxDepth, node.getMaxDepth());
        }
        return maxDepth + 1;
    }

    public boolean isShowChildren() {
        return showChildren;
    }

    public void setShowChildren(boolean showChildren) {
        this.showChildren = showChildren;
    }

    public void setCells(TreeTableCell[] cells) {
        this.cells = cells;
    }
}
