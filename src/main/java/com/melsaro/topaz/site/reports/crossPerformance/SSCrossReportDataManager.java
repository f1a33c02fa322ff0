/*
 * Turns the tabular graph rows and optional table rows into SSCrossData groups held in
 * SSCrossDataContainer objects, and packs them with the source data into an SSCrossReportData.
 * Grouping assumes rows with the same key sit next to each other, because a new group starts
 * whenever the key value changes from one row to the next. Graph rows are split either per server
 * and then per measurement, or into consolidated monitor/measurement groups that list each server
 * as a legend. Table rows are grouped by monitor into SSCrossTableData, and translateRow copies
 * every row value by value.
 */
package com.melsaro.topaz.site.reports.crossPerformance;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPITimeCompletedDataWithDimensions;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class SSCrossReportDataManager {

    private OAPITimeCompletedDataWithDimensions _graphData;

    /**
     * Stays null when the two-argument constructor is used, and getTableDataContainer then returns
     * null.
     */
    private OAPIData _tableData;

    UserSettings _us;

    /**
     * C'tor - Recieves the original data so it can translate it into a List Array structure that will eventually be
     * used to create paint the report in the client side.
     *
     * @param graphData Original SiteScope graph data
     */
    public SSCrossReportDataManager(UserSettings us,OAPITimeCompletedDataWithDimensions graphData) {
        _graphData = graphData;
        _us = us;
    }

    public SSCrossReportDataManager(UserSettings us,OAPITimeCompletedDataWithDimensions graphData, OAPIData tableData) {
        this(us,graphData);
        _tableData = tableData;
    }

    /**
     * Gets the report data
     *
     * @return Report data
     */
    public SSCrossReportData getReportData(boolean consolidateGraphs) {
        // Each call builds a new report and walks the source rows again, so the containers are
        // never shared between calls.
        SSCrossReportData reportData = new SSCrossReportData(_us);
        reportData.setOriginalGraphData(_graphData);
        reportData.setOriginalTableData(_tableData);
        reportData.setGraphDataContainer(getGraphDataContainer(consolidateGraphs));
        reportData.setTableDataContainer(getTableDataContainer());
        return reportData;
    }

    /**
     * Gets the graph data containers, either consolidated or not
     *
     * @return Graph data containers, or null if there is no data
     */
    private SSCrossDataContainer[] getGraphDataContainer(boolean consolidateGraphs) {
        List dataContainers = null;
        // With zero rows neither split runs, so the caller gets null rather than an empty array.
        int numOfRows = (int) _graphData.getNumOfRows();
        if (numOfRows != 0) {
            if (!consolidateGraphs) {
                dataContainers = splitToNotConsolidateGraphs();
            } else {
                dataContainers = splitToConsolidateGraphs();
            }
        }
        SSCrossDataContainer[] result = null;

        // An empty list is also reported as null, keeping the "no data" result to a single value.
        if (dataContainers != null && !dataContainers.isEmpty()) {
            result = new SSCrossDataContainer[dataContainers.size()];
            dataContainers.toArray(result);
        }

        return result;
    }

    /**
     * Splits the data to a container per server, holding a graph per measurement of that server
     */
    private List splitToNotConsolidateGraphs() {
        List dataContainers = new ArrayList();
        int i = 0;
        int numOfRows = (int) _graphData.getNumOfRows();
        List columnNames = _graphData.getColumnNames();

        // Each pass takes one contiguous run of the same server, so a server that shows up again
        // later gets a second container. For example, the servers A, A, B, A give the containers
        // A, B, A.
        while (i < numOfRows) {
            String curServer = (String) _graphData.getObjectAt(i, "szTargetName");
            String[] legends = {curServer};
            SSCrossDataContainer curDataContainer = new SSCrossDataContainer(curServer);

            // Runs are keyed on measurement and server only, and the monitor name for the label is
            // read from the first row of each run.
            while ((i < numOfRows) && (_graphData.getObjectAt(i, "szTargetName").equals(curServer))) {
                String curMonitor = (String) _graphData.getObjectAt(i, "szMonitorName");
                String curMeasurement = (String) _graphData.getObjectAt(i, "szMeasurementName");
                String monitorAndMeasurement = createFixedMonitorAndMeasurementLabel(curMonitor, curMeasurement);
                SSCrossData curData = new SSCrossData(monitorAndMeasurement, columnNames, legends);
                List newData = new ArrayList();

                // The bound check comes first so getObjectAt is never called past the last row
                // once the input runs out inside a group.
                while (
                        (i < numOfRows)
                                && _graphData.getObjectAt(i, "szMeasurementName").equals(curMeasurement)
                                && _graphData.getObjectAt(i, "szTargetName").equals(curServer)) {
                    List newRow = translateRow(_graphData, i);
                    newData.add(newRow);
                    i++;
                }

                curData.setData(newData);
                curDataContainer.addData(curData);
            }

            dataContainers.add(curDataContainer);
        }

        return dataContainers;
    }

    /**
     * Builds the row in the order of getColumnNames, which matches the column names passed to
     * SSCrossData.
     */
    private List translateRow(DataObject data, int row) {
        List columnNames = data.getColumnNames();
        int numOfColumns = columnNames.size();
        List newRow = new ArrayList();

        for (int j = 0; j < numOfColumns; j++) {
            newRow.add(data.getObjectAt(row, (String) columnNames.get(j)));
        }
        return newRow;
    }

    /**
     * Splits the data to the consolidated graph object per monitor/measurement combination
     *
     * @return List of SSCrossDataContainer objects
     */
    private List splitToConsolidateGraphs() {
        List dataContainers = new ArrayList();
        int i = 0;
        int numOfRows = (int) _graphData.getNumOfRows();
        List columnNames = _graphData.getColumnNames();
        while (i < numOfRows) {
            // Each consolidated container has a null name and holds exactly one SSCrossData for
            // one monitor/measurement run.
            SSCrossDataContainer curDataContainer = new SSCrossDataContainer(null);
            String curMonitor = (String) _graphData.getObjectAt(i, "szMonitorName");
            String curMeasurement = (String) _graphData.getObjectAt(i, "szMeasurementName");
            String monitorAndMeasurement = createFixedMonitorAndMeasurementLabel(curMonitor, curMeasurement);
            SSCrossData curData = new SSCrossData(monitorAndMeasurement, columnNames);
            List legends = new ArrayList();
            List newData = new ArrayList();

            while ((i < numOfRows) && _graphData.getObjectAt(i, "szMonitorName").equals(curMonitor)
                    && _graphData.getObjectAt(i, "szMeasurementName").equals(curMeasurement)) {
                String curServer = (String) _graphData.getObjectAt(i, "szTargetName");
                // A server is added only when it differs from the previous legend, giving one
                // legend per contiguous server run. For example, the rows A, A, B, A give the
                // legends [A, B, A].
                if (legends.isEmpty() || !legends.get(legends.size() - 1).equals(curServer)) {
                    legends.add(curServer);
                }

                List newRow = translateRow(_graphData, i);
                newData.add(newRow);
                i++;
            }

            String[] legendsArr = new String[legends.size()];
            legends.toArray(legendsArr);
            curData.setLegends(legendsArr);
            curData.setData(newData);
            curDataContainer.addData(curData);
            dataContainers.add(curDataContainer);
        }

        return dataContainers;
    }

    /**
     * Returns null when there is no table data, and an empty container when the table has zero
     * rows. Otherwise it holds one SSCrossTableData per contiguous run of the same monitor.
     */
    private SSCrossDataContainer getTableDataContainer() {
        SSCrossDataContainer dataContainer = null;
        if (_tableData != null) {
            dataContainer = new SSCrossDataContainer(null);

            int numOfRows = (int) _tableData.getNumOfRows();
            List columnNames = _tableData.getColumnNames();
            int i = 0;
            while (i < numOfRows) {
                String curMonitor = (String) _tableData.getObjectAt(i, "szMonitorName");
                // SSCrossTableData gets the user settings so that it can look up its localized
                // summary label.
                SSCrossData newData = new SSCrossTableData(curMonitor, columnNames,_us);
                List newRows = new ArrayList();

                while ((i < numOfRows) && _tableData.getObjectAt(i, "szMonitorName").equals(curMonitor)) {
                    List newRow = translateRow(_tableData, i);
                    newRows.add(newRow);
                    i++;
                }
                newData.setData(newRows);
                dataContainer.addData(newData);
            }

        }
        return dataContainer;
    }

    /**
     * Returns the monitor and measurement label, trimmed to the maximal legend length
     *
     * @param monitor     Monitor
     * @param measurement Measurement
     * @return Monitor + measurement label
     */

    public static String createFixedMonitorAndMeasurementLabel(String monitor, String measurement) {
        // StringBuffer.append writes a null monitor or measurement as the text "null", so the
        // label is never null.
        String monitorAndMeasurement = new StringBuffer().append(monitor).append(" ").append(measurement).toString();
        // The limit is read from the diagnostic settings on every call and falls back to 8. This
        // static method relies on _log, which the static initializer sets up before any static
        // method can run.
        int legendMaxLength = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.legend.length", 8, _log);
        monitorAndMeasurement = StringUtils.fixStringLength(monitorAndMeasurement, legendMaxLength);
        return monitorAndMeasurement;
    }

	private static Log _log;
	/**
	 * Keeps the Class found by loadClass so the static initializer looks it up only once.
	 */
	static Class cachedClass;
	static { _log = LogFactory.getEasyLog(cachedClass!=null?cachedClass:(cachedClass=loadClass("com.melsaro.topaz.site.reports.crossPerformance.SSCrossReportDataManager"))); }

    /**
	 * Helper method to load a class by name with Class.forName
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error so that loadClass can be called from the
			// static initializer without a throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
