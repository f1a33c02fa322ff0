package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds a Snapshot column to the Failed Transactions table. For each error
 * that has a snapshot, one link opens the snapshot for viewing and the other
 * downloads it as a zip file from the snapshot servlet.
 */
public class FailedTxDetailedTblHelper extends FailedTxBaseTblHelper {

    private static final String RS_NAME_TT_VIEWSS = "tooltip.view";
    private static final String RS_NAME_TT_DOWNLOADWSS = "tooltip.download";
    private static final String RS_NAME_COL_SNAPSHOT = "Snapshot";

    private static Log CAT = LogFactory.getEasyLog(FailedTxDetailedTblHelper.class.getName());

    // Per-error state kept while the table is built.
    public class TransactionError {
        private boolean m_accessed = false;
        private boolean m_snapshotExists = false;

        public void access() {
            m_accessed = true;
        }

        public boolean wasAccessed() {
            return m_accessed;
        }

        public boolean hasSnapshot() {
            return m_snapshotExists;
        }

        void declareSnapshot() {
            m_snapshotExists = true;
        }
    }

    private int m_colIdxProfile;
    private int m_colIdxKey;
    private int m_colIdxLocationName;
    private int m_colIdxScriptName;

    // Index of the Snapshot column.
    private int m_colIdxSnapshot;

    // Counter that makes each snapshot url unique.
    private static long m_distinctLong = System.currentTimeMillis() / 100;

    private HashMap m_errorDictionary;

    private static final String NOWHERE = "javascript:void(0);";

    private String m_strViewSS = null;
    private String m_strDownloadSS = null;

    private int m_lastFullRow = 1;

    private static final String EMPTY_CELL_CONTENT = "&nbsp;";

    int m_totalRows;

    /**
     * Constructor for setting up attributes that are not related to the
     * building of the table.
     *
     * @param dataDoc
     *            - DOM document returned from data engine
     * @param reportId
     *            - resource id for report being processed
     * @param tableTag
     *            - 'table' tag in the report, in which current helper was
     *            specified
     * @param request
     *            - contains client environment information
     * @param printerFriendly
     *              whether the report is printer-friendly.
     * @param hideActions
     *              whether the report should suppress actionable elements (URL)
     */
    public FailedTxDetailedTblHelper(Document dataDoc, String reportId,
                                     Element tableTag, HttpServletRequest request, boolean printerFriendly, boolean hideActions)
            throws Exception {
        // The base class is given only the first FlatView. buildErrorDictionary reads the full
        // document so that it can also see the second flatview, the snapshot list.
        super(XMLUtil.getFirstChildElementByTagName(dataDoc, "FlatView"),
                reportId, tableTag, request, printerFriendly, hideActions);

        // Create error details dictionary.
        m_errorDictionary = buildErrorDictionary(dataDoc);
        CAT.debug("Error details dictionary created.");

        m_strViewSS = getStringResource(RS_NAME_TT_VIEWSS);
        m_strDownloadSS = getStringResource(RS_NAME_TT_DOWNLOADWSS);

        // This count covers every Row element in the base document. createCell compares it with
        // the display row index to spot the last row.
        m_totalRows = m_xmlDoc.getElementsByTagName("Row").getLength();

        // Sorting on error time is removed. Reordering rows would break the grouping, which
        // assumes that rows of one error are next to each other.
        m_tableActions.remove("Column,ErrorTime");
    }

