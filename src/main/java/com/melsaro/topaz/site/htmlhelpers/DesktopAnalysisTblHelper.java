/*
 * Renders a table in which the "Performance" column is replaced by a stacked bar of good, warning
 * and poor images. The other columns are written as they are. The constructor locates the Good,
 * Poor, Warning and Performance columns by name once. createCell walks the columns in display
 * order, turning each row's three counts into fractions of their sum and emitting one image per
 * nonzero share.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.util.XMLUtil;

import java.text.NumberFormat;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DesktopAnalysisTblHelper extends SimpleTableHelper {
    public static final String COL_NAME_GOOD_COUNT = "Good";
    public static final String COL_NAME_POOR_COUNT = "Poor";
    public static final String COL_NAME_WARN_COUNT = "Warning";
    public static final String COL_NAME_PERFORMANCE = "Performance";

    private int m_colIdxGoodCount; // Indexes (not exactly column numbers)
    private int m_colIdxPoorCount; // for several columns we need to read from DOM
    private int m_colIdxWarnCount; //in order to construct 'Performance' column.
                                   //The names specified by the above constants.

    private int m_colIdxPerformance; // index of 'Performance' colum. name specified by above constant.

    // Formatting related stuff
    private static final String IMG_START_GOOD = "<img border=\"0\" src=\"Imgs/dots/Good_dot.gif\" height=\"15\" vspace=\"5\" hspace=\"0\" width=";
    private static final String IMG_START_POOR = "<img border=\"0\" src=\"Imgs/dots/Poor_dot.gif\" height=\"15\" vspace=\"5\" hspace=\"0\" width=";
    private static final String IMG_START_WARN = "<img border=\"0\" src=\"Imgs/dots/Warning_dot.gif\" height=\"15\" vspace=\"5\" hspace=\"0\" width=";
    private static final String ATTR_TITLE = " title=\"";
    private static final String ATTR_ALT = " alt=\"";

    /**
     * Field initializers run after the superclass constructor returns, so these read m_strResource
     * as the superclass left it.
     */
    private String legendGood = m_strResource.getString("legends.Good");
    private String legendWarn = m_strResource.getString("legends.Warning");
    private String legendError = m_strResource.getString("legends.Poor");
    private NumberFormat percentFormatter;


    public DesktopAnalysisTblHelper(Element flatview, String reportId, Element tableTag,
            HttpServletRequest request, boolean printerFriendly, boolean hideActions)
            throws TopazSiteException {
        super(flatview, reportId, tableTag, request, printerFriendly, hideActions);
        // The percent format is used for tooltips only, shown with up to two fraction digits; for
        // example, 0.3333 is shown as 33.33%.
        percentFormatter = NumberFormat.getPercentInstance();
        percentFormatter.setMaximumFractionDigits(2);
        setColumnIndices();
    }


    protected void setColumnIndices() {
        m_colIdxGoodCount = getItemNumByName(COL_NAME_GOOD_COUNT);
        m_colIdxPoorCount = getItemNumByName(COL_NAME_POOR_COUNT);
        m_colIdxWarnCount = getItemNumByName(COL_NAME_WARN_COUNT);
        m_colIdxPerformance = getItemNumByName(COL_NAME_PERFORMANCE);
    }


    /**
     * Only the Performance column is checked by column index; the filter check uses the display
     * position i.
     */
    protected void createCell(NodeList cellValues, int rowNum, int cellNum) throws TopazSiteException {
        for(int i = 0; i < m_valuesOrder.size(); i++) {
            int columnIndex = ((Integer)m_valuesOrder.get(new Integer(i))).intValue();
            if (columnIndex == m_colIdxPerformance) {
                // The bar cell is appended to the table's last row instead of to rowNum.
                addQualityBarCell(cellValues);
            } else if (!isColumnFilterOut(i)) {
                HTMLTable.HTMLTableCell cell = m_table.addCellToRow("", rowNum);
                writeToCell(cell, cellValues, i);
            } //if
        } //for
    }
    
    /**
     * Counts are parsed as doubles and truncated, so "3.7" counts as 3. For example, 6 good, 3
     * warning and 1 poor give the fractions 0.6, 0.3 and 0.1.
     */
    private HTMLTable.HTMLTableCell addQualityBarCell(NodeList rowLValues) throws TopazSiteException {
        int goodCount = 0;
        int poorCount = 0;
        int warnCount =  0;
        int totalCount = 0;

        try {
            goodCount = Double.valueOf(XMLUtil.getText(rowLValues.item(m_colIdxGoodCount))).intValue();
            poorCount = Double.valueOf(XMLUtil.getText(rowLValues.item(m_colIdxPoorCount))).intValue();
            warnCount = Double.valueOf(XMLUtil.getText(rowLValues.item(m_colIdxWarnCount))).intValue();
            totalCount = goodCount + poorCount + warnCount;
        } catch (NumberFormatException e) {
            // A parse failure leaves totalCount at 0, so every fraction stays 0 and the cell shows
            // "n/a".
            CAT.error("Bad number in DOM from DE: columns 'Good', 'Warning', and 'Poor' must be valid floating point numbers");
        }
        float goodPercent = 0;
        float warnPercent = 0;
        float poorPercent = 0;
        if (totalCount != 0) {
            goodPercent = ((float) goodCount) / totalCount;
            poorPercent = ((float) poorCount) / totalCount;
            warnPercent = ((float) warnCount) / totalCount;
        }
        return addQualityBarCell(goodPercent, warnPercent, poorPercent);
    }

    /**
     * 
     * @param goodPercent percent of good instances (0-1)
     * @param warnPercent percent of warning instances (0-1)
     * @param poorPercent percent of poor instances (0-1)
     */
    private HTMLTable.HTMLTableCell addQualityBarCell(float goodPercent, float warnPercent, float poorPercent)
            throws TopazSiteException {

        String strCell = null;
        // All three fractions are 0 only when the total was 0 or the counts could not be read.
        if ((goodPercent + warnPercent + poorPercent) == 0) {
            strCell = "n/a";
        }
        else {
            StringBuffer qualityBar = new StringBuffer(1024);
            addBarPart(qualityBar, IMG_START_GOOD, goodPercent, this.legendGood);
            addBarPart(qualityBar, IMG_START_WARN, warnPercent, this.legendWarn);
            addBarPart(qualityBar, IMG_START_POOR, poorPercent, this.legendError);
            strCell = qualityBar.toString();
        }
        HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(strCell);
        cell.setProperty("height", "30");
        cell.setProperty("align", "center");
        return cell;
    }

    /**
     * This method does not write anything to buffer unless percentInt > 0.
     */
    private void addBarPart(StringBuffer accumulator, String imgTpl, float percent, String toolTipEnd) {

        // The share becomes the image width in pixels, truncated, so 0.6 is 60 pixels wide and any
        // share below 0.01 draws nothing.
        int percentInt = (int) (percent * 100);
        if (percentInt > 0) {
            String toolTip = new StringBuffer()
                    .append(this.percentFormatter.format((double)percent)).append(' ')
                    .append(toolTipEnd).toString();
            accumulator.append(imgTpl).append(percentInt);
            // add title only on HTML version
            if (!getPrinterFriendly())
                accumulator.append(ATTR_ALT).append(toolTip).append('"')
                        .append(ATTR_TITLE).append(toolTip).append('"');
            accumulator.append('>');
        } //if
    }
}
