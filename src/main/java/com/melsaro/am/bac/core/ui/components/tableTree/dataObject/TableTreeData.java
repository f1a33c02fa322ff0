/*
 * Tree of rows looked up by parent row id, giving children, child counts, top-level rows and a
 * pre-order walker.
 */
package com.melsaro.am.bac.core.ui.components.tableTree.dataObject;

import java.util.Iterator;

public interface TableTreeData
{
    public Iterator getChildRows(String parentRowID);
    public int getChildRowsCount(String parentRowID);
    public Iterator getRootNodes();
    
    public TableTreeIterator getPreOrderIterator();
}
