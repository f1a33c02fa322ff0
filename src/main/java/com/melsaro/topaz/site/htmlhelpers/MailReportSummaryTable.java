package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Renders the first data row vertically as title/value pairs, one table row per column that is not
 * filtered out.
 */
public class MailReportSummaryTable extends IgnoreExtremeValuesTableHelper
{
	public MailReportSummaryTable(Element xmlDoc, String reportId,
			Element tableTag, HttpServletRequest request,
			boolean printerFriendly, boolean hideAction ,
			boolean ifIgnoreExtremeValues)
			throws TopazSiteException
	{
		super(xmlDoc,reportId,tableTag,request,printerFriendly,hideAction,ifIgnoreExtremeValues);
			  
	}
	public String getHTML() throws TopazSiteException
	{
		int rowNum = 0;
		// construct the table
		// get the first node (row number 1)
		Element row = (Element) m_xmlDoc.getElementsByTagName("Row").item(0);
		NodeList cellValues = row.getElementsByTagName("LValue");
		// do what ever need to be done in case we have to draw some
		// frame around the table, or draw a line between the header row
		//  and the rest.
		setTableProp();
		// add the first row.
		rowNum += addFirstRow();
		// The index right after the header row, used for the line drawn below the header; it is 0
		// here because addFirstRow adds nothing.
		int lineRowIndex = rowNum;

		// create a title/value row for each value based on the valuesOrder vector
		for (int i = 0; i < m_valuesOrder.size(); i++)
		{
			if(isColumnFilterOut(i))
			{
				continue;
			}
			addRowToTable(rowNum);
			HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("", false);
			String headerKeyName = writeToTitleCell(cell, i);
			m_columnIndex.add(headerKeyName);
			cell.setFontText("VerBl7Bold");
			cell = m_table.addCellToLastRow("", false);
			writeToCell(cell,cellValues,i);
			String content = cell.getOnlyText(); 
			if(headerKeyName.equals("Total")){
				// Total1 is read from the data even if it is not a displayed column. "n/a" becomes
				// 0, and other values are truncated to int, e.g. "4.7" gives 4.
				String sCriticalNumberOfAlerts = getStringByKeyName("Total1",cellValues,false);
				if(sCriticalNumberOfAlerts.equals("n/a")){
					sCriticalNumberOfAlerts = "0";
				}
			
				else{
					sCriticalNumberOfAlerts = String.valueOf((int)(Float.parseFloat(sCriticalNumberOfAlerts)));
				}
				// Argument 0 is the rendered Total cell text and argument 1 is the critical count.
				String alertCountStr = MessageFormat.format(m_strResource.getString("reports.mail.summary.alert.count"), new String[] {cell.getOnlyText(),sCriticalNumberOfAlerts});
				cell.setContent(alertCountStr);
			}
			else if(headerKeyName.equals("Failed") || headerKeyName.equals("TimedOutTotal")){
				cell.setProperty("class","mailReportTotalRed");
			}
			else if(headerKeyName.equals("ServiceAvailability")){
				content = cell.getOnlyText();
				if(!content.equals(NO_DATA_AVAILABLE)){
					cell.setContent(content + " %");
				}
			}
			rowNum++;
		}

		int colNumber = getColumnNum();
		if(m_ifToAddLine)
		{
			addLineRow(colNumber,lineRowIndex);
			addLineRow(colNumber);
		}

		return m_table.getHTML();
	}
	/**
	 * Returns 0 rows so that no horizontal header row is drawn; titles are written per row
	 * instead.
	 */
	protected int addFirstRow() throws TopazSiteException
	{
		return 0;
	}
}
