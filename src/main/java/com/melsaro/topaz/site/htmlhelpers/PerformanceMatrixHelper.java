/*
 * Renders a performance matrix in which each cell is an image coloured by transaction quality,
 * with a picture chosen by the share of failed transactions, a mouse-over tooltip and an optional
 * drill-down link. createCell reads each cell's values and calls getBGColor, getImagePath and
 * getCellTooltip, and it builds the link through getDimentionAndTimeJS. The first cell that gets a
 * link stores its action and values in m_actionDef and m_cellValues. getHTML reads those fields
 * after the parent HTML is built and appends that cell's event as a script. When
 * m_redirectToOverTime is true, createCell hands each cell to the parent's rendering instead.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;

import java.text.NumberFormat;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PerformanceMatrixHelper extends OverTimeTableHelper{

	public static final String POOR_TR = "Poor";
	public static final String WARNING_TR = "Warning";
	public static final String GOOD_TR = "Good";	

	public static final String POOR_COLOR = "#cc0000";
	public static final String WARNING_COLOR = "#ffcc00";
	public static final String GOOD_COLOR = "#009966";
	public static final String NOVALUE_COLOR = "#eeeeee";
	public static final String UNKNOWN_COLOR = "#cccccc";
	
/**
 * Time windows shorter than this may drill down into 5-minute cells instead of the plain cell
 * action.
 */
