/*
 * Keeps column values in its own HashMap, filled from a copy of the constructor map (null gives no
 * columns), so later changes to the caller's map are not seen. getColumns and getColumnNames
 * return that internal map and its key set, so changes made through them change the row. footer
 * starts false.
 */
package com.melsaro.am.bac.core.ui.components.tableTree.dataObject.impl;

import com.melsaro.am.bac.core.ui.components.tableTree.dataObject.TableTreeRow;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TableTreeRowImpl implements TableTreeRow
{
    private String nodeId = "";
    private Map attrs;
    private boolean footer;

    public TableTreeRowImpl(String nodeId, Map attrs)
    {
        this.attrs = new HashMap();
        if(attrs != null)
        {
            this.attrs.putAll(attrs);
        }
        this.nodeId = nodeId;
    }

    public Object getColumnValue(String columnName)
    {
        return attrs.get(columnName);
    }

    public void setColumnValue(String columnName, Object value)
    {
        attrs.put(columnName, value);
    }

    public Map getColumns()
    {
        return attrs;
    }

    public Set getColumnNames()
    {
        return attrs.keySet();
    }

    public String getRowId()
    {
        return nodeId;
    }

    public boolean isFooter()
    {
        return footer;
    }

    public void setFooter(boolean footer)
    {
        this.footer = footer;
    }
}