    /**
     * Creates the cells of one row. Cells shared by all rows of the same
     * error are written only on its first row, which also gets the snapshot
     * cell; those cells are then spanned over the rows of the error.
     *
     * @param cellValues
     *            One row of data in an XML representation.
     * @param rowNum
     *            The display row index.
     * @param cellNum
     *            Index of current column.
     *
     * @exception TopazSiteException
     *                If any exception occured during processing.
     */
    protected void createCell(NodeList cellValues, int rowNum, int cellNum)
            throws TopazSiteException {

        String errorKey = XMLUtil.getText(cellValues.item(m_colIdxKey));
        TransactionError trError = (TransactionError) m_errorDictionary
                .get(errorKey);

        int columnCount = m_valuesOrder
                .size();

        // Create cells in current row.
        for (int i = 0; i < columnCount; ++i) {

            // Shared cells appear only on the first row of an error.
            if (trError.wasAccessed()) {
                if (duplicatedCell(i))
                    continue;
            }

            HTMLTable.HTMLTableCell cell = m_table.addCellToRow(
                    EMPTY_CELL_CONTENT, rowNum);
            int columnIndex = ((Integer) m_valuesOrder.get(new Integer(i)))
                    .intValue();
            if (columnIndex == m_colIdxTransName) {
                addTransactionCell(cell, cellValues, columnIndex);
            } else {
                writeToCell(cell, cellValues, i);
            }
        }

        // First row of this error: add the snapshot cell and close the previous group.
        if (!trError.wasAccessed()) {
            String snapshotCellCont = constructSnapshotCellContent(cellValues,
                    trError);
            HTMLTable.HTMLTableCell cell = m_table.addCellToRow(
                    snapshotCellCont, rowNum);
            cell.setProperty("align", "center");

            // This closes the group that started at m_lastFullRow and ends at the row before
            // rowNum. It must run before m_lastFullRow is moved to the current row. The first call
            // uses the starting value 1.
            spanCommonCells(rowNum, m_lastFullRow);
            adjustRowStyle(m_lastFullRow);
            m_lastFullRow = rowNum;
        }

        // If last row, merge its cells with previous first one.
        if (rowNum == m_totalRows) {
            // Passing m_totalRows + 1 as the end row lets the last group include the final row
            // itself, the same way a new first row closes the group that ends just before it.
            spanCommonCells(m_totalRows + 1, m_lastFullRow);
            adjustRowStyle(m_lastFullRow);
        }

        // The error is marked only after its cells are written, so all later rows with the same
        // key skip the shared cells and the snapshot cell.
        trError.access();
    }

    private String constructSnapshotCellContent(NodeList cellValues,
            TransactionError trError) {
        // If snapshot is unavailable for current error, return without links.
        if (!trError.hasSnapshot() || m_colIdxProfile < 0 || m_colIdxKey < 0) {
            return EMPTY_CELL_CONTENT;
        }

        // Construct both links for the same row.
        String commonRequestParams = null;
        // When actions are hidden the images are written without links. In that case
        // commonRequestParams stays null and is never read.
        if (!getHideActions()) {
            StringBuffer commonRequestParamsBuf = new StringBuffer(m_baseImgURL)
                    .append("SnapshotServlet/");
            // The counter is static and shared by every helper instance, so the increment is done
            // under the class lock. Without the lock, two reports built at once could produce the
            // same url.
            synchronized (FailedTxDetailedTblHelper.class) {
                // Each call uses the current value and moves it one step on. Two links built for
                // the same row get the same number, and separate rows get different numbers.
                commonRequestParamsBuf.append(m_distinctLong++);
            }
            commonRequestParamsBuf.append(".zip").append('?').append(
                    obtainRequestParamString(cellValues));
            // The url ends with "action=" so that each button only has to append its own action
            // value, "view" or "download".
            commonRequestParamsBuf.append('&').append("action").append('=');
            commonRequestParams = commonRequestParamsBuf.toString();
        }

        // View button.
        StringBuffer strBuffer = new StringBuffer();
        String imgView = constructImageTag("Imgs/camera.gif", m_strViewSS);
        if (getHideActions()) {
            strBuffer.append(imgView);
        } else {
            String urlView = new StringBuffer(commonRequestParams).append(
                    "view").toString();
            strBuffer.append("<a href=\"").append(NOWHERE).append(
                            "\" onclick=\"window.open('").append(urlView)
                    .append(
                            "', 'sp_view_snapshot', 'height=600,width=700,menubar=no,resizable=yes,scrollbars=yes');\">")
                    .append(imgView).append("</a>");
        }

        // Download button.
        String imgDownload = constructImageTag("Imgs/zip.gif", m_strDownloadSS);
        if (getHideActions()) {
            strBuffer.append(imgDownload);
        } else {
            String urlDownload = new StringBuffer(commonRequestParams)
                    .append("download").toString();
            strBuffer.append("<a href=\"").append(urlDownload).append("\">")
                    .append(imgDownload).append("</a>").toString();
        }

        return strBuffer.toString();
    }

    private String obtainRequestParamString(NodeList cellValues) {
        String profileId = XMLUtil.getText(cellValues.item(m_colIdxProfile));
        String keyId = XMLUtil.getText(cellValues.item(m_colIdxKey));
        return new StringBuffer("profileID").append('=').append(profileId)
                .append('&').append("key").append('=').append(keyId)
                .toString();
    }

    private String constructImageTag(final String imgSrc, final String altText) {
        StringBuffer strBuffer = new StringBuffer("<img src=\"").append(imgSrc)
                .append("\" style=\"border: 0px;\" align=\"middle\" hspace=\"3\"");
        // The tooltip and alt text are left out of printer-friendly output, and also when no
        // resource string was found.
        if (altText != null && !getPrinterFriendly()) {
            strBuffer.append(" title=\"").append(altText).append("\" alt=\"")
                    .append(altText).append('"');
        }
        strBuffer.append('>');
        return strBuffer.toString();
    }

