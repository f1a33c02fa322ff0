/*
 * Iterator over tree rows that, after each next(), also reports where the returned row sits: its
 * parents, children, child count and last-child flags.
 */
package com.melsaro.am.bac.core.ui.components.tableTree.dataObject;

import java.util.Iterator;

public interface TableTreeIterator extends Iterator
{
    void remove(); // not supported
    boolean hasNext();
    Object next();
    
    public Iterator getChildren();
    public boolean[] getAncestorsLastChildState();
    public Object[] getParents();
    public Object getParent();
    public int getChildrenCount();
    public boolean isLastChild();
    public boolean isIsRootNode();
}
