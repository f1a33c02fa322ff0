/*
 * Renders a table in which each row's breakdown values become a horizontal bar, followed by a
 * millisecond scale row. The constructor reads every row once through GetMaxTotalTime to collect
 * per-row totals and the largest total. It then sizes the shared ImagesBreakDownHelper from that
 * maximum. createCell re-reads each row's values, builds link and percentage tooltip vectors, and
 * passes them to the image helper. getHTML lets the superclass build the rows, then appends the
 * scale derived from m_maxValue.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.utils.StringFormat;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppSrvTrBreakSummaryHelper extends SimpleTableHelper {
    public static final int SCALE_LEN = 5;
    private static final int SCALE_WIDTH = 2;

    private static final String ERROR_IMAGE_NAME = "Poor_error";
    private static final String NO_ERROR_IMAGE_NAME = "no_data";
    protected Vector m_headerDisplayNames;
    protected Vector m_vecTotalsForEachRow;
    protected ImagesBreakDownHelper m_imageBreak;
    protected float m_maxValue;
    protected Vector m_valuesNames;
    private String m_baseImgURL = "";

    /**
     * The order of steps matters: m_valuesNames must be filled before getDisplayNames and
     * GetMaxTotalTime, because both iterate it, and m_maxValue must be known before the image
     * helper is built.
     */
    public AppSrvTrBreakSummaryHelper(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request,
                                      boolean printerFriendly, boolean hideAction) throws TopazSiteException {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
        m_baseImgURL = TopazSite.getImgBase(request);
        m_valuesNames = getBreakValueNames();
        m_vecTotalsForEachRow = new Vector();
        m_headerDisplayNames = getDisplayNames();
        m_ifToAddLine = false;
        GetMaxTotalTime();

        // A zero maximum, such as when every value is "n/a", is replaced by 1 so the image helper
        // never receives a zero scale.
        if(m_maxValue == 0f) {
            m_imageBreak = new ImagesBreakDownHelper(request, getImageMaxLen(), 1f, m_imageHight, this);
        }
        else {
            m_imageBreak = new ImagesBreakDownHelper(request, getImageMaxLen(), m_maxValue, m_imageHight, this);
        }
    }

    /**
     * Maps each break value key name, in m_valuesNames order, to its header text from the string
     * resource, so index i here matches index i of the values vector.
     */
    protected Vector getDisplayNames() throws TopazSiteException {
        Vector vec = new Vector();
        for(int i = 0; i < m_valuesNames.size(); i++) {
            vec.add(StringFormat.getHeaderValStr(m_strResource, m_resourceType, (String)m_valuesNames.elementAt(i)));
        }
        return vec;
    }

    protected void setTableProp() {
        m_table.setProperty("cellspacing", "0");
        m_table.setProperty("cellpadding", "0");
        m_table.setProperty("border", "1");
        m_table.setProperty("bgcolor", "#ffffff");
    }

    protected String getKeyValue() {
        return "";
    }

    protected int getImageMaxLen() {
        return 500;
    }

    /**
     * Adds a single header row holding a blank cell and the centred breakdown title, and returns
     * 1.
     */
    protected int addFirstRow() throws TopazSiteException {
        m_table.addRow();
        HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("&nbsp;", false);
        String breakTitle = StringFormat.getString(m_strResource, "reports.J2eeBreakdown.name", "J2eeBreakdown");
        cell = m_table.addCellToLastRow(breakTitle, false);
        cell.setProperty("class", "textBold");
        cell.setProperty("align", "center");

        return 1;
    }

    /**
     * Scans every Row element once to fill m_vecTotalsForEachRow and raise m_maxValue; any
     * exception during the scan leaves a fallback maximum of 1000.
     */
    protected void GetMaxTotalTime() {
        try {
            NodeList cells = m_xmlDoc.getElementsByTagName("Row");
            for(int i = 0; i < cells.getLength(); i++) {
                NodeList cellValues = ((Element)cells.item(i)).getElementsByTagName("LValue");
                getCellValues(cellValues, i);
            }
        }
        catch(Exception e) {
            m_maxValue = 1000;
        }
    }

    /**
     * rowNum is offset by one from the data row index, so rowNum - 1 is used both to store the row
     * total and to read it back for the tooltip.
     */
    protected void createCell(NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException {
        HTMLTable.HTMLTableCell cell = m_table.addCellToRow("", rowNum);
        Vector vec = getCellValues(cellValues, rowNum - 1);
        Vector linkVec = getCellLinks(cellValues);
        cell.setContent(m_imageBreak.getImagesBreakDown(vec, linkVec, m_valuesNames,
                                                        CreateToolTipWithPercentage(vec, m_headerDisplayNames,
                                                                                    rowNum - 1)));
        cell.setFontText("VerBl7");
    }

    /**
     * Appends each value's share of the row total to a copy of its header, e.g. value 25 of total
     * 200 gives 12.5, cut after one decimal digit to " (12.5%)", and 1 of 3 gives "33.3". Any
     * exception returns the unchanged headers.
     */
    protected Vector CreateToolTipWithPercentage(Vector vecValues, Vector vecHeaders, int rowNum) {
        try {
            Vector vec = (Vector)vecHeaders.clone();
            int nSize = vecValues.size();
            // Reads the total that getCellValues has just inserted at this index.
            float fTotal = ((Float)m_vecTotalsForEachRow.get(rowNum)).floatValue();
            float fVal;
            for(int i = 0; i < nSize; i++) {
                fVal = Float.parseFloat((String)vecValues.get(i));
                String strPercent = String.valueOf((fVal * 100) / fTotal);
                strPercent = " (" + strPercent.substring(0, strPercent.indexOf(".") + 2) + "%)";
                String label = (String)vec.get(i);
                label += strPercent;
                vec.set(i, label);
            }//for
            return vec;
        }
        catch(Exception ex) {
            return vecHeaders;
        }
    }

    /**
     * Builds one link per break value, in name order; a value with no "Column,<name>" drill-down
     * action gets an empty string, so the vector always lines up with the values.
     */
    protected Vector getCellLinks(NodeList cellValues) throws TopazSiteException {
        Vector vec = new Vector();
        for(int i = 0; i < m_valuesNames.size(); i++) {
            ReportTableHelper.DrillDownDefinition action = getTableAction("Column," + m_valuesNames.elementAt(i));
            String link = "";
            if(action != null) {
                link = getCellLinkText(cellValues, action);
            }
            vec.add(link);
        }
        return vec;
    }

    /**
     * Returns one string per break value name; "n/a" and unparsable text become "0.0" and add
     * nothing to the row total. For example, "120", "n/a" and "30" give the values 120, 0.0 and 30
     * and a total of 150.
     */
    protected Vector getCellValues(NodeList cellValues, int nRow) throws TopazSiteException {
        float fTotalValue = 0;
        Vector vec = new Vector();
        for(int i = 0; i < m_valuesNames.size(); i++) {
            String valueStr = getStringByKeyName((String)m_valuesNames.elementAt(i), cellValues, false);
            if(valueStr.equalsIgnoreCase("n/a")) {
                vec.add("0.0");
            }
            else {
                try {
                    fTotalValue += Float.parseFloat(valueStr);
                }
                catch(Exception ex) {
                    valueStr = "0.0";
                }
                vec.add(valueStr);
            }
        }
        // Inserts at the row index, so later entries shift rather than being replaced.
        m_vecTotalsForEachRow.add(nRow, new Float(fTotalValue));
        if(m_maxValue < fTotalValue) {
            m_maxValue = fTotalValue;
        }
        return vec;
    }

    /**
     * The scale row is appended after the superclass has produced the data rows, so it always
     * comes last.
     */
    public String getHTML() throws TopazSiteException {
        super.getHTML();
        addLastRow(getColumnNum());
        return m_table.getHTML();
    }

    /**
     * m_valuesOrder maps a display position to a column index, so names come out in display order.
     */
    protected Vector getBreakValueNames() throws TopazSiteException {
        Vector names = new Vector();
        for(int i = 0; i < m_valuesOrder.size(); i++) {
            String nextName = getHeaderKeyName((Integer)m_valuesOrder.get(new Integer(i)));
            names.add(nextName);
        }
        return names;
    }

    /**
     * Builds a row with a "Milliseconds" label and a nested table of tick marks and tick labels.
     */
    protected void addLastRow(int number) throws TopazSiteException {

        m_table.addRow();
        HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(StringFormat.getString(m_strResource, m_resourceType,
                                                                                       "Milliseconds"), false);
        cell.setFontText("VerBl7");
        cell.setIsHasColumnHeader(false);
        cell = m_table.addCellToLastRow("", false);
        cell.setProperty("axis", "columnHeader02");
        //calculate scale
        if(m_maxValue == 0) {
            TopazSiteSystemOut.debug("received max 0 can't build scale for Transaction BreakDown Summary");
            return;
        }
        // The step is rounded down to its leading digit: a maximum of 3700 gives a step of 740,
        // which is reduced to 74 and then 7 with count 2, and restored to 700.
        float stepLen = m_maxValue / SCALE_LEN;
        int count = 0;
        float steplenRounded = stepLen;
        while(steplenRounded >= 10) {
            steplenRounded = (int)(steplenRounded / 10);
            count++;
        }
        steplenRounded = steplenRounded * (float)Math.pow(10, count);
        // Converts the rounded step to a pixel width using the image helper's pixels per
        // millisecond, so ticks line up with the bars.
        int pixNum = (int)(steplenRounded * m_imageBreak.getOneMSPixels());

        HTMLTable scale = new HTMLTable();
        scale.addRow();
        scale.addRow();
        scale.setProperty("border", "0");
        scale.setProperty("cellspacing", "0");
        scale.setProperty("cellpadding", "0");
        // Each tick is a thin horizontal line of pixNum - SCALE_WIDTH pixels followed by a
        // vertical mark of SCALE_WIDTH pixels.
        String img = "<img alt=\"\" align=top src='" + m_baseImgURL + "Imgs/dots/dot_blue669.gif' " + "border=0" +
                     " width='" + (pixNum - SCALE_WIDTH) + "' height='" + SCALE_WIDTH + "' hspace='0' vspace='0'>" +
                     "<img alt=\"\" align=top src='" + m_baseImgURL + "Imgs/dots/dot_blue669.gif' " + "border=0" +
                     " width='" + SCALE_WIDTH + "' height='15'>";
        // One tick is added beyond what fits within the maximum bar length, so the scale reaches
        // the end of the longest bar.
        int scale_len = getImageMaxLen() / pixNum + 1;
        for(int i = 0; i < scale_len; i++) {
            HTMLTable.HTMLTableCell scaleCell = scale.addCellToRow(img, 0);
            scaleCell.setProperty("VALIGN", "top");
            scaleCell.setProperty("ALIGN", "RIGHT");
            scaleCell.setIsHasColumnHeader(false);
            // Steps above 1 are labelled as integers (700, 1400, ...); smaller steps keep their
            // fraction, e.g. a maximum of 2 gives 0.4, 0.8, and so on.
            if(steplenRounded > 1) {
                scaleCell = scale.addCellToRow("" + (i + 1) * (int)steplenRounded, 1);
            }
            else {
                scaleCell = scale.addCellToRow("" + (i + 1) * steplenRounded, 1);
            }
            scaleCell.setIsHasColumnHeader(false);
            scaleCell.setProperty("VALIGN", "top");
            scaleCell.setProperty("ALIGN", "RIGHT");
            scaleCell.setFontText("textsmall");
        }
        cell.setContent(scale.getHTML());
    }

    /**
     * Starts each data row with a header cell.
     */
    protected void addRowToTable(int rowNum) {
        HTMLTable.HTMLTableRow row = m_table.addRow();
        row.setIsHasHeaderCell(true);
    }
}
