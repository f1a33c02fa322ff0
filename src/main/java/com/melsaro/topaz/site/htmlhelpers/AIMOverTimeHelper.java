/*
 * Builds the first cell of each row in an over-time table of monitor measurements. The constructor
 * looks up, once per instance, where the target host, monitor title, logical name, connection name
 * and measurement name sit among the inherited header values. createFirstCell reads the row's
 * nodes at those positions and joins them into a "host | monitor | measurement" label. It then
 * adds a drill-down link when a table action matches, and shortens the shown text when a length
 * limit is configured.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.ReportBuildingBlock.BreakdownRbbHelper;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AIMOverTimeHelper extends OverTimeTableHelper
{

    int m_measurementNameIndex;

    /**
     * Each index is a position within a row's value nodes; createFirstCell checks the target,
     * title, logical-name and connection indices for a negative value and leaves that part out of
     * the label.
     */
    int m_monitorNameIndex;

    int m_monitorTitleIndex;

    int m_monitorTargetIndex;

    int m_connectionNameIndex;

    public AIMOverTimeHelper(Element xmlDocStr, String reportId, Element tableTag, HttpServletRequest request, boolean printerFriendly,
            boolean hideAction) throws TopazSiteException
    {
        super(xmlDocStr, reportId, tableTag, request, printerFriendly, hideAction);

        m_measurementNameIndex = BreakdownRbbHelper.getHeaderIndex("Measurement Name", m_headerLValues);
        m_monitorNameIndex = BreakdownRbbHelper.getHeaderIndex("MonitorLogicalName Name", m_headerLValues);
        m_monitorTitleIndex = BreakdownRbbHelper.getHeaderIndex("MonitorTitle Name", m_headerLValues);
        m_monitorTargetIndex = BreakdownRbbHelper.getHeaderIndex("TargetHostName", m_headerLValues);
        m_connectionNameIndex = BreakdownRbbHelper.getHeaderIndex("ConnectionName Name", m_headerLValues);
    }

    /**
     * Creates the columm name link.
     * 
     * @param cellValues
     *            Xml nodes for the values for the requested report.
     * @param rowNum
     *            The row number to set the cell content into.
     * @throws TopazSiteException
     */
    protected void createFirstCell(NodeList cellValues, int rowNum) throws TopazSiteException
    {
        String name;
        HTMLTable.HTMLTableCell cell;

        ReportTableHelper.DrillDownDefinition action = getTableAction("Column");

        Node limitString = getLimitString("firstCell");

        StringBuffer strBuf = new StringBuffer(512);

        if (m_monitorTargetIndex >= 0)
        {
            strBuf.append(XMLUtil.getText(cellValues.item(m_monitorTargetIndex))).append(" | ");
        }
        if (m_monitorTitleIndex >= 0 && m_connectionNameIndex >= 0)
        {

            String titleText = XMLUtil.getText(cellValues.item(m_monitorTitleIndex));
            String connectionNameText = XMLUtil.getText(cellValues.item(m_connectionNameIndex));

            // A missing title or a default connection falls back to the logical name, e.g. host
            // "h1", logical name "mon1" and measurement "ping" give "h1 | mon1 | ping".
            if (titleText.equals("n/a") || connectionNameText.equalsIgnoreCase("default") || connectionNameText.equals("n/a"))
            {
                if (m_monitorNameIndex >= 0)
                    strBuf.append(XMLUtil.getText(cellValues.item(m_monitorNameIndex))).append(" | ");
            }
            else
            {
                strBuf.append(titleText).append(" | ");
            }

        }
        else
        {
            // Without both a title and a connection column, the logical name is used whenever its
            // column exists.
            if (m_monitorNameIndex >= 0)
                strBuf.append(XMLUtil.getText(cellValues.item(m_monitorNameIndex))).append(" | ");
        }

        // The measurement name always ends the label and takes no trailing separator.
        strBuf.append(XMLUtil.getText(cellValues.item(m_measurementNameIndex)));
        name = strBuf.toString();

        cell = m_table.addCellToRow(HTMLUtil.doHTMLEncoding(name), rowNum);
        cell.setProperty("bgcolor", "white");
        cell.setIsHeaderCell(true);

        // The first lookup is tried before this one, so a plain "Column" action takes precedence
        // over one keyed by the displayed dimension name.
        if (action == null)
        {
            // Failed the first look for name, try with the display name
            action = getTableAction("Column," + getDimDisplayedName());
        }

        if (action != null)
        {
            String linkStr = getCellLinkText(cellValues, action);
            if (linkStr != null)
            {
                cell.setLinkText(linkStr);
            }
        }

        if (limitString != null)
        {
            String fixLengthAttr;
            String toolTipStr = "";

            fixLengthAttr = ((Element) limitString).getAttribute("fixLengthTo");
            // An empty or absent fixLengthTo attribute falls back to the inherited default size.
            if (fixLengthAttr.equalsIgnoreCase(""))
                fixLengthAttr = LIMIT_STRING_DEFAULT_SIZE;

            // This replaces the full encoded name with a shortened one; the tooltip set below
            // keeps the full name readable.
            cell.setContent("<nobr>" + HTMLUtil.doHTMLEncoding(StringUtils.fixStringLength(name, Integer.parseInt(fixLengthAttr)))
                    + "</nobr>");

            if (action == null)
                toolTipStr = name;
            else
            {
                // create the click to filter message
                toolTipStr = m_strResource.getString("reports.messages.clickToFilter.name");
                // With a drill-down action, the tooltip becomes the click-to-filter message with
                // $name$ replaced by the full label.
                toolTipStr = StringUtils.replaceSubStr(toolTipStr, "$name$", name);
            }

            // Encoding comes after the substitution so that both the message text and the inserted
            // name are escaped.
            toolTipStr = HTMLUtil.doHTMLEncoding(toolTipStr);

            // Add the cell tool tip
            addCellToolTipProperties(cell, toolTipStr);

        }

    }

}