    protected boolean duplicatedCell(int columnOrder) {
        // The snapshot column is shared by all rows of an error.
        if (columnOrder == m_colIdxSnapshot) {
            return true;
        }
        int columnIndex = ((Integer) m_valuesOrder.get(new Integer(columnOrder)))
                .intValue();

        // These cells belong to the error as a whole, not to one row of it, so later rows of the
        // same error skip them.
        return (columnIndex == m_colIdxTime || columnIndex == m_colIdxTransName
                || columnIndex == m_colIdxLocationName || columnIndex == m_colIdxScriptName);
    }

    protected void setColumnIndices() {
        super.setColumnIndices();

        m_colIdxProfile = getItemNumByName("Profile");
        m_colIdxKey = getItemNumByName("EAI_ID");
        if (m_colIdxProfile < 0 || m_colIdxKey < 0) {
            CAT
                    .warn("No profile id or key returned from data engine. No point in adding snapshot-related links.");
        }

        m_colIdxLocationName = getItemNumByName("Location Name");
        m_colIdxScriptName = getItemNumByName("Script Name");
        // The Snapshot column follows the last data column.
        m_colIdxSnapshot = m_valuesOrder.size();
    }

    /**
     * Override in order to construct table header.
     *
     * @return the result of the base method.
     * @exception TopazSiteException
     *                If any exception occured during processing.
     */
    protected int addFirstRow() throws TopazSiteException {
        // Construct table header.
        int result = super.addFirstRow();

        // Add Snapshot column title.
        HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("", false);
        writeToTitleCell(cell, RS_NAME_COL_SNAPSHOT);

        return result;
    }

    protected int getColumnNum() {
        // One extra column for snapshots.
        return super.getColumnNum() + 1;
    }

    // Returns the dictionary of errors keyed by error key.
    private HashMap buildErrorDictionary(Document dataDoc) throws Exception {
        HashMap dictionary = null;

        NodeList flatViewList = dataDoc.getElementsByTagName("FlatView");

        // Get the first flatview and get the headers.
        Element flatView = (Element) flatViewList.item(0);

        int errorKeyIndex = TopazSiteReportBuildingBlocksManager
                .getHeaderIndex("EAI_ID", ((Element) flatView
                        .getElementsByTagName("Header").item(0))
                        .getElementsByTagName("LValue"));
        // A missing EAI_ID header would make every later key lookup go wrong, so the constructor
        // fails here instead.
        if (errorKeyIndex == -1) {
            throw new Exception(
                    "The first flatview of DOM from DE for Failed Transactions table has an invalid \"Header\"");
        }

        dictionary = createErrorDictionary(flatView, errorKeyIndex);

        // The second flatview, if present, lists the errors that have snapshots.
        if (flatViewList.getLength() > 1) {
            flatView = (Element) flatViewList.item(1);
            dictionary = updateErrorDictionary(dictionary, flatView);
        }

        return dictionary;
    }

    /**
     * Creates an entry for each distinct error key in the flatview.
     */
    HashMap createErrorDictionary(Element flatView, int errorKeyIndex) {

        NodeList rowList = flatView.getElementsByTagName("Row");
        int rowListLen = rowList.getLength();
        // The capacity equals the row count and the load factor is 1, so the map never grows, even
        // when every key is distinct.
        HashMap dictionary = new HashMap(rowListLen, 1); // No rehashing.

        for (int i = rowListLen - 1; i >= 0; i--) {
            NodeList values = ((Element) rowList.item(i))
                    .getElementsByTagName("LValue");
            String errorKey = XMLUtil.getText(values.item(errorKeyIndex));

            // Several rows can share one error key, but each key gets only one entry, so its state
            // is shared across all of those rows.
            if (!dictionary.containsKey(errorKey)) {
                dictionary.put(errorKey, new TransactionError());
            }
        }

        return dictionary;
    }

    /**
     * Marks the errors listed in the flatview as having a snapshot.
     */
    HashMap updateErrorDictionary(HashMap dictionary, Element flatView) {
        NodeList rowList = flatView.getElementsByTagName("Row");

        for (int i = rowList.getLength() - 1; i >= 0; i--) {
            NodeList values = ((Element) rowList.item(i))
                    .getElementsByTagName("LValue");
            // In the snapshot flatview the error key is taken from the first value of each row.
            String errorKey = XMLUtil.getText(values.item(0));

            // Keys that are not in the first flatview are ignored. A snapshot with no failed row
            // does not create a new entry.
            if (dictionary.containsKey(errorKey)) {
                ((TransactionError) dictionary.get(errorKey)).declareSnapshot();
            }
        }

        return dictionary;
    }

}
