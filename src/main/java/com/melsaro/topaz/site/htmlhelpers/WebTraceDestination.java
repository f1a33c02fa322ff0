/*
 * Renders web trace timing data as an HTML table with one column per value in m_valuesOrder,
 * drawing a one-segment breakdown image beside the average route time in the AvgRouteTimeNoFilter
 * column. getHTML only serializes m_table, so a caller must first call addFirstRow, then
 * addRowToTable followed by createCell for each data row, and then apply joins and line rows.
 * addFirstRow records header key names in m_columnIndex, and createCell later uses that list to
 * find the route column in each data row. The constructor fixes the image height at 12, which is
 * shared by the breakdown image and the header icon.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringFormat;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebTraceDestination
        extends
            PrioritizedTrBreakSummaryHelper {

    private boolean m_ifHopsLinked = true;
    /**
     * Image base URL for this request, set in the constructor and put in front of the header
     * icon's relative path.
     */
    private String m_baseImgURL = "";

    /**
     * Times below this are shown as "<10" rather than their value, for example 7.5 becomes "<10".
     */
    protected final static int MIN_NUMBER_OF_MS = 10;

    public WebTraceDestination(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request, boolean printerFriendly, boolean hideAction)
            throws TopazSiteException {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
        m_baseImgURL = TopazSite.getImgBase(request);
        // Turns on the line rows that callers add around the data rows after the table is built.
        m_ifToAddLine = true;
        m_imageBreak.setImageHight(12);
        m_imageHight = 12;
    }

    protected int getImageMaxLen() {
        return 300;
    }

    /**
     * For any derived class should return list of vector names
     */
    protected Vector getBreakValueNames() throws TopazSiteException {
        // Only the route time is broken down, so the vector holds a single name and matches the
        // single value that getCellValues returns.
        Vector names = new Vector();
        names.add("AvgRouteTimeNoFilter");
        return names;
    }

    /**
     * For any derived class should return key name
     */
    protected String getKeyValue() {
        // The same key is read in createCell for the number printed next to the breakdown image.
        return "AvgRoutingResponseTimeNoFilter";
    }

    public String getHTML() throws TopazSiteException {
        // Adds no rows itself and returns only what callers have already built into m_table.
        return m_table.getHTML();
    }

     /**
     * set html table row properties (color)
     * @param rowNum - the current row to be added
    */
    protected void addRowToTable(int rowNum) {
        HTMLTable.HTMLTableRow row = m_table.addRow();
        row.setIsHasHeaderCell(true);

        if (rowNum % 2 == 0)
        {
            row.setProperty("class", "lightrow");
        }
        else
        {
            row.setProperty("class", "lightrow");
        }

    }

    /**
     * set general table properties
     */
    protected void setTableProp()
    {
        m_table.setProperty("cellspacing", "1");
        m_table.setProperty("cellpadding", "3");
        m_table.setProperty("border", "0");
        m_table.setProperty("bgcolor", "#ffffff");
    }

    /**
     * Returns 1, the number of header rows added; WebTraceTableHelper keeps this as the row index
     * it passes to addLineRow.
     */
    protected int addFirstRow() throws TopazSiteException
    {

        m_table.addRow();

        addEmptyCells(0);
        HTMLTable.HTMLTableCell cell = null;

        for (int i = 0; i < m_valuesOrder.size(); i++) {
            cell = m_table.addCellToLastRow("", false);
            cell.setIsHasColumnHeader(false);
            cell.setIsHeaderCell(true);
            String headerKeyName = writeToTitleCell(cell, i);
            // The position of each header key here is the column index that createCell later uses
            // to find a cell by name.
            m_columnIndex.add(headerKeyName);
        }

        int routCellNum = m_columnIndex.indexOf("AvgRouteTimeNoFilter");
        if (routCellNum >= 0)
        {
            String sAvgRouteTimeNoFilter = StringFormat.getHeaderValStr(m_strResource, m_resourceType, "AvgRouteTimeNoFilter");
            // Icon width and height both use m_imageHight (12), so the icon is square and sized
            // like the breakdown image rows.
            StringBuffer avgRouteTime = new StringBuffer()
                .append("<img alt=\"").append(sAvgRouteTimeNoFilter).append("\" height=\"").append(m_imageHight)
                .append("\" width=\"").append(m_imageHight)
                .append("\" src=\"").append(m_baseImgURL).append("Imgs/dots/breakdown/AvgRouteTimeNoFilter.gif\" border=\"0\">");
            avgRouteTime.append(sAvgRouteTimeNoFilter);
            cell = m_table.getCell(0, routCellNum);
            cell.setContent(avgRouteTime.toString());
            cell.setProperty("style", "width: 350px;");
        }

        return 1;
    }

    /**
     * read cell values - override default implementation
     *
     * @param cellValues
     */
    protected Vector getCellValues(NodeList cellValues) throws TopazSiteException
    {
        // Returns a one-element vector: "n/a" in any case becomes "0", and any other text is
        // parsed as a float, so "12" gives "12.0" and text that is not a number throws
        // NumberFormatException.
        Vector vec = new Vector();
        //get average route time
        String routeTime = getStringByKeyName("AvgRouteTimeNoFilter", cellValues, false);
        float routeValue = 0.f;
        if (routeTime.equalsIgnoreCase("n/a")) {
            vec.add("0");
        } else {
            routeValue = Float.parseFloat(routeTime);
            vec.add("" + routeValue);
        }

        return vec;
    }

    /**
     *
     * @param cellValues
     */
    protected void createCell(NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException
    {
        int routCellNum = 0;
        String avgRoutTimeValue = "";

        // Fills the row most recently added by addRowToTable, so that call must come first, and
        // cells go in m_valuesOrder order.
        for (int i = 0; i < m_valuesOrder.size(); i++) {
            HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("");
            cell.setIsHasColumnHeader(true);
            writeToCell(cell, cellValues, i);
        }
        // Row rowNum and this column index must name the cell just written, so rowNum has to be
        // the index of the row just added.
        routCellNum = m_columnIndex.indexOf("AvgRouteTimeNoFilter");
        if (routCellNum >= 0)
        {
            HTMLTable.HTMLTableCell cell = m_table.getCell(rowNum, routCellNum);
            String avgRouteTimeSecStr = getStringByKeyName("AvgRoutingResponseTimeNoFilter",
                                                          cellValues, false);
            // For "n/a" the cell keeps whatever writeToCell already put there and gets no image.
            if (!avgRouteTimeSecStr.equalsIgnoreCase("n/a"))
            {
                HTMLTable imagestab = new HTMLTable();
                float avgRouteTimeMsStrFl = Float.parseFloat(avgRouteTimeSecStr);
                String avgRouteTimeMsStr = String.valueOf(avgRouteTimeMsStrFl);
                if (avgRouteTimeMsStrFl < MIN_NUMBER_OF_MS)
                {
                    avgRouteTimeMsStr = "<" + MIN_NUMBER_OF_MS;
                }
                imagestab.addRow();
                // The drill-down is looked up under the key "Column,AvgRouteTimeNoFilter"; when
                // there is no action or no link text, the image gets an empty link.
                ReportTableHelper.DrillDownDefinition action = getTableAction("Column" + "," + "AvgRouteTimeNoFilter");
                String link = "";
                if (action != null)
                {
                    link = getCellLinkText(cellValues, action);
                    if (link == null)
                        link = "";
                }
                // The nested table's first cell holds the image built from the same single value
                // that getCellValues returns, and its second cell holds the time text.
                imagestab.addCellToLastRow(m_imageBreak.getImagesBreakDownSoft(getCellValues(cellValues),
                                        link, m_valuesNames, m_headerDisplayNames));

                imagestab.addCellToLastRow(avgRouteTimeMsStr);
                cell.setContent(imagestab.getHTML());
            }
        }
    }
}
