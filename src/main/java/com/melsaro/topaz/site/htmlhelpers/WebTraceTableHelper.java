/*
 * Splits the XML Row elements into runs of adjacent rows that share a DestName and renders each
 * run as its own WebTraceDestination table. In the outer table, each run becomes a centered title
 * row ("From_All" text plus the destination) followed by a row whose cell holds the nested table's
 * HTML. The outer helper adds no header and no data cells of its own, so all content comes from
 * the nested tables. A destination that shows up again after a different one starts a new,
 * separate table.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringFormat;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebTraceTableHelper
        extends
            ReportTableHelper {

    public static final int IMG_MAX_LEN = 300;
    public static final String MAX_KEY_VALUE = "AvgRoutingResponseTimeNoFilter";

    public WebTraceTableHelper(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request, boolean printerFriendly, boolean hideAction)
            throws TopazSiteException {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
    }


     /**
     * no first row - no header - override default implementation
     */
    protected int addFirstRow() throws TopazSiteException {

        // Returns 0 header rows because the outer table has no column header.
        return 0;
    }

    /**
     * Left empty because each destination's cells are written into its nested WebTraceDestination
     * table.
     */
    protected void createCell(NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException
    {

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
     * builds one titled break down table per destination
     */
    public String getHTML() throws TopazSiteException
    {

        int rowNum = 0;
        NodeList cells = m_xmlDoc.getElementsByTagName("Row");

        setTableProp();

        WebTraceDestination webTr = new WebTraceDestination(m_xmlDoc, m_reportId, m_tableTag, m_request, getPrinterFriendly(), getHideActions());
        // The 1 returned here is the first data row index in the nested table and is used by
        // addLineRow when the table is finished.
        int lineRowIndex = webTr.addFirstRow();
        // The first row sets the starting destination; with no Row elements, item(0) is null and
        // the call on it throws NullPointerException.
        String dest = getStringByKeyName("DestName", ((Element) cells.item(0)).getElementsByTagName("LValue"), false);
        int numOfCells = cells.getLength();
        for (int i = 0; i < numOfCells; i++)
        {
            NodeList cellValues = ((Element) cells.item(i)).getElementsByTagName("LValue");

            String cur_des = getStringByKeyName("DestName", cellValues, false);
            // A run ends when the destination changes or at the last row, and the finished run is
            // written to the outer table.
            if (!dest.equalsIgnoreCase(cur_des) || i == numOfCells -1) {
                // When the last row matches the current destination, it belongs to this run, so it
                // is added before the run is finished and the loop stops. For example, with rows
                // A,A the second A is handled here.
                if (i == numOfCells -1 && dest.equalsIgnoreCase(cur_des)) {
                    //trigger add row to table for cur webTr break down image
                    webTr.addRowToTable(webTr.m_table.getRowNumber() - 1);
                    if (m_isFirstCell)
                    {
                        webTr.createFirstCell(cellValues, webTr.m_table.getRowNumber() - 1);
                    }
                    webTr.createCell(cellValues, webTr.m_table.getRowNumber() - 1, 0);
                    //add the title for the image
                    m_table.addRow();
                    HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(
                                new StringBuffer().append(StringFormat.getString(m_strResource, m_resourceType, "From_All"))
                                .append(" ").append(dest).append("<br><br>").toString());
                    cell.setFontText("VerBl7Bold");
                    cell.setProperty("align", "center");
                    cell.setProperty("valign", "middle");

                    m_table.addRow();
                    // Joins and line rows must be applied before getHTML, because
                    // WebTraceDestination.getHTML only serializes what has been built.
                    webTr.applyJoins();
                    webTr.addLineRow(webTr.getColumnNum(), lineRowIndex);
                    webTr.addLineRow(webTr.getColumnNum());
                    m_table.addCellToLastRow(new StringBuffer().append(webTr.getHTML()).append("<br><br>").toString());
                    break;
                }
                //trigger add to current webTr to m_table html. Also add title
                m_table.addRow();
                HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(
                            new StringBuffer().append(StringFormat.getString(m_strResource, m_resourceType, "From_All"))
                            .append(" ").append(dest).append("<br><br>").toString());
                cell.setFontText("VerBl7Bold");
                cell.setProperty("align", "center");
                cell.setProperty("valign", "middle");

                m_table.addRow();
                webTr.applyJoins();
                webTr.addLineRow(webTr.getColumnNum(), lineRowIndex);
                webTr.addLineRow(webTr.getColumnNum());
                m_table.addCellToLastRow(new StringBuffer().append(webTr.getHTML()).append("<br><br>").toString());



                // A fresh instance gives the next destination an empty table with its own header.
                webTr = new WebTraceDestination(m_xmlDoc, m_reportId, m_tableTag, m_request, getPrinterFriendly(), getHideActions());
                lineRowIndex = webTr.addFirstRow();
                dest = cur_des;
            }
            // Adds the current row to the open run; after a change of destination this is the
            // first row of the new run.
            webTr.addRowToTable(webTr.m_table.getRowNumber() - 1);
            if (m_isFirstCell)
            {
                webTr.createFirstCell(cellValues, webTr.m_table.getRowNumber() - 1);
            }
            webTr.createCell(cellValues, webTr.m_table.getRowNumber() - 1, 0);



            // Finishes a run that started at the last row. For rows A,A,B, the B row opens a new
            // run at i=2 and is written out here, because the branch above handles only a last row
            // that matches the previous destination.
            if (i == numOfCells -1) {
                m_table.addRow();
                HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(
                            new StringBuffer().append(StringFormat.getString(m_strResource, m_resourceType, "From_All"))
                            .append(" ").append(dest).append("<br><br>").toString());
                cell.setFontText("VerBl7Bold");
                cell.setProperty("align", "center");
                cell.setProperty("valign", "middle");

                m_table.addRow();
                webTr.applyJoins();
                webTr.addLineRow(webTr.getColumnNum(), lineRowIndex);
                webTr.addLineRow(webTr.getColumnNum());
                m_table.addCellToLastRow(new StringBuffer().append(webTr.getHTML()).append("<br><br>").toString());
            }

        }

        return m_table.getHTML();

    }

}
