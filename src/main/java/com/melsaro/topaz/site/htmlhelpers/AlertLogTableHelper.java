/*
 * Renders rows of an alert log table. Each row's cells are first filled from the XML values, then
 * the AlertMessage cell is replaced by a shortened, HTML-encoded message with an optional details
 * link. When actions are hidden outside printer-friendly mode, the cell also gets a tooltip with a
 * longer excerpt. getImagePath builds the img tag for severity values.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlertLogTableHelper extends SimpleTableHelper
{
    public static final int NUMBER_OF_CHARS_IN_MESSAGE = 20;
    public static final int NUMBER_OF_CHARS_IN_TOOLTIP_MESSAGE = 250;
    public AlertLogTableHelper (Element xmlDoc, String reportId, Element tableTag,HttpServletRequest request, boolean printerFriendly,boolean hideAction) throws
        TopazSiteException
    {
        super (xmlDoc, reportId, tableTag, request,printerFriendly,hideAction);
    }

    /**
     * The file name is imageSrc plus the value plus ".gif", so "sev_" with "major" gives
     * "sev_major.gif"; "n/a" or no-data values map to no_data.gif. The alt text is the header
     * label followed by the resource "reports.alert.log.severity." plus the value.
     */
    protected String getImagePath (String imageSrc, String valueStr, String headerName) throws TopazSiteException
    {
        StringBuffer resStr = new StringBuffer ();
        resStr.append ("<img border=\"0\" src=\"").append (m_baseImgURL).append (imageSrc);
        if (valueStr.equalsIgnoreCase ("n/a") || valueStr.equalsIgnoreCase (NO_DATA_AVAILABLE))
            resStr.append ("no_data.gif");
        else
            resStr.append (valueStr).append (".gif");
        resStr.append ("\" alt=\"").append (StringFormat.getHeaderValStr (m_strResource, m_reportId, headerName)).append (": ").append (
            m_strResource.getString (new StringBuffer ().append
                                     ("reports.alert.log.severity.").append (valueStr).toString ())).append (
            "\">");

        return resStr.toString ();
    }
    protected void createCell (NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException
    {
        StringBuffer srtBuf = new StringBuffer ();
        for (int i = 0; i < m_valuesOrder.size (); i++)
        {
            HTMLTable.HTMLTableCell cell = m_table.addCellToRow ("", rowNum);
            writeToCell (cell, cellValues, i,false);
        }
        // The message cell is located by its header key in m_columnIndex, not by a fixed position.
        int valueIndex = m_columnIndex.indexOf ("AlertMessage");
        HTMLTable.HTMLTableCell cell = m_table.getCell (rowNum, valueIndex);
        String valueStr = cell.getOnlyText ();

        // A 25-character message becomes its first 19 characters plus "..."; a 19-character
        // message is kept whole.
        if (valueStr.length() >= NUMBER_OF_CHARS_IN_MESSAGE) {
            valueStr = valueStr.substring (0, NUMBER_OF_CHARS_IN_MESSAGE-1);
            valueStr = new StringBuffer ().append (valueStr).append ("...").toString ();
        }
        srtBuf.append (HTMLUtil.doHTMLEncoding (valueStr));

        // A non-empty cell link becomes the onclick of a localized "alert_details" anchor after
        // the message; the link is cleared at the end so only this anchor remains.
        String cellLink = cell.getLinkText ();
        if ( (cellLink != null) && (cellLink.length () > 0))
        {
            String detailsLinkStr = StringFormat.getString (m_strResource, m_reportId,
                "alert_details");
            srtBuf.append ("<a href=javascript:void(0); onclick=\"").append (cellLink).append (
                "\">").append (detailsLinkStr).append ("</a>");

        }
		// The tooltip starts from the full cell text, not the 20-character version; at 250
		// characters or more it keeps 249 and appends "...".
		if (getHideActions() && !getPrinterFriendly())
		{
			String toolTipStr = cell.getOnlyText();
			if (toolTipStr.length() >= NUMBER_OF_CHARS_IN_TOOLTIP_MESSAGE)
			{
 				toolTipStr = toolTipStr.substring (0, NUMBER_OF_CHARS_IN_TOOLTIP_MESSAGE-1);
 				toolTipStr = new StringBuffer ().append (toolTipStr).append ("...").toString ();
			}
			addCellToolTipProperties (cell,HTMLUtil.doHTMLEncoding(toolTipStr));
		}
        cell.setContent (srtBuf.toString ());
        cell.setLinkText ("");
    }
}
