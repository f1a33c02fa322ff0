/*
 * Renders a single web trace table end to end: it sets table properties, adds the header, adds one
 * row per Row element in the XML, applies joins and adds the line rows. Unlike its parent, it
 * fills the table itself inside getHTML, and its data rows have no header cell.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebTraceMeasurement extends WebTraceDestination {

    public WebTraceMeasurement(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request, boolean printerFriendly, boolean hideAction)
            throws TopazSiteException {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
    }

     /**
     * set html table row properties (color)
     * @param rowNum - the current row to be added
    */
    protected void addRowToTable(int rowNum) {
        HTMLTable.HTMLTableRow row = m_table.addRow();
        // Data rows here carry no header cell, while the parent's rows do.
        row.setIsHasHeaderCell(false);

        if (rowNum % 2 == 0)
        {
            row.setProperty("class", "lightrow");
        }
        else
        {
            row.setProperty("class", "lightrow");
        }

    }

    public String getHTML() throws TopazSiteException {

        int rowNum = 0;
        NodeList cells = m_xmlDoc.getElementsByTagName("Row");

        setTableProp();

        rowNum += addFirstRow();
        // Numbering continues from the real row count after the header, so each rowNum below is
        // the index of the row that addRowToTable is about to add.
        rowNum = m_table.getRowNumber();
        // Index of the first data row, used as the starting point for the first line row.
        int lineRowIndex = rowNum;
        int numOfCells = cells.getLength();
        for (int i = 0; i < numOfCells; i++)
        {
            addRowToTable(rowNum);
            NodeList cellValues = ((Element) cells.item(i)).getElementsByTagName("LValue");
            if (m_isFirstCell)
            {
                createFirstCell(cellValues, rowNum);
            }
            // Passing rowNum lets createCell find the route column cell in the row just added.
            createCell(cellValues, rowNum, 0);

            rowNum++;
        }

        applyJoins();

        //apply line
        int colNumber = getColumnNum();

        // Always true here because the parent constructor sets it.
        if (m_ifToAddLine) {
            addLineRow(colNumber, lineRowIndex);
            addLineRow(colNumber);
        }
        return m_table.getHTML();

    }

}