private static final long HOUR_IN_MS     = 3600000L; 
	
	private final String PFStyleSheetPoorClass 		= "PFPoor";
	private final String PFStyleSheetGoodClass 		= "PFGood";
	private final String PFStyleSheetWarningClass 	= "PFWarning";
	private final String PFStyleSheetNoValueClass	= "PFNoValue";
		
	
	private final String IMAGE_WIGTH= "30";
	private final String IMAGE_HEIGHT= "20";
	
	/**
	 * When true, createCell uses the parent's cell rendering and none of the matrix logic below.
	 */
	private boolean m_redirectToOverTime = false;
	
	private String m_baseImgURL ="";

	/**
	 * Cleared once the first linked cell is stored, so only that cell's action and values reach
	 * getHTML.
	 */
	private boolean m_ifToPrintMatrixEvent = true;
	
	private NodeList m_cellValues = null;

	private ReportTableHelper.DrillDownDefinition m_actionDef = null;
	
	private java.text.NumberFormat m_numberFormat = null;
	
	public PerformanceMatrixHelper(Element xmlDocStr, String reportId, Element tableTag, HttpServletRequest request,
									boolean printerFriendly, boolean hideAction)
									throws TopazSiteException
	{
		super(xmlDocStr, reportId, tableTag, request, printerFriendly, hideAction);
		m_baseImgURL = TopazSite.getImgBase(request);
		// Shows averages with exactly three fraction digits, so 1.5 becomes "1.500" with the
		// default locale's separators.
		m_numberFormat= java.text.NumberFormat.getInstance();
		m_numberFormat.setMaximumFractionDigits(3);
		m_numberFormat.setMinimumFractionDigits(3);
	}
	
	protected void createCell(NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException
	{
		
		if( m_redirectToOverTime )
		{
			super.createCell(cellValues, rowNum, cellNum);
			return;
		}
		
		HTMLTable.HTMLTableCell cell = m_table.addCellToRow("",rowNum);
		
		// The value "n/a" marks a missing value and leaves the number at 0; any other non-numeric
		// text makes the parse calls below throw NumberFormatException.
		String guality = getStringByKeyName("Quality", cellValues, false);
		String avgValue = getStringByKeyName("avgResponseTime", cellValues, false);
		String trPass = getStringByKeyName("PassCount", cellValues, false);
		String failed = getStringByKeyName("Failed", cellValues, false);
		String timedOut = getStringByKeyName("TimedOutTotal", cellValues, false);
		
		String sBorderColor = "'#000000'";
		String sTitleTxtColor = "'#ffffff'";
		String sTxtColor = "'#000000'";
		String sBgColor = "";
		
		float fPass = 0;
		float fFailed= 0;
		float fTimedOut = 0;
		double dAvgValue = 0;
		
		if(!failed.equalsIgnoreCase("n/a")){
			fFailed =  Float.parseFloat(failed);
		}
		
		if(!trPass.equalsIgnoreCase("n/a")){
			fPass = Float.parseFloat(trPass);
		}
				
		if(!timedOut.equalsIgnoreCase("n/a")){
			fTimedOut = Float.parseFloat(timedOut);
		}
		
		if(!avgValue.equalsIgnoreCase("n/a")){
			dAvgValue = Double.parseDouble(avgValue);
		}
		
		// The colour is chosen from the raw average string before it is reformatted, because
		// getBGColor tests for "n/a" and formatting would turn a missing value into "0.000".
		String color = getBGColor(guality,avgValue, fFailed);
		
		avgValue = m_numberFormat.format(dAvgValue);
		
		ReportTableHelper.DrillDownDefinition action = null;
		
		// A 5-minute drill-down is tried only when failures exceed timeouts within a window under
		// an hour. For example, 5 failed, 2 timed out over 30 minutes tries "Cells5Minute", then
		// "Cells", then "Cells5Minute,<dimension>". Otherwise it tries "Cells", then
		// "Cells,<dimension>".
		if (( (fFailed - fTimedOut ) > 0) &&( (m_endTime.getTime() - m_startTime.getTime()) < HOUR_IN_MS))
		{
			action = getTableAction("Cells5Minute");
			if(action == null){
				action = getTableAction("Cells");
				if(action == null){
					action = getTableAction("Cells5Minute," + getDimDisplayedName());	
				}
			}
		}
		else
		{
			action = getTableAction("Cells");
			if(action == null){
				action = getTableAction("Cells," + getDimDisplayedName());	
			}
		}
		
		String linkStr = "";

		// getBGColor returns the constants themselves, so the reference comparison matches every
		// cell that has no data, and such cells get no link.
		if ((action != null) && (color != NOVALUE_COLOR)) //in case all cells are without any data
		{
			linkStr = getDimentionAndTimeJS(cellValues, action);
			if (m_ifToPrintMatrixEvent){
				m_actionDef = action;
				m_cellValues = cellValues;
				m_ifToPrintMatrixEvent = false;
			}
			if (linkStr == null)
				linkStr = "";
		}
		
		String imagePath = getImagePath(fFailed, fPass, color);

		cell.setProperty("bgcolor",color);
		
		cell.setProperty("bgcolor",color);
		
		// Each matrix colour maps to a lighter tooltip shade, and the no-value and unknown greys
		// share one shade. getBGColor returns only these five constants, so sBgColor is always
		// set.
		if(color.equals(POOR_COLOR))
			sBgColor = "'#cc6666'";
		else{
			if(color.equals(WARNING_COLOR))
				sBgColor = "'#ffcc66'";
			else{
				if(color.equals(GOOD_COLOR))
					sBgColor = "'#66cc99'";
				else{
					if(color.equals(NOVALUE_COLOR))
						sBgColor = "'#eeeeee'";
					else
						if(color.equals( UNKNOWN_COLOR))
							sBgColor = "'#eeeeee'";
				}
			}
		}
		
		// Counts go to TxPerfToolTip as whole numbers, together with the formatted average and the
		// four quoted colours. The closing quote of onMouseOut is added where this text is placed
		// into the img tag.
		StringBuffer toolTipTxt = new StringBuffer();
		toolTipTxt.append("\"")			
					.append(		" onMouseOver=\"TxPerfToolTip('").append((int)fFailed)
									.append("','").append((int)fPass)
									.append("','").append(avgValue)
									.append("','").append((int)fTimedOut).append("'")
									.append(",")
									.append(sBorderColor)
									.append(",")
									.append(sBgColor)
									.append(",")
									.append(sTxtColor)
									.append(",")
									.append(sTitleTxtColor)
									.append(")\"").append( " onMouseOut=\"nd()");
		String longDesc = getCellTooltip(fFailed,fPass,fTimedOut);
		// Printer-friendly output marks the cell with a style class and sets no link text.
		if (getPrinterFriendly())
		{
			String styleSheetClassName = getStyleSheetClassName( color);

			cell.setProperty("class", styleSheetClassName);
			
			StringBuffer imageContent = new StringBuffer(512);
			imageContent.append("<img border=\"0\" src=\"").append(imagePath).append("\" ")
							.append("longdesc=\"").append(longDesc).append("\" ")
							.append("WIGTH=\"").append(IMAGE_WIGTH).append("\" ")
							.append("HEIGHT=\"").append(IMAGE_HEIGHT).append("\" ")
							.append(toolTipTxt.toString()).append("\"")
									.append(">");
			cell.setContent(imageContent.toString());
		}
		else
		{

			// An empty link becomes a no-op JavaScript URL unless actions are hidden, so the image
			// is still rendered as a link.
			if (linkStr.equalsIgnoreCase("") && !getHideActions())
				linkStr="javascript:void(0);";

			StringBuffer imageContent = new StringBuffer(512);
			imageContent.append("<img border=\"0\" src=\"").append(imagePath).append("\" ")
							.append("longdesc=\"").append(longDesc).append("\" ")
							.append("WIGTH=\"").append(IMAGE_WIGTH).append("\" ")
							.append("HEIGHT=\"").append(IMAGE_HEIGHT).append("\" ")
									.append(toolTipTxt.toString()).append("\"")
										.append(">");
			cell.setContent(imageContent.toString());

			cell.setLinkText(linkStr);
			
		}
		
	}
	
	public String getHTML() throws TopazSiteException
	{
		
		StringBuffer tableStr = new StringBuffer(super.getHTML());
		
		// The script runs only in interactive output and only if createCell stored a linked cell.
		if ((!getPrinterFriendly()) && (m_actionDef != null) && m_cellValues != null){
			tableStr.append("<SCRIPT language=javascript>")
				    .append(getCellEvent(m_cellValues,m_actionDef))
					.append("</SCRIPT>");
		}

		return tableStr.toString();
		
	}
	
	/**
	 * Returns a JavaScript string made of the optional user event, the first-cell flag and
	 * sendEvent with the dimension values, start time and event name. It returns null when a
	 * RUNTIME_VIEW_BY placeholder cannot be resolved. The request fields and report name it
	 * resolves are written back onto actionDef, so they stay set on that object.
	 */
	protected String getDimentionAndTimeJS(NodeList cellValues, ReportTableHelper.DrillDownDefinition actionDef)
	{
		StringBuffer res = new StringBuffer("");
		
		try{
			
			int timeIndex = getItemNumByName("Time");
			Node timeNode = ((Element)cellValues.item(timeIndex)).getElementsByTagName("Time").item(0);
			String strStartTime = StringFormat.getStartTime(timeNode);
			// With no request fields, the key of the displayed dimension's header is used; the
			// next check repeats this with the m_dimNumber field.
			if(actionDef.m_requestFields.length()==0 && getDimNumber()>=0)
				actionDef.m_requestFields = getHeaderKeyName(getDimNumber());

			if(actionDef.m_requestFields.length()==0 && m_dimNumber >= 0)
					actionDef.m_requestFields = getHeaderKeyName(m_dimNumber);
			else{
				// The RUNTIME_VIEW_BY placeholder is replaced by the filter name for the current
				// measurement, and with no such name the cell gets no link.
				if (actionDef.m_requestFields.equalsIgnoreCase("RUNTIME_VIEW_BY")) {
					String filterName = TopazSiteUtilLib.getFilterNameByViewBy(m_measurementID);
					if (filterName == null){
						return null;
					}
					actionDef.m_requestFields = filterName;
				}
			}
			Vector fields = StringFormat.getTokenVector(actionDef.m_requestFields, ",");

			String dimValues = getDimentionValues(cellValues,fields);
			
			// Custom reports also carry their active filters in the dimension values sent with the
			// event.
			if (m_ifCustomReport)
				dimValues = StringUtils.mergeDimensionsWithActiveFilters(dimValues, actionDef.m_activeFilters);
			
			if (actionDef.m_reportName.equalsIgnoreCase("RUNTIME_VIEW_BY")) {
				String newReportName = TopazSiteUtilLib.getAnalysisReportNameByViewBy(m_measurementID);
				if (newReportName == null){
					return null;
				}
				
				actionDef.m_reportName = newReportName;
				if (actionDef.m_userDefinedEvent.indexOf("RUNTIME_VIEW_BY")!=-1)
					actionDef.m_userDefinedEvent = StringUtils.replaceSubStr( actionDef.m_userDefinedEvent, "RUNTIME_VIEW_BY", newReportName);
			}
			
			if (actionDef.m_userDefinedEvent.length() > 0)
					res.append(actionDef.m_userDefinedEvent + ";");
			
			if (actionDef.m_simulateFirstCellEvent != null && actionDef.m_simulateFirstCellEvent.length()>0)
				res.append(" ev.simulateTableFirstCellEvent='true';");
				
			res.append(" sendEvent('").append(dimValues)
						 .append("','").append(strStartTime)
						 .append("',").append(getEventName()).append(");");

		} catch (Exception e)
		{
			// Only errors that are not TopazSiteException are logged. In both cases the text built
			// so far is returned.
			if (!(e instanceof TopazSiteException))
				CAT.error("failed to create drilldown for PerformanceMatrix", e);
		}

		return res.toString();
	}

	// Builds the cell's long description from the failed, passed and timed-out transaction counts.
	private String getCellTooltip(float fFailed, float fPass, float fTimedOut){
		StringBuffer buf = new StringBuffer(1024);
		
		String noTransaction = m_strResource.getString("tx.perf.no.transactions.tool.tip.msg.no.transactions");
		String failesTransactions = m_strResource.getString("tx.perf.no.transactions.tool.tip.msg.faild.transactions");
		String failesTransaction = m_strResource.getString("tx.perf.no.transactions.tool.tip.msg.faild.transaction");
		String transactionCleanedOut = m_strResource.getString("tx.perf.no.transactions.tool.tip.msg.transaction.timed.out");
		String completedTransactions = m_strResource.getString("tx.perf.no.transactions.tool.tip.msg.completed.transactions");
		String completedTransaction = m_strResource.getString("tx.perf.no.transactions.tool.tip.msg.completed.transaction");

		// Failures are written first with a singular or plural label, and floats print with a
		// decimal, for example "2.0".
		if(fFailed == 0 && fPass == 0 && fTimedOut ==0){
			buf.append(noTransaction);
		}else{
			if(fFailed > 0){
				if(fFailed > 1){
					buf.append(fFailed)
						.append(" ")
						.append(failesTransactions);
				}else{
					buf.append(fFailed)
						.append(" ")
						.append(failesTransaction);
				}
					
			}
			
			// The timed-out text has $VALUE$ replaced by the count. Without timeouts, a period
			// closes the failure part. For example, 2 failed, 0 timed out and 1 passed gives "2.0
			// <failed plural>." followed by "1.0 <completed singular>".
			if(fTimedOut > 0){
				buf.append(StringUtils.replaceSubStr(transactionCleanedOut,"$VALUE$",String.valueOf(fTimedOut)));
			}
			else{
				if(fFailed>0)
					buf.append(".");
			}
				
			if(fPass > 0){
				if(fPass > 1){
					buf.append(fPass)
						.append(" ")
						.append(completedTransactions);
				}else{
					buf.append(fPass)
						.append(" ")
						.append(completedTransaction);
				}
			}
		}
		
		return buf.toString();
	}

	// Picks the cell image by the percentage of failed transactions.
	private String getImagePath(float failedTr, float sucTr, String color)
	{
		float per ;
		// Zero failures always shows the no-data image, even when transactions passed.
		if (failedTr == 0){
			return (new StringBuffer()).append(m_baseImgURL).append("Imgs/failpr/no_data.gif").toString();
		}else if (((per = failedTr/(sucTr + failedTr) * 100) > 10) && (per <= 30)){
			return (new StringBuffer()).append(m_baseImgURL).append("Imgs/failpr/20_prf.gif").toString();
		}else if ((per > 30) && (per <= 50)){
			return (new StringBuffer()).append(m_baseImgURL).append("Imgs/failpr/40_prf.gif").toString();
		}else if ((per > 50) && (per <= 70)){
			return (new StringBuffer()).append(m_baseImgURL).append("Imgs/failpr/60_prf.gif").toString();
		}else if ((per > 70) && (per <= 90)){
			return (new StringBuffer()).append(m_baseImgURL).append("Imgs/failpr/80_prf.gif").toString();
		}else if ((per > 90) && (per <= 100)){
			return (new StringBuffer()).append(m_baseImgURL).append("Imgs/failpr/100_prf.gif").toString();
		}else if (failedTr>0){
			return (new StringBuffer()).append(m_baseImgURL).append("Imgs/failpr/0_prf.gif").toString();
		}else{
			return (new StringBuffer()).append(m_baseImgURL).append("Imgs/failpr/no_data.gif").toString();
		}
	}
	
	/**
	 * Returns the BG color string, depends on the Quality, avgValue and failed.
	 * @param quality - transaction quality 
	 * @param avgValue - transaction avgValue
	 * @param failed - transaction failed number
	 * @return color string
	 */
	private String getBGColor(String quality, String avgValue, float failed)
	{
		if(quality.equalsIgnoreCase(POOR_TR)){
				return POOR_COLOR;
		}
		else{
			if(quality.equalsIgnoreCase(WARNING_TR)){
					return WARNING_COLOR;
			}else{
				if(quality.equalsIgnoreCase(GOOD_TR)){
						return GOOD_COLOR;
				}else{
					// For an unrecognised quality, a cell with no average and no failures is shown
					// as having no value. Every other such cell gets the unknown colour.
					if( (avgValue.equalsIgnoreCase("n/a")) && !(failed > 0))
					{
						return NOVALUE_COLOR;						
					}
					else{
						return UNKNOWN_COLOR;
					}
				}
			}		
		}
	}

	protected void setTableProp()
	{
		// Borders and padding are removed in every case except printer-friendly output on a
		// browser that isNetscape recognises.
		if (   !getPrinterFriendly()|| 
		 		(getPrinterFriendly() && !( TopazSiteUtilLib.isNetscape(m_request))) 	
			)
		{
			m_table.setProperty("border", "0");
			m_table.setProperty("cellpadding", "0");
			m_table.setProperty("bgcolor", "white");
		}
	}
	
	/**
	 * Returns the Style Sheet class name by the given color
	 * 
	 * @param color
	 * @return String Style Sheet class name
	 */
	private String getStyleSheetClassName(String color)
	{
		// The no-value and unknown colours both map to the PFNoValue class.
		if(color.equalsIgnoreCase(POOR_COLOR))
			return PFStyleSheetPoorClass;
		else if(color.equalsIgnoreCase(GOOD_COLOR ))
			return PFStyleSheetGoodClass;
		else if(color.equalsIgnoreCase(WARNING_COLOR))
			return PFStyleSheetWarningClass;
		else
			return PFStyleSheetNoValueClass;
	}
	
}
