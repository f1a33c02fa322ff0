/*
 * Reads a report building block's DOM data for the session and block key set beforehand, and turns
 * each Label row under YLabels into one legend entry. Column positions come from the names of the
 * Header's LValue elements, and each row's text is the target host, the monitor title or logical
 * name, and the measurement name joined by " | ". The colour of each entry comes from the row's
 * measurement ID value.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.ReportBuildingBlock.BreakdownRbbHelper;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlockException;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.tags.LegendsTag;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds the legends of measurements from the data of a report building block.
 */
public class MeasLegendHelper implements LegendsTag.LegendsHelper {
    /**
     * Both the session and the block key must be set through the setters before getLegends runs,
     * because getDOMData reads them.
     */
    TSSessionProxy m_session;
    long m_bbKey;

    public MeasLegendHelper() {
    }

    public void setSession(TSSessionProxy session) {
        this.m_session = session;
    }

    public void setBBKey(long key) {
        this.m_bbKey = key;
    }

    /**
     * Returns null rather than an empty Vector when the data cannot be fetched, holds no data, or
     * lacks the measurement ID or name column, so callers must check for null; valid headers with
     * no rows give an empty Vector.
     */
    public Vector getLegends() {
        Vector legends = new Vector();
        ReportsManager rm = null;
        rm.getInstance();
        TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager) TopazSite
                .getTopazSiteObject("TopazSiteReportBuildingBlocksManager");

        Document doc = null;
        try {
            // Any failure to fetch the block's DOM data ends the method with null and no partial
            // legends.
            doc = bbMng.getDOMData(m_bbKey, m_session);
        }
        catch (TopazSiteReportBuildingBlockException e) {
            return null;
        }

        if (TopazSiteReportBuildingBlocksManager.isEmptyData(doc)) {
            return null;
        }

        // Only the first YLabels element and the first Header element are read.
        Element yLabels = (Element) doc.getElementsByTagName("YLabels").item(0);
        NodeList rows = yLabels.getElementsByTagName("Label");
        Element header = (Element) doc.getElementsByTagName("Header").item(0);
        NodeList headerLValues = header.getElementsByTagName("LValue");

        int rowsLength = rows.getLength();
        // The header index less one is used as the position within each row's LValue list, and a
        // negative result means the column counts as absent.
        int measumentIDIndex = BreakdownRbbHelper.getHeaderIndex("Measurement",
                headerLValues) - 1;
        int measurementNameIndex = BreakdownRbbHelper.getHeaderIndex("Measurement Name",
                headerLValues) - 1;
        int monitorNameIndex = BreakdownRbbHelper.getHeaderIndex("MonitorLogicalName Name",
                headerLValues) - 1;
        int monitorTitleIndex = BreakdownRbbHelper.getHeaderIndex("MonitorTitle Name",
                headerLValues) - 1;
        int monitorTargetIndex = BreakdownRbbHelper.getHeaderIndex("TargetHostName",
                headerLValues) - 1;
        int connectionNameIndex = BreakdownRbbHelper.getHeaderIndex("ConnectionName Name",
                headerLValues) - 1;

        // The ID column is needed for the colour and the name column for the text, so both are
        // required; the other columns only add optional prefixes.
        if (measumentIDIndex < 0 || measurementNameIndex < 0) {
            return null;
        }

        for (int i = 0; i < rowsLength; i++) {
            NodeList rowLvalues = ((Element) rows.item(i)).getElementsByTagName("LValue");
            String legendColor = ReportsManager
                    .getDimValColor(XMLUtil.getText(rowLvalues.item(measumentIDIndex)));
            StringBuffer strBuf = new StringBuffer(512);
            // For target "host1", usable title "Mon A" and measurement "CPU", the text becomes
            // "host1 | Mon A | CPU".
            if (monitorTargetIndex >= 0) {
                strBuf.append(XMLUtil.getText(rowLvalues.item(monitorTargetIndex))).append(" | ");
            }
            if (monitorTitleIndex >= 0 && connectionNameIndex > 0) {
                String titleText = XMLUtil.getText(rowLvalues.item(monitorTitleIndex));
                String connectionNameText = XMLUtil.getText(rowLvalues.item(connectionNameIndex));
                // The title is used only when it is not "n/a" and the connection name is neither
                // "default" in any case nor "n/a"; otherwise the logical monitor name is used if
                // that column exists.
                if (!titleText.equals("n/a") && !connectionNameText.equalsIgnoreCase("default") &&
                        !connectionNameText.equals("n/a")) {
                    strBuf.append(titleText).append(" | ");
                }
                else if (monitorNameIndex >= 0) {
                    strBuf.append(XMLUtil.getText(rowLvalues.item(monitorNameIndex))).append(" | ");
                }
            }
            else if (monitorNameIndex >= 0) {
                strBuf.append(XMLUtil.getText(rowLvalues.item(monitorNameIndex))).append(" | ");
            }
            strBuf.append(XMLUtil.getText(rowLvalues.item(measurementNameIndex)));
            // Only the colour and the text are given; the last three legend values are null.
            LegendsTag.Legend legend = new LegendsTag.Legend(legendColor, strBuf.toString(),
                    null, null, null);
            legends.add(legend);
        }
        return legends;
    }
}
