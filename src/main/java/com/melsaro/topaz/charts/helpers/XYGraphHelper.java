package com.melsaro.topaz.charts.helpers;

import com.jinsight.jetchart.GenericGraph;
import com.jinsight.jetchart.Scale;
import com.jinsight.jetchart.ScatterGraph;
import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.charts.wrappers.GraphWrapper;
import com.melsaro.topaz.charts.wrappers.XYGraphPoint;
import com.melsaro.topaz.webinfra.widgets.tooltip.Drilldown;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Helper for time graph operations
 */
public class XYGraphHelper {

    public static final int DEFAULT_NUMBER_X_LABELS = 8;


    /**
     * return default date format for topaz
     */
    public static DateFormat getTopazDefaultFormat(TimeZone tz) {
        // Medium date with short time, in the given zone rather than the JVM default.
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        sdf.setTimeZone(tz);
        return sdf;
    }

    /**
     * create time series
     *
     * @param gw                   GraphWrapper - accept only ScatterGraph as implementation
     * @param roundedStartTimeMillis start time in millieseconds
     * @param endTime              end time in millieseconds
     * @param stepIncrementMillis  step in millieseconds
     * @param dateFormat           desired date format
     * @throws UnsupportedOperationException for non valid implementations
     */
    public static void createTimeSeries(GraphWrapper gw, long roundedStartTimeMillis, long endTime, long stepIncrementMillis, DateFormat dateFormat) throws Exception {
        // Milliseconds version: fixed bounds and step with auto scaling off, so the axis shows
        // exactly start..endTime at stepIncrementMillis.
        GenericGraph geng = gw.getGraphImplementation();

        if (!(geng instanceof ScatterGraph))
            throw new UnsupportedOperationException("this operation is supported for scatter graphs");

        ScatterGraph g = (ScatterGraph) geng;
        Scale scale = g.getHScale();
        g.setDateGraphEnabled(true);
        scale.setVerticalLabelsEnabled(true);
        scale.setAutoScaleEnabled(false);

        scale.setMinValue(roundedStartTimeMillis);
        scale.setMaxValue(endTime);
        scale.setIncrement(stepIncrementMillis);
        scale.setDateLabelsFormat(dateFormat);
        scale.setLabelsEnabled(true);
    }

    /**
     * creates time series
     * numOfTimeLabels is ignored; delegates to createTimeSeries without numOfTimeLabels
     *
     * @param gw                   GraphWrapper - accept only ScatterGraph as implementation
     * @param start                start time in seconds
     * @param end                  end time in seconds
     * @param isLongInSeconds      indicates if start and end long time is seconds or millisecond
     * @param numOfTimeLabels desired number or time labels
     * @param dateFormat           desired date format
     * @throws UnsupportedOperationException for non valid implementations
     */
    public static void createTimeSeries(GraphWrapper gw, long start, long end, boolean isLongInSeconds, int numOfTimeLabels, DateFormat dateFormat) throws Exception {
        // numOfTimeLabels has no effect; the call goes to the seconds/milliseconds overload.
        createTimeSeries(gw, start, end, isLongInSeconds, dateFormat);
    }

    /**
     * creates time series
     *
     * @param gw              GraphWrapper - accept only ScatterGraph as implementation
     * @param start           start time in seconds
     * @param end             end time in seconds
     * @param isLongInSeconds indicates if start and end long time is seconds or millisecond
     * @param dateFormat      desired date format
     * @throws UnsupportedOperationException for non valid implementations
     */
    public static void createTimeSeries(GraphWrapper gw, long start, long end, boolean isLongInSeconds, DateFormat dateFormat) throws Exception {
        // Unlike the millisecond overload, auto scaling stays on and no increment is set; only the
        // bounds are fixed.
        GenericGraph geng = gw.getGraphImplementation();

        if (!(geng instanceof ScatterGraph))
            throw new UnsupportedOperationException("this operation is supported for scatter graphs");

        ScatterGraph g = (ScatterGraph) geng;
        Scale scale = g.getHScale();
        g.setDateGraphEnabled(true);
        scale.setVerticalLabelsEnabled(true);
        scale.setAutoScaleEnabled(true);

        // Example: 1,000 seconds becomes 1,000,000 ms; the chart's date axis works in
        // milliseconds.
        long miliStart = (isLongInSeconds) ? start*1000: start;
        long miliEnd = (isLongInSeconds) ? end*1000: end;

        scale.setMinValue(miliStart);
        scale.setMaxValue(miliEnd);
        scale.setDateLabelsFormat(dateFormat);
        scale.setLabelsEnabled(true);
    }

    /**
     * builds array of XYGraphPoints, 1 point per row, with time values from specified column.
     * also set tooltip and drilldown text for each point using given classes. pass null to not set the tooltip/drilldown.
     * time is given in seconds
     *
     * @param data
     * @param timeColIdx
     * @param dataColIdx
     * @param tooltipBin
     * @param drillDownBin
     * @return array of XYGraphPoints
     */
    public static XYGraphPoint[] buildTimePoints(DataObject data, String timeColIdx, String dataColIdx, Tooltip tooltipBin, Drilldown drillDownBin) {
        // Time values are taken to be seconds.
        return buildTimePoints(data, timeColIdx, dataColIdx, tooltipBin, drillDownBin, true);
    }

    /** builds array of XYGraphPoints, 1 point per row, with time values from specified column.
     * also set tooltip and drilldown text for each point using given classes. pass null to not set the tooltip/drilldown.
     * time is given in seconds or milliseconds according to isLongInSeconds
     *
     * @param data
     * @param timeColIdx
     * @param dataColIdx
     * @param tooltipBin
     * @param drillDownBin
     * @param isLongInSeconds indicates if given long is in seconds or millisecond
     * @return array of XYGraphPoints
     */
    public static XYGraphPoint[] buildTimePoints(DataObject data, String timeColIdx, String dataColIdx, Tooltip tooltipBin, Drilldown drillDownBin, boolean isLongInSeconds) {
        int numRows = (int) data.getNumOfRows();
        ArrayList list = new ArrayList(numRows);
        for (int i = 0; i < numRows; i++) {
            Number oTimeVal = (Number) data.getObjectAt(i, timeColIdx);
            Number oDataVal = (Number) data.getObjectAt(i, dataColIdx);

            // Rows with a null value are skipped, so the result can be shorter than the row count;
            // the time column is then read without a null check.
            if (oDataVal != null) {
                // Converted to milliseconds to match the scale set by createTimeSeries.
                double timeVal = (isLongInSeconds)?oTimeVal.doubleValue()*1000 : oTimeVal.doubleValue();
                XYGraphPoint point = new XYGraphPoint(timeVal, oDataVal.doubleValue());

                if (tooltipBin != null) {
                    point.setTooltipText(tooltipBin.buidTooltip(data, i));
                }
                if (drillDownBin != null) {
                    point.setDrillHref(drillDownBin.buildDrillDown(data, i));
                }
                list.add(point);
            }
        }
        XYGraphPoint[] points = new XYGraphPoint[list.size()];
        list.toArray(points);
        return points;
    }


}
