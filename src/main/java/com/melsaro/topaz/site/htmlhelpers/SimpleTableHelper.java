package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The simple report table: a title row with the columns named in the table tag's "order"
 * attribute, then one table row for each "Row" of the flat view, its cells in that order.
 * The table tag's "numberOfEmptyCells" leading cells come first in every row.
 */
public class SimpleTableHelper extends ReportTableHelper
{
    /**
     * The value order, filtered columns and empty cell count used below are inherited from the
     * superclass.
     */
    public SimpleTableHelper(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request,
                             boolean printerFriendly, boolean hideAction)
            throws TopazSiteException
    {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
    }

    public SimpleTableHelper(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request,
                             boolean printerFriendly, boolean hideAction, String[] filteredColumns)
            throws TopazSiteException
    {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction, filteredColumns);
    }

    /**
     * Get the html code for this table
     * @return a String containing the html of the table
     */
    public String getHTML() throws TopazSiteException
    {
        setTableProp();

        // the title rows come first
        int rowNum = addFirstRow();
        // rowNum is both the title row count and the index of the first data row, so data rows
        // follow straight after the titles.
        m_table.setNumOfHeaderRows(rowNum);

        // getElementsByTagName searches all descendants, so "Row" elements at any depth count, in
        // document order.
        NodeList rows = m_xmlDoc.getElementsByTagName("Row");
        for (int i = 0; i < rows.getLength(); i++)
        {
            NodeList cellValues = ((Element) rows.item(i)).getElementsByTagName("LValue");
            // The row must exist before createFirstCell and createCell add cells to index rowNum.
            addRowToTable(rowNum);
            createFirstCell(cellValues, rowNum);
            createCell(cellValues, rowNum, i);
            rowNum++;
        }

        applyJoins();
        addLastRow(getColumnNum());
        return m_table.getHTML();
    }

    /**
     * Adds the title row: the leading empty cells, then a title for each column that is not
     * filtered out. The column names are kept, in table order, in m_columnIndex.
     * @return the number of rows added
     */
    protected int addFirstRow() throws TopazSiteException
    {
        HTMLTable.HTMLTableRow row = m_table.addRow();
        row.setIsHasHeaderCell(false);
        // One empty name per leading cell goes into m_columnIndex before the titles, so its
        // positions match the title row's cells.
        addEmptyCells(m_table.getRowNumber() - 1);

        // The title and data loops test isColumnFilterOut with the same index, so every data row
        // has as many cells as the title row.
        for (int i = 0; i < m_valuesOrder.size(); i++)
        {
            if (isColumnFilterOut(i))
            {
                continue;
            }
            HTMLTable.HTMLTableCell cell = m_table.addCellToRow("", row);
            m_columnIndex.add(writeToTitleCell(cell, i));
        }
        // One title row; a subclass that adds more must return its count so that data rows start
        // after them.
        return 1;
    }

    /**
     * Adds a row to the table; rows alternate between the light and dark styles.
     * @param rowNum the row number
     */
    protected void addRowToTable(int rowNum)
    {
        HTMLTable.HTMLTableRow row = m_table.addRow();
        row.setIsHasHeaderCell(false);
        // With a single title row, the first data row (rowNum 1) is dark and the second (rowNum 2)
        // light.
        row.setProperty("class", rowNum % 2 == 0 ? "lightrow" : "darkrow");
    }

    /**
     * Adds the leading empty cells of a row.
     */
    protected void createFirstCell(NodeList cellValues, int rowNum) throws TopazSiteException
    {
        for (int i = 0; i < getNumOfEmptyCells(); i++)
        {
            // Unlike addEmptyCells, this adds nothing to m_columnIndex; names are taken only once,
            // from the title row.
            m_table.addCellToRow("", rowNum);
        }
    }

    /**
     * Adds the value cells of a row, one for each column that is not filtered out.
     * @param cellValues the LValue nodes of the data row
     * @param rowNum the table row to fill
     * @param cellNum the index of the data row
     */
    protected void createCell(NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException
    {
        for (int i = 0; i < m_valuesOrder.size(); i++)
        {
            if (isColumnFilterOut(i))
            {
                continue;
            }
            HTMLTable.HTMLTableCell cell = m_table.addCellToRow("", rowNum);
            // i is the position in m_valuesOrder, not the cell's position, so skipped columns
            // leave no gap in the row.
            writeToCell(cell, cellValues, i);
        }
    }

    /**
     * @return the LValue nodes of the given data row
     */
    protected NodeList getCellValues(int rowElementNum)
    {
        // Looks up the Row list again on each call; the index counts Rows in the same order as
        // getHTML.
        return ((Element) m_xmlDoc.getElementsByTagName("Row").item(rowElementNum)).getElementsByTagName("LValue");
    }

    /**
     * Adds the leading empty cells to the given row, keeping their (empty) names in m_columnIndex.
     */
    protected void addEmptyCells(int rowNum) throws TopazSiteException
    {
        for (int i = 0; i < getNumOfEmptyCells(); i++)
        {
            m_table.addCellToRow("", rowNum);
            m_columnIndex.add("");
        }
    }

    protected int getNumOfEmptyCells()
    {
        return m_numOfEmptyCells;
    }

    /**
     * Set table properties
     */
    protected void setTableProp()
    {
        m_table.setProperty("border", "0");
        m_table.setProperty("cellpadding", "2");
        m_table.setProperty("cellspacing", "1");
        m_table.setProperty("bgcolor", "white");
        m_table.setProperty("width", "100%");
    }
}
