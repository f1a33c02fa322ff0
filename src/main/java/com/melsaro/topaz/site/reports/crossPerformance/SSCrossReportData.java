/*
 * Holds one report's results: the graph and table containers, plus the original query results kept
 * for CSV export and for telling whether hourly data was used. The constructor fixes the user's
 * time zone and localized Strings bundle. Setters fill in the data afterwards, and anything never
 * set stays null.
 */
package com.melsaro.topaz.site.reports.crossPerformance;

import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPITimeCompletedDataWithDimensions;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.site.prism.SupportsCSV;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class SSCrossReportData implements SupportsCSV {
    
    private SSCrossDataContainer[] _graphDataContainer;
    private SSCrossDataContainer _tableDataContainer;
    private OAPIData _originalTableData;
    private OAPITimeCompletedDataWithDimensions _originalGraphData;
    private TimeZone _userTimeZone;
    private ResourceBundle _rc;

    public SSCrossReportData(UserSettings us) {
        _userTimeZone = us.getUserTimeZone();
        _graphDataContainer = null;
        _tableDataContainer = null;
        _originalTableData = null;
        _originalGraphData = null;
        _rc = ResourceManager.getResource("Strings", us.getUserLocale());
    }

   public void setOriginalTableData(OAPIData originalTableData) {
        _originalTableData = originalTableData;
    }

    public void setOriginalGraphData(OAPITimeCompletedDataWithDimensions originalGraphData) {
        _originalGraphData = originalGraphData;
    }

    public SSCrossDataContainer[] getGraphDataContainer() {
        return _graphDataContainer;
    }

    public void setGraphDataContainer(SSCrossDataContainer[] graphDataContainer) {
        _graphDataContainer = graphDataContainer;
    }

    public SSCrossDataContainer getTableDataContainer() {
        return _tableDataContainer;
    }

    public void setTableDataContainer(SSCrossDataContainer tableDataContainer) {
        _tableDataContainer = tableDataContainer;
    }
    
    /**
     * Both localized subtitles are always written, and a section whose data was never set is left
     * empty under its heading. Time stamps are formatted in the user's time zone.
     */
    public void toCSV(PrintStream printStream) {
        printStream.print(_rc.getString("reports.ss_cross_performance.excel_sub_title.graph_data")+"\n");
        if (_originalGraphData != null) {
            printStream.print(_originalGraphData.getInner().toCSV("time_stamp", null, _userTimeZone));
        }
        printStream.print("\n"+_rc.getString("reports.ss_cross_performance.excel_sub_title.table_data")+"\n");
        if (_originalTableData != null) {
            printStream.print(_originalTableData.toCSV("time_stamp", null, _userTimeZone));
        }
    }
    
    // aggregation policies 2 and 3 mean aggregated data
    public boolean tableUseAggrgegation() {
        boolean useAggregation = false;
        if (_originalTableData != null && !_originalTableData.isEmpty()) {
            int aggrPolicy = _originalTableData.getAggregationPolicy();
            if (aggrPolicy == 2 ||
                    aggrPolicy == 3) {
                useAggregation = true;
            }
        }
        return useAggregation;
    }

    /**
     * Applies the same test to the graph's inner OAPIData; a null wrapper or empty inner data
     * gives false.
     */
    public boolean graphUseAggrgegation() {
        boolean useAggregation = false;
        if (_originalGraphData != null) {
            OAPIData origOAPIGraphData = _originalGraphData.getInner();
            if (!origOAPIGraphData.isEmpty()) {
                int aggrPolicy = origOAPIGraphData.getAggregationPolicy();
                if (aggrPolicy == 2 ||
                        aggrPolicy == 3) {
                    useAggregation = true;
                }
            }
        }
        return useAggregation;
    }

}
