/*
 * One tree row: an id, named column values that can be read and changed, and a flag marking footer
 * rows.
 */
package com.melsaro.am.bac.core.ui.components.tableTree.dataObject;

import java.util.Map;
import java.util.Set;

public interface TableTreeRow
{

    public Object getColumnValue(String columnName);
    public void setColumnValue(String columnName, Object value);
    public Map getColumns();
    public Set getColumnNames();
    public String getRowId();
    public boolean isFooter();
}
