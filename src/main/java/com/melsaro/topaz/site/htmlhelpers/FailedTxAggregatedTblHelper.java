/*
 * Renders failed transactions grouped by time period, showing one time cell that spans all rows of
 * the same period. The constructor hides error file and line columns and counts the rows. It reads
 * the flat view's aggregation type to fix the period length, the next finer aggregation level and
 * the time frame sent in drilldown events. createCell must be called for rows in order:
 * m_lastTimeValue and m_lastTimeRow carry the open group between calls, a changed period start
 * closes the previous group through spanCommonCells, and the row numbered m_totalRows closes the
 * final group.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.NavBarHandler;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.PIDateFormat;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FailedTxAggregatedTblHelper extends FailedTxBaseTblHelper {
	/**
	 * Put in m_filterColumns so these columns are not rendered; getColumnNum subtracts them.
	 */
	private static final String[] filteredOutColumns = {"ErrFileName", "ErrLine"};
	
    /**
     * Period start of the open group; 0 means none yet, so the first row with a nonzero start
     * opens a group.
     */
    long m_lastTimeValue = 0;
    /**
     * Table row holding the open group's time cell, which receives the rowspan when the group
     * closes.
     */
    int m_lastTimeRow = 1;
    /**
     * Number of Row elements; createCell treats the row whose number equals this as the last one.
     */
    int m_totalRows;
    int m_currentRowStyle = 0;	// 0 = light; 1 = middark
    
    /**
     * Period length in milliseconds, set to one day or one hour; it stays 0 for unsupported types,
     * so a period's end equals its start.
     */
    long m_timeDiff; // time range
    private static final long MILLIS_HOUR = 60 * 60 * 1000; 
    private static final long MILLIS_DAY = 24 * MILLIS_HOUR; 
    /**
     * Drilldown definition for time cells; initTimeCellCommonVariables fails if it is absent.
     */
    private DrillDownDefinition m_action;
    public static String ATTR_FLATVIEW_AGGR_TYPE = "aggregation_type";
    public static String ATTRVAL_FLATVIEW_AGGR_TYPE_DAY = "Day";
    public static String ATTRVAL_FLATVIEW_AGGR_TYPE_HOUR = "Hour";
    public static String ATTRVAL_FLATVIEW_AGGR_TYPE_RAW = "Raw Data";
    public static String TIMEFRAME_HOUR = "Hour";
    public static String TIMEFRAME_DAY = "Day";
    
    private String m_maxAggregationType;
    private String m_eventName;
    private String m_dimValues;
    private String m_timeFrame;
    
    /**
     * May be null when the resource is missing, in which case time cells get no tooltip.
     */
    private String m_drillDownToolTip = null;
    
    /** time scale drilldown definition key */
    static final String TIME_ACTION_KEY = "Column,ErrorTime";
    
    // resources name, key and pattern
    static final String RS_NAME_TT_DRILLDOWN_TIME = "tooltip.drilldown";

    /**
     * Constructor of the class
     * @param flatview The FlatView of failed transactions aggregated per time and transaction name
     * @param reportId
     * @param tableTag
     * @param request
     * @param printerFriendly
     * @param hideActions
     * @throws com.melsaro.topaz.site.exceptions.TopazSiteException
     */
    public FailedTxAggregatedTblHelper(Element flatview, String reportId, Element tableTag, HttpServletRequest request,
    		boolean printerFriendly, boolean hideActions) throws TopazSiteException {
        super(flatview, reportId, tableTag, request, printerFriendly, hideActions);
		for(int i = filteredOutColumns.length - 1; i >= 0; i--)
			m_filterColumns.put(filteredOutColumns[i], filteredOutColumns[i]);

        m_totalRows = flatview.getElementsByTagName("Row").getLength();
        
        m_drillDownToolTip = getStringResource(RS_NAME_TT_DRILLDOWN_TIME);

        // Any failure, including a missing time drilldown, surfaces as TopazSiteException carrying
        // the original as cause.
        try {
	        initTimeCellCommonVariables(flatview);
        }
        catch(Exception ex) {
        	throw new TopazSiteException(ex.getMessage(), ex);
        }
    }

    protected void createCell(NodeList cellValues, int rowNum, int cellNum)throws TopazSiteException {
        HTMLTable.HTMLTableCell cell;
        for(int i = 0; i < m_valuesOrder.size(); i++) {
            int columnIndex = ((Integer)m_valuesOrder.get(new Integer(i))).intValue();
            // The time column may add no cell at all for a row, because the spanning cell of the
            // row above covers it.
            if (columnIndex == m_colIdxTime) {
                addTimeCell(cellValues, rowNum);
                continue;
            } 
            else if (!isColumnFilterOut(i)) {
			    // Added empty and filled afterwards, either as a transaction cell or through
			    // writeToCell.
			    cell = m_table.addCellToRow("", rowNum); 
				if (columnIndex == m_colIdxTransName) { 
					addTransactionCell(cell, cellValues, columnIndex);
				} 
				else
					writeToCell(cell, cellValues, i);
            }
        }
        // On the last row the final group is closed: with m_totalRows 5 and the group starting at
        // row 3, spanCommonCells(6, 3) spans three rows.
        if (rowNum == m_totalRows)
        	spanCommonCells(m_totalRows + 1, m_lastTimeRow);
    }
    
    /**
     * Adds the first row of the table which is the header row of the table.
     *@return int
     */
    protected int addFirstRow() throws TopazSiteException {
        int result = super.addFirstRow();
        return result;
    }

    /**
     * getColumnNum
     *
     * @return int - the number of columns
     */
    protected int getColumnNum() {
        // Filtered columns are not rendered, so they are left out of the count; 7 ordered columns
        // with 2 filter entries give 5.
        return m_valuesOrder.size() - m_filterColumns.size();
    }
    
    private void addTimeCell(NodeList cellValues, int rowNum) throws TopazSiteException {
    	// A null node, or text "n/a", yields a NO_DATA_AVAILABLE cell; other non-numeric text
    	// makes Long.parseLong throw NumberFormatException out of this method.
    	Node time = isTimeNode(cellValues.item(m_colIdxTime));
    	if (time != null) {
	    	String periodStartMillisStr = XMLUtil.getText(time);
	    	if (!periodStartMillisStr.equalsIgnoreCase("n/a")) {
		    	long periodStartMillis = Long.parseLong(periodStartMillisStr);
	    	
			    // a new time period starts: span the previous group and add the time cell
			    if (periodStartMillis != m_lastTimeValue) {
			        m_lastTimeValue = periodStartMillis;
			        // The previous group is spanned before m_lastTimeRow moves; with groups
			        // starting at rows 1 and 3, reaching row 3 sets rowspan 2 on row 1.
			        spanCommonCells(rowNum, m_lastTimeRow);
			        m_lastTimeRow = rowNum;
			        addTimeIntervalCell(periodStartMillis, m_timeDiff, cellValues);
			    }
	    	
		        // A repeated period adds nothing, leaving room for the rowspan.
		        return;        
	    	}
    	}
    	m_table.addCellToRow(NO_DATA_AVAILABLE, rowNum);
    }
    
    /**
     * Only the time column is merged across rows of one group.
     */
    protected boolean duplicatedCell(int columnOrder) {
    	int columnIndex = ((Integer)m_valuesOrder.get(new Integer(columnOrder))).intValue();
    	return (columnIndex == m_colIdxTime);
    }
    
    private void addTimeIntervalCell(long startTime, long timeDiff, NodeList cellValues) {
        try {
            // m_startTime and m_endTime must be set before getCellLinkText, since getCellEvent
            // reads them; for a day period, the end is the start plus 86,400,000 ms.
            m_startTime = new Date(startTime);
            m_endTime = new Date(startTime + timeDiff);
            HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(PIDateFormat.getTimeRangeStr(m_startTime, m_endTime, m_userSettings));
            String linkStr = null;
            linkStr = getCellLinkText(cellValues, m_action);
            if (linkStr != null) {
                cell.setLinkText(linkStr);
            }
			if (!getPrinterFriendly() && m_drillDownToolTip != null)
                addCellToolTipProperties(cell, m_drillDownToolTip);

		}
        catch (TopazSiteException tsEx) {
            // A failure is only logged, so the time cell may lack a link or tooltip.
            CAT.error(tsEx.getMessage(), tsEx);
        }
    }
    
    /**
     *	This method returns the Event property for table cell with actions.
     *	It adds the time range, aggregation type and time frame to the Event.
     *	@param cellValues NodeList The values of the cell.
     *	@param actionDef DrillDownDefinition The action definition for this value.
     *  @return String the text for the Event property.
     *	@throws com.melsaro.topaz.site.exceptions.TopazSiteException
     */
    protected String getCellEvent(NodeList cellValues, DrillDownDefinition actionDef) throws TopazSiteException {
      // With actions hidden no event is built.
      if (getHideActions())
        return (null);
      // Appends startTime, endTime, maxAggregationType and timeFrame to the base event text, each
      // in the form produced by appendAttribute.
      StringBuffer drillDownDef = new StringBuffer(super.getCellEvent(cellValues, actionDef));
      appendAttribute(drillDownDef, "startTime", StringFormat.dateToString(m_startTime));
      appendAttribute(drillDownDef, "endTime", StringFormat.dateToString(m_endTime));
      appendAttribute(drillDownDef, "maxAggregationType", m_maxAggregationType);
      appendAttribute(drillDownDef, "timeFrame", m_timeFrame);
      return (drillDownDef.toString());
    } 
    
    /**
     * Every row gets the same dimension filter string read at construction, whatever its cell
     * values.
     */
    protected String getDimentionValues(NodeList cellValues, Vector requestFields) {
    	return m_dimValues;
    }

    private void appendAttribute(StringBuffer buf, String attrName, String attrValue) {
    	// With event name "ev", attribute "timeFrame" and value "Day" this appends "
    	// ev.timeFrame='Day';".
    	buf.append(' ').append(m_eventName).append('.').append(attrName).append('=').append('\'').append(attrValue).append('\'').append(';');
    }
    
    private void initTimeCellCommonVariables(Element flatview) throws Exception {
        m_action = (DrillDownDefinition)m_tableActions.get(TIME_ACTION_KEY);
        if (m_action == null)
        	throw new Exception("RDL does not contain drilldown definition (<Action>)");
        
        // Dimension filters come from the report settings for this report id and request.
        ReportSettings rs = ReportsManager.getInstance().getReportSettings(m_reportId, m_request);
        m_dimValues = NavBarHandler.getDimFilters(rs);
        // find time interval of one column
        String aggrTypeString = flatview.getAttribute(ATTR_FLATVIEW_AGGR_TYPE);
        // Under the DOM standard, getAttribute returns an empty string for a missing attribute, so
        // a missing attribute reaches the unsupported branch.
        if (aggrTypeString != null) {
	        // Day data drills down to hourly aggregation, hourly data to raw data.
	        if (aggrTypeString.equals(ATTRVAL_FLATVIEW_AGGR_TYPE_DAY)) {
	            m_timeDiff = MILLIS_DAY;
	            m_maxAggregationType = "Hour";
	            m_timeFrame = TIMEFRAME_DAY;
	        } else if (aggrTypeString.equals(ATTRVAL_FLATVIEW_AGGR_TYPE_HOUR)) {
	            m_timeDiff = MILLIS_HOUR;
	            m_maxAggregationType = "Raw Data";
	            m_timeFrame = TIMEFRAME_HOUR;
	        } else {
	            CAT.warn("Unsupported value of aggregation_type attribute in <FlatView>" + aggrTypeString);
	        	// In this case m_timeDiff stays 0 and m_timeFrame stays null.
	        	m_maxAggregationType = "";
	        }
        }

        // The event name prefixes every attribute that appendAttribute adds.
        m_eventName = getEventName();
    }
}
