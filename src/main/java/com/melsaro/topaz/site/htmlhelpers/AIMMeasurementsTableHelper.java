package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AIMMeasurementsTableHelper extends SimpleTableHelper
{
    private ReportsManager m_reportManager;

    private String         m_baseImgURL = "";

    /**
     * Create the table helper for the AIM measurement table.
     * 
     * @param xmlDoc
     * @param reportId
     * @param tableTag
     * @param request
     * @throws TopazSiteException
     */
    public AIMMeasurementsTableHelper(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request, boolean printerFriendly,
                                      boolean hideAction) throws TopazSiteException
    {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
        m_reportManager = ReportsManager.getInstance();
        m_baseImgURL = TopazSite.getImgBase(request);
    }

    /**
     * Builds the image URL for the given Monitor Quality state.
     * 
     * @param qualityStr
     *            The quality of the monitor ( A+ to D- or n/a )
     * @return The path to the image representing the given quality.
     */
    protected String getImgPath(String qualityStr)
    {
        // "n/a", in any letter case, maps to the no_data image. Any other value is used directly
        // as the image file name.
        boolean ifQuality = true;
        if (qualityStr.equalsIgnoreCase("n/a"))
        {
            ifQuality = false;
        }

        if (ifQuality)
        {
            return (new StringBuffer()).append(m_baseImgURL).append("Imgs/aim_quality/").append(qualityStr).append(".gif").toString();
        }
        else
        {
            return (new StringBuffer()).append(m_baseImgURL).append("Imgs/aim_quality/no_data.gif").toString();
        }
    }

    /**
     * Reads the correlating quality text for the given Monitor Quality state .
     * This is used for the AIM display.
     * 
     * @param qualityStr
     *            The quality of the monitor ( A+ to D- or n/a )
     * @return The quality imterpreted in "terms" of the AIM interface( A+ to D-
     *         or no_data )
     */
    protected String getQuality(String qualityStr)
    {
        boolean ifQuality = true;
        if (qualityStr.equalsIgnoreCase("n/a"))
        {
            ifQuality = false;
        }

        if (ifQuality)
        {
            return qualityStr;
        }
        else
        {
            return "no_data";
        }
    }

    /**
     * Creates the first cells in the row: the selection check box and the
     * quality image with a drill-down link.
     * 
     * @param cellValues
     *            Xml nodes for the values for the requested report.
     * @param rowNum
     *            The row number to set the cell content into.
     * @throws TopazSiteException
     */
    protected void createFirstCell(NodeList cellValues, int rowNum) throws TopazSiteException
    {
        String sDimentionValues;
        Vector reqFields = new Vector();
        reqFields.add("Measurement");
        sDimentionValues = getDimentionValues(cellValues, reqFields);

        HTMLTable.HTMLTableCell cell;

        // Adding the check box if not printer friendly
        if (!getPrinterFriendly() && !getHideActions())
        {
            // The check box is enabled only for rows whose unfiltered average is present. Other
            // rows get a disabled box, so the column layout stays the same.
            if (doCheckForValue("AvgMeasValueNoFilter", cellValues))
            {
                String attrValue = encodeAttribute(sDimentionValues);
                // The script argument is escaped for JavaScript first and then attribute-encoded,
                // because it lives inside a JS string within an HTML onClick attribute. The order
                // matters: the browser decodes the attribute before the script runs.
                String scriptArg = encodeAttribute(escapeScriptString("_" + sDimentionValues));
                cell = m_table.addCellToRow("<small>" + "<input type=\"checkbox\" id='_" + attrValue + "' name='_" + attrValue
                        + "' value='" + attrValue + "' alt='" + attrValue + "' " + "onClick=\"UpdateSelectedMeasurement('"
                        + scriptArg + "');\">" + "</small>", rowNum);
            }
            else
            {
                cell = m_table.addCellToRow("<small>" + "<input type=\"checkbox\" disabled >" + "</small>", rowNum);
            }
        }
        else
        {
            // A hidden input still fills the cell so that columns line up in printer-friendly or
            // action-less views.
            cell = m_table.addCellToRow("<small>" + "<input type=\"hidden\">" + "</small>", rowNum);
        }
        cell = m_table.addCellToRow("", rowNum);

        String qualityStr = getStringByKeyName("Quality", cellValues, false);
        String errorStr = getStringByKeyName("Failed", cellValues, false);
        String imgPath = getImgPath(qualityStr);

        String sNumberOfErrors = m_strResource.getString("reports.aim.numberOfErrors");
        String sQuality = m_strResource.getString("reports.aim.quality");

        StringBuffer imgStr = new StringBuffer();

        String sToolTipQuality = getQuality(qualityStr);
        String sToolTip = m_strResource.getString("reports.aim.quality." + sToolTipQuality);

        // This reassignment happens after imgPath and the tooltip key have already been computed.
        if (qualityStr.equalsIgnoreCase("n/a"))
        {
            qualityStr = "no_data";
        }

        if (errorStr.equalsIgnoreCase("n/a"))
        {
            errorStr = m_strResource.getString("reports.no.errros");
        }
        else
        {
            if (errorStr.length() > 0)
            {
                // The error count may arrive as a decimal string. Casting to int truncates it, for
                // example "3.0" becomes "3". An empty string is left as it is.
                errorStr = String.valueOf((int) Double.parseDouble(errorStr));
            }
        }

        imgStr.append("<img border=\"0\" src=\"").append(imgPath).append("\" ").append("alt=\"").append(sQuality).append(": ").append(sToolTip)
                .append(", ").append(sNumberOfErrors).append(": ").append(errorStr).append("\" ").append("title=\"").append(sQuality).append(": ")
                .append(sToolTip).append(", ").append(sNumberOfErrors).append(": ").append(errorStr).append("\" >");

        cell.setContent(imgStr.toString());
        cell.setProperty("align", "center");

        ReportTableHelper.DrillDownDefinition action = getTableAction("Column");
        // Falls back to the action keyed by the dimension name when there is no plain "Column"
        // action.
        if (action == null)
        {
            action = getTableAction("Column," + getDimName() + " Name");
        }

        if (action != null)
        {
            String linkStr = getCellLinkText(cellValues, action);
            if (linkStr != null)
            {
                cell.setLinkText(linkStr);
            }
        }
    }

    /**
     * Creates the value cells of the row.
     * 
     * @param cellValues
     *            Xml nodes for the values for the requested report.
     * @param rowNum
     *            The row number to set the cell content into.
     * @param cellNum
     *            The cell number to set the cell content into.
     * @throws TopazSiteException
     */
    protected void createCell(NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException
    {
        int valueIndex = -1;
        String valueString = null;
        boolean isValueString = false;
        HTMLTable.HTMLTableCell cell;
        int monitorTitleColumnNum = -1;

        getStringByKeyName("Status", cellValues, false);
        String measConnection = getStringByKeyName("MeasConnection", cellValues, false);

        // check the value of the measurement connection
        if (measConnection.equalsIgnoreCase("n/a") || measConnection.equalsIgnoreCase("default"))
        {
            // get the index of the title column
            monitorTitleColumnNum = m_columnIndex.indexOf("MeasMonitorTitle") - getNumOfEmptyCells();
            if (monitorTitleColumnNum >= 0)
            {
                // show the monitor logical name instead of the title
                m_valuesOrder.put(new Integer(monitorTitleColumnNum), new Integer(getItemNumByName("MeasMonitorLogicalName")));
            }
        }

        // for all the columns
        for (int i = 0; i < m_valuesOrder.size(); i++)
        {
            // create the cell in HTML
            cell = m_table.addCellToRow("", rowNum);
            cell.setIsHasColumnHeader(true);

            // get the cell value from the XML
            Node cellValue = writeToCell(cell, cellValues, i);

            // check if the node is a time node
            Node time = isTimeNode(cellValue);

            // check if cell value is not null and it has a time node
            if(cellValue != null && time != null) 
            {
                
                String timeValue = XMLUtil.getText(time);
    
                // if cell value is not not applicable and time value is not not applicable
                if (!cell.getContent().equalsIgnoreCase("n/a") && !timeValue.equalsIgnoreCase("n/a"))
                {
                    // Get the calendar
                    Calendar cal = com.melsaro.topaz.site.utils.StringFormat.getCalendar(time);
    
                    // if the calendar time is before
                    //		the start time or
                    //		after the end time
                    Date date = cal.getTime(); 
                    if ((date.before(m_startTime)) || 
                        (date.after(m_endTime)))
                    {
                        // alert the user by italic the font
                        cell.setContent("<I>" + cell.getContent() + "</I>");
                    }
                }
            }
        }

        // Restores the title mapping so the next row starts from the default order.
        if (monitorTitleColumnNum >= 0)
        {
            // set the value of the index again
            m_valuesOrder.put(new Integer(monitorTitleColumnNum), new Integer(getItemNumByName("MeasMonitorTitle")));
        }
    }

    /**
     * Encodes the five HTML-special characters so the value can go inside a quoted attribute with
     * either quote style. Null becomes "".
     */
    private static String encodeAttribute(String value)
    {
        if (value == null)
        {
            return "";
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Escapes a value so it can sit inside a single-quoted JavaScript string literal. Backslash is
     * handled first in the switch so its escape is not doubled by the others. Null becomes "".
     */
    private static String escapeScriptString(String value)
    {
        if (value == null)
        {
            return "";
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': buf.append("\\\\"); break;
                case '\'': buf.append("\\'"); break;
                case '"': buf.append("\\\""); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                // Angle brackets are emitted as \x3C and \x3E, so a value with a closing script
                // tag cannot end an inline script block.
                case '<': buf.append("\\x3C"); break;
                case '>': buf.append("\\x3E"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Get HTML for the table.
     * 
     * @return The HTML for the table.
     */
    public String getHTML() throws TopazSiteException
    {
        // get the table string
        String tableStr = super.getHTML();
        String htmlStr = "";

        // add the table to the HTML
        htmlStr += tableStr;

        // finish the page
        return (htmlStr + "\n");
    }
}
