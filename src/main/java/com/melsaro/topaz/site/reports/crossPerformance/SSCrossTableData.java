package com.melsaro.topaz.site.reports.crossPerformance;

import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Table data with an extra summary row, read through getObjectAt with row index -1.
 */
public class SSCrossTableData extends SSCrossData {
    /**
     * Only these columns get a computed weighted average in the summary row. Every other column
     * shows the localized label there.
     */
    private static Set qualityColumns = new HashSet();
    static {
        qualityColumns.add("Uptime");
        qualityColumns.add("Warning");
        qualityColumns.add("Error");
    }

    private String _summaryLabel;

    private Map _summaryRow;

    public SSCrossTableData(UserSettings us) {
        initSummaryLabel(us);
        _summaryRow = new HashMap();
    }

    public SSCrossTableData(String title, List columnNames,UserSettings us) {
        super(title, columnNames);
        initSummaryLabel(us);
        _summaryRow = new HashMap();
    }

    public SSCrossTableData(String title, List columnNames, String[] legends,UserSettings us) {
        super(title, columnNames, legends);
        initSummaryLabel(us);
        _summaryRow = new HashMap();
    }

    /**
     * Init the member - the "weighted average" label to be shown in the monitor column of the summary row.
     * The method retrieves the label according to the locale.
     */
    private void initSummaryLabel(UserSettings us) {
        ResourceBundle rc = ResourceManager.getResource("Strings", us.getUserLocale());
        _summaryLabel = rc.getString("reports.ss_cross_performance.weighted_average_label");
    }

    /**
     * Returns the object at specified column.
     * If rowIdx is -1 the returned object will be the summary row.
     * The summary row will contain the calculated object for the "quality" columns or the "weighted average" label for the monitor column.
     */
    public Object getObjectAt(int rowIdx, String columnName) {
        Object result;
        if (rowIdx == -1) {
            // Each column's value is computed on first request and cached in _summaryRow. Later
            // changes to _data do not recompute it.
            if (qualityColumns.contains(columnName)) {
                result = _summaryRow.get(columnName);
                if (result == null) {
                    result = calculateSummaryColumn(columnName);
                    _summaryRow.put(columnName, result);
                }

            } else {
                result = _summaryLabel;
            }
        } else {
            result = super.getObjectAt(rowIdx, columnName);
        }

        return result;
    }

    /**
     * Calculate the summary for the given column
     *
     * @param columnName - Column to calculate the summary for
     * @return Column summary
     */
    private Object calculateSummaryColumn(String columnName) {
        // This is a percentage weighted by each row's "total". For example, (Uptime 100, total 10)
        // and (Uptime 50, total 30) give (10 + 15) * 100 / 40 = 62.5. With no rows, or all totals
        // 0, the result is 0/0, which is NaN. Cells must be Double, or the casts throw
        // ClassCastException.
        int colIdx = getColumnIdx(columnName);
        int colTotalIdx = getColumnIdx("total");
        double sumColumn = 0;
        double sumTotalColumn = 0;
        for (int i = 0; i < _data.size(); i++) {
            List curRow = (List) _data.get(i);
            double curValue = ((Double) curRow.get(colIdx)).doubleValue();
            double curTotal = ((Double) curRow.get(colTotalIdx)).doubleValue();
            sumColumn += (curValue * curTotal) / 100;
            sumTotalColumn += curTotal;
        }

        double result = (sumColumn * 100) / sumTotalColumn;
        return new Double(result);
    }
}
