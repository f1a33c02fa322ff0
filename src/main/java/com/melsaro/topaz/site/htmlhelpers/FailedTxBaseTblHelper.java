/*
 * Shared base for failed-transaction tables. It resolves the time, transaction name, description
 * and error message column indices and alternates two row styles. It renders transaction name
 * cells, truncating long names and putting the full name and description in a tooltip. Subclasses
 * choose through duplicatedCell which columns merge across a group of rows, and spanCommonCells
 * applies the rowspan to those cells in the group's first row. In printer-friendly mode names and
 * long error message words are broken instead, and no tooltip is added.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract class FailedTxBaseTblHelper extends SimpleTableHelper {
	public static final String COL_NAME_PROFILE = "Profile";
	public static final String COL_NAME_EAI_ID = "EAI_ID";
	public static final String COL_NAME_TIME = "ErrorTime";
	public static final String COL_NAME_TRANS_NAME = "TopazTransaction Name";
	public static final String COL_NAME_LOCATION_NAME = "Location Name";
	public static final String COL_NAME_SCRIPT_NAME = "Script Name";
	public static final String COL_NAME_TRANS_DESC = "TransDescription";
	public static final String COL_NAME_ERR_MESSAGE = "ErrMessage";
	/**
	 * Limits passed to StringUtils.breakEntityName for error messages in printer-friendly mode.
	 */
	public static final int ERROR_MSG_MAX_WORD_LEN = 55;
	public static final int ERROR_MSG_MAX_WORD_PIECE_LEN = 50;
		
	/**
	 * Toggled between 0 and 1 by adjustRowStyle and read by currentRowStyle.
	 */
	protected int m_currentRowStyle = 0;	// 0 = light; 1 = middark 
	protected int m_colIdxTime; 
	protected int m_colIdxTransName; 
	protected int m_colIdxTransDescription; 
	protected int m_colIdxErrMessage; 

	/**
	 * Label placed before the transaction description in tooltips; when the resource is missing it
	 * stays null and descriptions are left out.
	 */
	private String m_strDescription = null;
	private String NEW_LINE = "\n";


	public FailedTxBaseTblHelper(Element flatview, String reportId, Element tableTag, HttpServletRequest request, boolean printerFriendly, boolean hideActions) throws TopazSiteException 
	{
		super(flatview, reportId, tableTag, request, printerFriendly, hideActions);
		
		// Indices are resolved only after the superclass constructor has run, since
		// getItemNumByName looks them up by header name.
		setColumnIndices();
		try {
			m_strDescription = m_strResource.getString("reports.description.name");
		}
		catch (MissingResourceException ex) {
			CAT.error("String resource is missing: reports.description.name");
		}
	}

	protected abstract boolean duplicatedCell(int columnOrder);
	
	
	/**
	 * diff is the number of rows in the group: rowNum 7 with lastFullRow 4 sets rowspan 3 on row
	 * 4, while a single-row group (diff 1) is left alone.
	 */
	protected void spanCommonCells(int rowNum, int lastFullRow) {
		int diff = rowNum - lastFullRow;
		if (diff > 1) { 
			int lastColIdx = getColumnNum() - 1;
			for (int colIdx = lastColIdx; colIdx >= 0; colIdx--)
				if (duplicatedCell(colIdx))
					spanCell(lastFullRow, colIdx, diff);
		}
	}
	
	/**
	 * Change span for a table cell.
	 * @param rowIdx
	 * @param colIdx
	 * @param spanCount
	 */
	protected void spanCell(int rowIdx, int colIdx, int spanCount) {
		HTMLTable.HTMLTableCell cell = m_table.getCell(rowIdx, colIdx);
		cell.setProperty("rowspan", Integer.toString(spanCount));
		cell.setProperty("valign", "top");
	}
	
   /**
     * getColumnNum
     *
     * @return int - the number of columns
     */
    protected int getColumnNum() {
        return m_valuesOrder.size();
    }

    /**
     * Styles the given row with the current style and then flips it, so successive calls alternate
     * the two styles.
     */
    protected void adjustRowStyle(int lastTimeRowIdx) {
	   HTMLTable.HTMLTableRow lastTimeRow = (HTMLTable.HTMLTableRow)m_table.vvRows.get(lastTimeRowIdx);
	   lastTimeRow.setProperty("class", currentRowStyle());
       m_currentRowStyle = 1 - m_currentRowStyle;
    }
    
    protected void addRowToTable(int rowNum) {
		// A new row takes the current style; only adjustRowStyle changes it.
		m_table.addRow(currentRowStyle());
    }
    
    protected String currentRowStyle() {
        return (0 == m_currentRowStyle) ? "lightrow" : "middarkrow";
    }
    
    protected void addCellToolTipProperties(HTMLTable.HTMLTableCell cell, String msg) {
        // replace encoded double quotes before building the tool tip
        msg = EnhString.replaceStr(msg, "&#34;", "&#146;");
        super.addCellToolTipProperties(cell, msg);
    }
    
    protected String getStringResource(String resourceName) {
    	String string = null;
		try {
		    // Returns null when the key is missing, after logging it.
		    string = StringFormat.getString(m_strResource, m_resourceType, resourceName);
		}
		catch(TopazSiteException ex) {
	         CAT.error("Resource key not found " + resourceName);
		}
		return string;
    }

    protected void setColumnIndices() {
        m_colIdxTime = getItemNumByName(COL_NAME_TIME);
        m_colIdxTransName = getItemNumByName(COL_NAME_TRANS_NAME);
        m_colIdxTransDescription = getItemNumByName(COL_NAME_TRANS_DESC);
        m_colIdxErrMessage = getItemNumByName(COL_NAME_ERR_MESSAGE);
    }

    /**
     * Fills the cell with the transaction name; if the name node is missing, the cell shows
     * NO_DATA_AVAILABLE centered with no tooltip.
     */
    protected void addTransactionCell(HTMLTable.HTMLTableCell cell, NodeList cellValues, int txNameIndex) {
        String transName = NO_DATA_AVAILABLE;
        Node transNameNode = cellValues.item(txNameIndex);
        if (transNameNode != null) {
        	transName = XMLUtil.getText(transNameNode);
        	if (transName.equalsIgnoreCase("n/a") )
        		transName = NO_DATA_AVAILABLE;
        	
	        // prepare tool tip string
	        StringBuffer toolTipStr = new StringBuffer(0);
		    
		    // In printer-friendly mode the name is shortened to the printer-friendly maximum and
		    // broken, and no tooltip is built.
		    if (getPrinterFriendly()) {
		    	// break transaction name before storing it in the table cell
	        	transName = StringUtils.breakEntityName(
	        		StringUtils.fixStringLength(transName, ReportTableHelper.getMaxEntityNameLengthPrinterFriendly()));
		    }
		    else {
		        // truncate long transaction name and create tool tip string
		        String headerKey = XMLUtil.getText(m_headerLValues.item(txNameIndex));
	            // Truncation applies only when a length limit is defined for "Column," plus this
	            // column's header key; the full name then goes into the tooltip first.
	            Node limitNode = getLimitString("Column," + headerKey);    
	            if (limitNode != null) {
	            	toolTipStr.append(transName);
	            	transName = StringUtils.fixStringLength(transName, getLengthLimit(limitNode));
	            }
		        
		        // add transaction description if any to the tool tip
		        String description = null;
		        Node descriptionNode = cellValues.item(m_colIdxTransDescription);
		        if (descriptionNode != null)
		        	description = XMLUtil.getText(cellValues.item(m_colIdxTransDescription));
		        // The description goes on its own line after the full name, and is skipped when
		        // missing, "n/a" or without a label.
		        if (description != null && !description.equalsIgnoreCase("n/a") && m_strDescription != null) {
		        	if (toolTipStr.length() > 0)
		        		toolTipStr.append(NEW_LINE);
		        	toolTipStr.append(m_strDescription).append(description);
		        }
		    }
            if (toolTipStr.length() > 0) {
            	addCellToolTipProperties(cell, HTMLUtil.doHTMLEncoding(toolTipStr.toString()));
            }
        }
      	cell.setContent(HTMLUtil.doHTMLEncoding(transName));
      	cell.setIsHasColumnHeader(true);
      	if (transName.equals(NO_DATA_AVAILABLE)) {
      		cell.setProperty("align", "center");
      	}
    }

    /**
     * This method writes the value to the cell.
     *
     * In printer friendly mode long words of the error message are broken.
     *
     * @param cell HTMLTableCell The cell to place the value into.
     * @param cellValues NodeList The values of the current row.
     * @param xmlOrderLocation int The location of the value.
     * @return Node the value returned by the base implementation.
     */
    protected Node writeToCell(HTMLTable.HTMLTableCell cell, NodeList cellValues, int xmlOrderLocation) throws TopazSiteException {
    	// The base implementation writes the content first; only in printer-friendly mode is the
    	// error message text then broken into shorter pieces.
    	Node returnValue = super.writeToCell(cell, cellValues, xmlOrderLocation);
		if (getPrinterFriendly()) {
			// xmlOrderLocation is a display position, mapped here to the XML column index.
			int columnIndex = ((Integer)m_valuesOrder.get(new Integer(xmlOrderLocation))).intValue();
			if (columnIndex == m_colIdxErrMessage) {
				String errorMessage = cell.getContent();
				errorMessage = StringUtils.breakEntityName(errorMessage, ERROR_MSG_MAX_WORD_LEN, ERROR_MSG_MAX_WORD_PIECE_LEN, "-\n");
				cell.setContent(errorMessage);
			}
		}
    	return returnValue;
    }
}
