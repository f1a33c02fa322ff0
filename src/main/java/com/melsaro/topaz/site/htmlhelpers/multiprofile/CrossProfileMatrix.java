/*
 * Renders a cross-profile performance matrix as an HTML table, adding a trailing Total column to
 * the inherited matrix layout. The XML's Row elements form one flat list that getHTML consumes
 * columnNum at a time. Each group becomes one table row, and its first element also supplies the
 * row label. Each data cell shows attempts over failures with a tooltip and, when a drill-down
 * action is configured, a link. The Total cell shows the row's pass percentage, and
 * createTitleRows adds the Total heading beside the inherited title rows.
 */
package com.melsaro.topaz.site.htmlhelpers.multiprofile;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.HTMLTable;
import com.melsaro.topaz.site.htmlhelpers.PerformanceMatrixHelper;
import com.melsaro.topaz.site.htmlhelpers.ReportTableHelper;

import java.text.NumberFormat;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CrossProfileMatrix extends PerformanceMatrixHelper
{

	public CrossProfileMatrix(Element xmlDocStr, String reportId,
			Element tableTag, HttpServletRequest request,
			boolean printerFriendly, boolean hideAction)
			throws TopazSiteException
	{
		super(xmlDocStr, reportId, tableTag, request, printerFriendly,
				hideAction);
	}

	/**
	 * overriding to add total
	 * 
	 * @param rowsFlow
	 * @param rowsStyles
	 * @throws TopazSiteException
	 */
	protected void createTitleRows(int[] rowsFlow, Vector rowsStyles)
			throws TopazSiteException
	{
		// The parent builds the title rows first, then the Total heading is added to row 0
		// spanning every title row, e.g. three entries in rowsFlow give rowspan 3.
		super.createTitleRows(rowsFlow, rowsStyles);
		int numOfRows = rowsFlow.length;
		HTMLTable.HTMLTableCell cell = m_table.addCellToRow("Total", 0);
		cell.setProperty("rowspan", String.valueOf(numOfRows));
		cell.setProperty("class", "VerBl7");
		cell.setProperty("valign", "bottom");
		cell.setProperty("align", "center");
		cell.setBold(true);
	}

	public String getHTML() throws TopazSiteException
	{
		int columnNum = getColumnNum(); // cols number
		int rowNum = 0;
		NodeList cells = null;
		cells = m_xmlDoc.getElementsByTagName("Row");

		setTableProp();
		// Header rows come first and their count marks where the header ends; the separator row
		// added next is counted too, so data rows start right after it.
		rowNum += addFirstRow();
		m_table.setNumOfHeaderRows(rowNum);
		// The width columnNum + 2 covers the data columns plus two more; the same width is used
		// again for the closing row at the end.
		addLastRow(columnNum + 2);
		rowNum++;

		String sTitleTxtColor = "#ffffff";
		String sTxtColor = "#000000";
		String sBorderColor = "#000000";
		int rowCount = rowNum;

		NumberFormat nf = NumberFormat.getInstance();
		// Caps the Total percentage at three decimals, e.g. 2 passes and 1 failure give 66.667 %.
		nf.setMaximumFractionDigits(3);

		int numOfCells = cells.getLength();
		ReportTableHelper.DrillDownDefinition action = null;
		// Looks for a drill-down action under the plain key first and falls back to one qualified
		// by the dimension name after a comma; with neither, no cell gets a link.
		action = getTableAction("CellsCrossProfile");
		if (action == null)
		{
			action = getTableAction("CellsCrossProfile," + getDimDisplayedName());
		}
		String linkStr = "";
		long totalAttemptCount;
		long totalErrorCount;
		// Each pass takes columnNum consecutive Row elements, e.g. 12 elements with columnNum 4
		// give rows starting at i = 0, 4 and 8; the totals reset for each row.
		for (int i = 0; i < numOfCells; i += columnNum)
		{
			addRowToTable(rowCount);
			totalAttemptCount = 0;
			totalErrorCount = 0;
			createFirstCell(((Element) cells.item(i)).getElementsByTagName("LValue"), rowCount);
			for (int j = 0; j < columnNum && j < cells.getLength(); j++)
			{
				float fPass = 0;
				float fFailed = 0;
				float fTimedOut = 0;
				float fAvgValue = 0;

				Element nextCell = (Element) cells.item(i + j);
				nextCell.getElementsByTagName("Time").item(0);
				NodeList cellValues = nextCell.getElementsByTagName("LValue");
				String trPass = getStringByKeyName("PassCount", cellValues, false);
				String failed = getStringByKeyName("Failed", cellValues, false);
				String timedOut = getStringByKeyName("TimedOutTotal", cellValues, false);
				String avgValue = getStringByKeyName("avgResponseTime", cellValues, false);

				HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("");
				linkStr = "";
				// A value of "n/a" in any case leaves the count at 0; any other non-numeric text
				// makes Float.parseFloat throw NumberFormatException, which ends the whole render.
				if (!failed.equalsIgnoreCase("n/a"))
					fFailed = Float.parseFloat(failed);

				if (!trPass.equalsIgnoreCase("n/a"))
					fPass = Float.parseFloat(trPass);

				if (!timedOut.equalsIgnoreCase("n/a"))
					fTimedOut = Float.parseFloat(timedOut);

				if (!avgValue.equalsIgnoreCase("n/a"))
					fAvgValue = Float.parseFloat(avgValue);

				// Shows attempts over failures as whole numbers, e.g. 8 passes and 2 failures
				// display as "10/2".
				cell.setContent((int) (fPass + fFailed) + "/" + (int) fFailed);
				cell.setProperty("align", "center");
				cell.setProperty("height", "20");
				cell.setProperty("width", "30");
				cell.setIsHeaderCell(false);
				cell.setIsHasColumnHeader(true);
				if (fFailed != 0)
				{
					cell.setProperty("class", "transperfdarkcolred");
					cell.setFontText("transperfdarkcolred");
				} else
				{
					cell.setProperty("class", "transperfdarkcol");
					cell.setFontText("tablegreenlink");
				}
				// Only cells with at least one attempt get a link; empty cells, and all cells when
				// no action exists, are set unbolded and get none.
				if (action != null && (fFailed + fPass) > 0)
				{
					linkStr = getCellLinkText(cellValues, action);
				} else
					cell.setBold(false);
				if (linkStr == null)
					linkStr = "";
				if (linkStr.length() > 0)
					cell.setLinkText(linkStr);

				// Builds a mouse-over call passing failures, passes, average response time,
				// timeouts and then four colours, in that order; nd() is called on mouse-out.
				StringBuffer toolTipTxt = new StringBuffer();
				toolTipTxt.append("TxPerfToolTip('");
				toolTipTxt.append((int) fFailed).append("','");
				toolTipTxt.append((int) fPass).append("','");
				toolTipTxt.append(fAvgValue).append("','");
				toolTipTxt.append((int) fTimedOut).append("','");
				toolTipTxt.append(sBorderColor).append("','");
				toolTipTxt.append("#eeeeee").append("','");
				toolTipTxt.append(sTxtColor).append("','");
				toolTipTxt.append(sTitleTxtColor).append("')");
				cell.setProperty("onMouseOver", toolTipTxt.toString());
				cell.setProperty("onMouseOut", "nd()");
				// Attempts accumulate passes only, so the Total below is passes divided by passes
				// plus failures.
				totalAttemptCount += fPass;
				totalErrorCount += fFailed;
			}
			// Add total column:
			HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("");
			// A row with no passes and no failures shows 0% instead of dividing by zero; otherwise
			// e.g. 8 passes and 2 failures give 80 %.
			if (totalAttemptCount + totalErrorCount == 0)
				cell.setContent("0%");
			else
			{
				float sum = (float) totalAttemptCount / (totalAttemptCount + totalErrorCount);
				String strNum = nf.format(sum * 100);
				cell.setContent("<nobr>" + strNum + " %</nobr>");
			}
			// Any failure in the row marks the Total red, using the same class as a failing data
			// cell.
			if (totalErrorCount != 0)
				cell.setProperty("class", "transperfdarkcolred");
			else
				cell.setProperty("class", "transperfdarkcol");
			rowCount++;
		}
		// Closes the table with a second row of the same width before rendering.
		addLastRow(columnNum + 2);
		return m_table.getHTML();
	}

	/**
	 * Supplies the name used in the fallback action key; subclasses can override it to use a
	 * different name.
	 */
	protected String getDimDisplayedName()
	{
		return getDimName();
	}

}
