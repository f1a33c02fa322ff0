/*
 * Renders a table header cell whose value is wrapped in a header-styled anchor, optionally
 * followed by a sort direction icon. DataGrid's sorting step switches the icon on and sets its
 * direction for the sorted column.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;

public class HeaderCell extends AbstractTableCell
{
    private boolean m_showSortIcon = false;
    /**
     * Defaults to descending, but the direction only shows in the output when the sort icon is
     * enabled.
     */
    private boolean m_isDescending = true;
    private String m_sortTip = "";
    
    /**
     * @param showSortIcon The showSortIcon to set.
     */
    public void setShowSortIcon(boolean showSortIcon)
    {
        this.m_showSortIcon = showSortIcon;
    }
    
    /**
     * @param descending The descending to set.
     */
    public void setIsDescending(boolean descending)
    {
        this.m_isDescending = descending;
    }
    /**
     * @param sortTip The sortTip to set.
     */
    public void setSortTip(String sortTip)
    {
        this.m_sortTip = sortTip;
    }

    /**
     * The base start tag is left open so the descending attribute can be added before the closing
     * bracket. A null value renders an empty anchor. The icon is the down arrow for descending and
     * the up arrow for ascending, loaded from the site context's gui images with the sort tip as
     * alt text.
     */
    public void toHtml(StringBuffer buf) throws Exception
    {
        renderBaseStartTag(buf);
        
        String value = "";
        Object cellval = getCellValue();
        if (cellval != null)
            value = cellval.toString();
            
        if(m_showSortIcon && m_isDescending)
            buf.append(" descending='true'");
        buf.append("><a class=\"header\">").append(value);
        buf.append("</a>");
        if (m_showSortIcon)
        { // show the needed sort icon
            String gif = m_isDescending ? "ic_sort_dn.gif" : "ic_sort_up.gif";
            String sortImg = WebSiteConfiguration.TOPAZ_CONTEXT_NAME + "/images/gui/" + gif;
            buf.append("&nbsp;<img src='").append(sortImg).append("' alt=\"").append(m_sortTip).append("\">");
        }
        buf.append("</td>");
    }

}
