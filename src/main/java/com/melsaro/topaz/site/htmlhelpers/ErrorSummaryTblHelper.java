/*
 * Renders an error summary table from a flat view with one row per error code, plus a one-row flat
 * view of totals. The constructor parses each visible column's header key. A key such as
 * "Occurrences/Total" names a data column and a column in the totals row, whose value is read once
 * and cached in a ComplementaryData for that display position. writeToTitleCell builds headers
 * from both key parts. createCell shows the error code column as a localized description with an
 * optional drilldown link, and other columns as "value/total" text, reading m_complementaryData
 * that the constructor fills.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.tags.TopazReportTag;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Error counters are rendered as "Occurences/Total".

public class ErrorSummaryTblHelper extends SimpleTableHelper {
	
	/**
	 * Header key of the error code column; the constructor resolves it to m_colIdxErrCode.
	 */
	public static final String COL_NAME_ERROR_CODE = "ErrType";

	/**
	 * XML index of the error code column, compared in createCell against the index each display
	 * position maps to in m_valuesOrder.
	 */
	private int m_colIdxErrCode;
	/**
	 * May be null, in which case raw error codes are shown.
	 */
	private ResourceBundle m_errMsgResource;
	
	/**
	 * Holds one column's parsed header key, its data column index and, when the key names a total,
	 * the total already formatted as text.
	 */
	private final class ComplementaryData {
		public static final char DELIMITER = '/';
		
		String headerKeyName;
		String headerKeyNameData;
		String headerKeyNameTotal = null;
		String totalData = null; 
		int colIdxData;
		
		public ComplementaryData(String headerKeyNamesStr,
				NodeList totalHeaderLValues, NodeList totalRowLValues) {
			super();
			headerKeyName = headerKeyNamesStr;
			// An index of 0 or below (no slash, or a slash in first place) makes the whole key the
			// data key with no total; "Occurrences/Total" gives data key "Occurrences" and total
			// key "Total".
			int delimiterIdx = headerKeyNamesStr.indexOf(DELIMITER);
			if (delimiterIdx <= 0) {
				headerKeyNameData = headerKeyNamesStr;
			} else {
				headerKeyNameData = headerKeyNamesStr.substring(0, delimiterIdx);
				headerKeyNameTotal = headerKeyNamesStr.substring(delimiterIdx + 1);
				// The lists are null when the totals flat view has no Header or Row; totalData
				// then stays null and cells show only the value.
				if (totalHeaderLValues != null && totalRowLValues != null) {
					int colIdxTotal = TopazSiteReportBuildingBlocksManager.getHeaderIndex( 
							headerKeyNameTotal, totalHeaderLValues);
					try {
						String valueStr = XMLUtil.getText(totalRowLValues.item(colIdxTotal));
						// The total is parsed as a float and truncated, so "12.7" becomes "12";
						// text that does not parse yields NO_DATA_AVAILABLE.
						totalData = Integer.toString((int)Float.parseFloat(valueStr));
					}
					catch(NumberFormatException e) {
						totalData = NO_DATA_AVAILABLE;
					}
				}
			}
			// Resolved with the outer helper's getItemNumByName, so the data key is found among
			// the error code flat view's columns.
			colIdxData = getItemNumByName(headerKeyNameData);
		}
	}
	
	/**
	 * Indexed by display position, the same keys as m_valuesOrder; entries of filtered-out columns
	 * stay null.
	 */
	ComplementaryData m_complementaryData[] = null;
	
	/**
	 * Constructor of the class
	 * @param errCodeFlatView The FlatView of failed transactions
	 * @param totalFlatView FlatView this is a one (aggregated) row stored the total number of error occurrences
	 * @param reportId
	 * @param tableTag
	 * @param request
	 * @param printerFriendly
	 * @param hideAction
	 * @param errMsgResource Bundle of error message reached by the key of error code
	 * @throws java.lang.Exception
	 */
	public ErrorSummaryTblHelper(Element errCodeFlatView, Element totalFlatView, String reportId, Element tableTag,
			HttpServletRequest request, boolean printerFriendly, boolean hideAction, ResourceBundle errMsgResource) throws java.lang.Exception {
		super(errCodeFlatView, reportId, tableTag, request, printerFriendly, hideAction);

		// Empty data is signalled with EmptyDOMDataException before any column lookup.
		if (errCodeFlatView.getElementsByTagName("Row").getLength() == 0) // No data found in the row data.
			throw new TopazReportTag.EmptyDOMDataException("No data");

		m_errMsgResource = errMsgResource;
		
		m_colIdxErrCode = getItemNumByName(COL_NAME_ERROR_CODE);
		
		int colCount = m_valuesOrder.size();
		m_complementaryData = new ComplementaryData[colCount];

		// item(0) is null when the totals view lacks that element; both lists then stay null and
		// only an error is logged.
		Element totalHeader = (Element)totalFlatView.getElementsByTagName("Header").item(0);
		Element totalRow = (Element)totalFlatView.getElementsByTagName("Row").item(0);
		NodeList totalHeaderList = null;
		NodeList totalRowList = null;
		if (totalHeader != null && totalRow != null) {
			totalHeaderList = totalHeader.getElementsByTagName("LValue");
			totalRowList = totalRow.getElementsByTagName("LValue");
		}
		else {
			CAT.error("Empty <FlatView> of total error counters");
		}
		
		for(int i = 0; i < colCount; i++) {
			if (!isColumnFilterOut(i)) {
				String headerName = getHeaderNameInOrder(i);
				m_complementaryData[i] = new ComplementaryData(headerName, totalHeaderList, totalRowList); 
			}
		}

	}

	/**
	 * Walks display positions in order; the error code column is handled before the filter check,
	 * other visible columns are centered. getCellText receives the display position i, not the XML
	 * index, because m_complementaryData is indexed by position.
	 */
	protected void createCell(NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException { 

		for(int i = 0; i < m_valuesOrder.size(); i++) { 
			int columnIndex = ((Integer)m_valuesOrder.get(new Integer(i))).intValue();
			HTMLTable.HTMLTableCell cell;
			if (columnIndex ==  m_colIdxErrCode)
				cell = addErrorTypeDescription(cellValues, m_colIdxErrCode); 
			else if (!isColumnFilterOut(i)) { 
				cell = m_table.addCellToRow(getCellText(cellValues, i), rowNum);
				cell.setProperty("align", "center");
			}
			else 
				continue;
			// Marks the cell as an ordinary data cell under a column header.
			cell.setIsHasColumnHeader(true);
			cell.setIsHeaderCell(false);
		}; 
	} 

	private HTMLTable.HTMLTableCell addErrorTypeDescription(NodeList cellValues, int colIdxErrType) throws TopazSiteException {
		// item returns null for an index past the row's LValue count, which is reported as
		// IllegalArgumentException.
		Node errTypeNode = cellValues.item(colIdxErrType);
		if (errTypeNode == null) throw new IllegalArgumentException(
			"<Row> does not have an <LValue> node of index " + colIdxErrType); 
	    String errCode = XMLUtil.getText(errTypeNode);
		if (m_errMsgResource != null) {
			try {  
				// The error code is the bundle key; if the lookup throws, the exception is dropped
				// and the raw code is kept.
				errCode = m_errMsgResource.getString(errCode);
			} catch (Exception e) {}
		}
		// Appended to the last row, so this relies on the current row being the last one added to
		// m_table.
		HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(errCode);
	    
	    DrillDownDefinition action = getTableAction("Column,ErrType");
	    if (action != null) {
	      String linkStr = getCellLinkText(cellValues, action);
	      if (linkStr != null) {
		        cell.setLinkText(linkStr);
	      }
	    }
		return cell;
	}
	
	/**
	 *	This method writes the title to the cell and applies the table_cell_width property.
	 *	@param cell HTMLTableCell The cell to place the title into.
	 *	@param xmlOrderLocation int The location of the value.
	 */
	protected String writeToTitleCell(HTMLTable.HTMLTableCell cell,int xmlOrderLocation) throws TopazSiteException {
		// xmlOrderLocation is used as a display position into m_complementaryData.
		ComplementaryData complementaryData = m_complementaryData[xmlOrderLocation];
		StringBuffer headerCellText = new StringBuffer(
			StringFormat.getString(m_strResource,m_resourceType, complementaryData.headerKeyNameData));
		// Each key part is localized separately and rejoined with '/', so "Occurrences/Total"
		// yields the two translated words around a slash.
		if (complementaryData.headerKeyNameTotal != null) {
			headerCellText.append(ComplementaryData.DELIMITER);
			headerCellText.append(StringFormat.getString(m_strResource,m_resourceType, complementaryData.headerKeyNameTotal));
		}
      
		cell.setContent(HTMLUtil.doHTMLEncoding(headerCellText.toString())); 
		cell.setProperty("class", "titlerow");
		cell.setBold(true);
		// The error type column takes 70% of the width and every other column 10%.
		if (complementaryData.headerKeyNameData.equals("ErrType"))
			cell.setProperty("width", "70%");
		else
			cell.setProperty("width", "10%");
			
		// Cell properties are looked up by the full key, including any "/total" part, which is
		// also the return value.
		setAllCellProperties(cell, complementaryData.headerKeyName);
		
	    return (complementaryData.headerKeyName);
	}
	
	private String getCellText(NodeList rowLValues, int colIndex) {
		ComplementaryData complementaryData = m_complementaryData[colIndex];
		StringBuffer cellText = new StringBuffer(8);
		try {
			String valueStr = XMLUtil.getText(rowLValues.item(complementaryData.colIdxData));
			// With value "3.0" and total "40" the text is "3/40"; a value that does not parse,
			// such as "n/a", gives NO_DATA_AVAILABLE followed by "/40".
			cellText.append((int)Float.parseFloat(valueStr));
		}
		catch(NumberFormatException e) {
			cellText.append(NO_DATA_AVAILABLE);
		}
		if (complementaryData.totalData != null) {
			cellText.append(ComplementaryData.DELIMITER).append(complementaryData.totalData);
		}
		return HTMLUtil.doHTMLEncoding(cellText.toString());
	}
}
