package com.melsaro.topaz.charts.helpers;

import com.jinsight.jetchart.Graph;
import com.jinsight.jetchart.GraphSerie;
import com.jinsight.jetchart.GraphSet;
import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.charts.wrappers.GraphFactory;
import com.melsaro.topaz.charts.wrappers.GraphPoint;
import com.melsaro.topaz.charts.wrappers.GraphSetInfo;
import com.melsaro.topaz.charts.wrappers.GraphWrapper;
import com.melsaro.topaz.charts.wrappers.SerieFactory;
import com.melsaro.topaz.charts.wrappers.SerieWrapper;
import com.melsaro.topaz.webinfra.widgets.tooltip.Drilldown;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Helper for graph operations
 */
public class SimpleGraphHelper {

    public static String DEFAULT_SCALE_FORMAT = "#,###,##0.000";
    public static String DEFAULT_VALUE_FORMAT = "#,###,##0.000";

    /**
     * sets series (bars/lines) at graph, filled with values from specified column.
     * also set tooltip and drilldown text for each point using given classes. pass null to not set the tooltip/drilldown
     * also set x labels from specified column data
     *
     * @param data
     * @param gw
     * @param sw
     * @param labelsColIdx
     * @param dataColIdx
     * @param labelsFormat used to format labels values
     * @throws Exception
     */
    public static void bindDataToGraph(DataObject data, GraphWrapper gw, SerieWrapper sw, String labelsColIdx, String dataColIdx, java.text.Format labelsFormat, Tooltip tooltipBin, Drilldown drillDownBin) throws Exception {
        // NaN means "no multiplier", so values are used as read.
        bindDataToGraph(data, gw, sw, labelsColIdx, dataColIdx, Double.NaN, labelsFormat, tooltipBin, drillDownBin);
    }

    /**
     * sets series (bars/lines) at graph, filled with values from specified column.
     * also set tooltip and drilldown text for each point using given classes. pass null to not set the tooltip/drilldown
     * also set x labels from specified column data
     *
     * @param multiplyBy number multiplied with data value to generate the point value (useful to conversion to sec/min/hour etc.)
     * @throws Exception
     */
    public static void bindDataToGraph(DataObject data, GraphWrapper gw, SerieWrapper sw, String labelsColIdx, String dataColIdx, double multiplyBy, java.text.Format labelsFormat, Tooltip tooltipBin, Drilldown drillDownBin) throws Exception {

        int numRows = (int) data.getNumOfRows();
        ArrayList list = new ArrayList(numRows);
        ArrayList labels = new ArrayList(numRows);

        // NaN is the sentinel for "do not scale"; any other value, including 0, multiplies every
        // point.
        boolean toMult = !Double.isNaN(multiplyBy);

        for (int i = 0; i < numRows; i++) {
            Object oLabel = data.getObjectAt(i, labelsColIdx);
            Number oDataVal = (Number) data.getObjectAt(i, dataColIdx);

            // Rows with a null label are skipped entirely, so labels and points stay the same
            // length and in step.
            if (oLabel != null) {

                String label = labelsFormat == null ? oLabel.toString() : labelsFormat.format(oLabel);
                labels.add(label);

                // A null value with a non-null label is plotted as 0, unlike
                // createSerieWrapperByLegend, which uses NaN.
                double val = (oDataVal != null) ? oDataVal.doubleValue() : 0;
                // Example: a value of 2500 with multiplyBy 0.001 plots as 2.5.
                val = (toMult) ? val * multiplyBy : val;

                GraphPoint point = new GraphPoint(val);

                if (tooltipBin != null && data != null) {
                    point.setTooltipText(tooltipBin.buidTooltip(data, i));
                }
                if (drillDownBin != null && data != null) {
                    point.setDrillHref(drillDownBin.buildDrillDown(data, i));
                }
                list.add(point);

            }

        }
        GraphPoint[] points = new GraphPoint[list.size()];
        list.toArray(points);
        sw.setSeriePoints(points);

        String[] lbls = new String[labels.size()];
        labels.toArray(lbls);
        ((Graph) gw.getGraphImplementation()).setLabels(lbls);

    }


    /**
     * Same as the full overload with no length limit on legend titles.
     */
    public static SerieWrapper[] createSerieWrapperByLegend(DataObject data, SerieFactory.SerieTypeEnum serieType, String dataColName,
                                                            String[] legendColNames, String legendSeparator,
                                                            Tooltip tooltipBin, Drilldown drillDownBin) throws Exception {
        return createSerieWrapperByLegend(data, serieType, dataColName, legendColNames, legendSeparator, tooltipBin, drillDownBin, -1);
    }

    /**
     * divides the data according to legend, and for each legend (distinct combination of value in the legendColNames columns)
     * returns a SerieWrapper if series of the given type, filled with values from specified column (dataColName)
     * also set tooltip and drilldown text for each point using given classes. pass null to not set the tooltip/drilldown
     *
     * @param data
     * @param serieType     type of series
     * @param dataColName   name of column with values for the series
     * @param legendColNames        columns names that determine the legend
     * @param legendSeparator       string to put between each value of the legend
     * @param tooltipBin
     * @param drillDownBin
     * @return list of SerieWrapper
     * @throws Exception
     */
    public static SerieWrapper[] createSerieWrapperByLegend(DataObject data, SerieFactory.SerieTypeEnum serieType, String dataColName, String[] legendColNames, String legendSeparator, Tooltip tooltipBin, Drilldown drillDownBin, int legendMaxLength) throws Exception {

        // TreeMap keeps legends sorted, so series order and therefore colour order are
        // alphabetical by legend text, not by row order.
        Map<String, List<GraphPoint>> legendPoints = new TreeMap<String, List<GraphPoint>>();
        int numRows = (int) data.getNumOfRows();

        for (int i = 0; i < numRows; i++) {
            StringBuffer curLegend = new StringBuffer();
            for (int j = 0; j < legendColNames.length; j++) {
                if (j > 0) curLegend.append(legendSeparator);
                // Legend columns must hold Strings, or the cast throws; a null value is appended
                // as "null".
                curLegend.append((String) data.getObjectAt(i, legendColNames[j]));
            }

            String curLegendStr = curLegend.toString();
            // Truncation happens before grouping, so two legends that shorten to the same text
            // merge into one serie.
            if (legendMaxLength > 0) curLegendStr = fixStringLength(curLegendStr, legendMaxLength);

            // Rows whose legend is empty are dropped and produce no point in any serie.
            if (curLegendStr == null || curLegendStr.equals("")) continue;

            List<GraphPoint> curGraphPoints = legendPoints.get(curLegendStr);
            if (curGraphPoints == null) {
                curGraphPoints = new ArrayList<GraphPoint>();
                legendPoints.put(curLegendStr, curGraphPoints);
            }

            Number curDataVal = (Number) data.getObjectAt(i, dataColName);

            // A null value becomes NaN, which getSingleValueIfExist ignores when looking for a
            // shared value.
            double val = (curDataVal != null) ? curDataVal.doubleValue() : Double.NaN;
            GraphPoint point = new GraphPoint(val);

            // The data != null test never changes anything here, since data was already
            // dereferenced above.
            if (tooltipBin != null && data != null) {
                point.setTooltipText(tooltipBin.buidTooltip(data, i));
            }
            if (drillDownBin != null && data != null) {
                point.setDrillHref(drillDownBin.buildDrillDown(data, i));
            }

            curGraphPoints.add(point);
        }

        Set<String> legends = legendPoints.keySet();
        SerieWrapper[] seriesWrappers = new SerieWrapper[legends.size()];
        Iterator<String> legendsIter = legends.iterator();
        int i = 0;
        while (legendsIter.hasNext()) {
            String curLegend = legendsIter.next();
            seriesWrappers[i] = SerieFactory.createSerie(serieType);
            List curGraphPoints = legendPoints.get(curLegend);
            GraphPoint[] curGraphPointsArr = new GraphPoint[curGraphPoints.size()];
            curGraphPoints.toArray(curGraphPointsArr);
            seriesWrappers[i].setSeriePoints(curGraphPointsArr);

            GraphSerie curSerie = (GraphSerie) seriesWrappers[i].getSerie();
            curSerie.setTitle(curLegend);
            // Every serie gets the same 3x3 marks of style 5 and the default value format.
            curSerie.setMarksWidth(3);
            curSerie.setMarksHeight(3);
            curSerie.setMarksStyle(5);
            curSerie.setValueFormat(DEFAULT_VALUE_FORMAT);
            i++;
        }

        return seriesWrappers;
    }

    /*
     * Create graphWrapper from given series wrappers (GraphSetInfo)
     */
    public static GraphWrapper createGraph(GraphSetInfo[] graphSetInfo, boolean autoScalePosition, String[] title, String labelColumnName, java.text.Format labelFormat)
            throws Exception {
        // Same as the full overload with no length limit on legend titles.
        return createGraph(graphSetInfo, autoScalePosition, title, labelColumnName, labelFormat, -1);
    }

    /*
     * Create graphWrapper from given series wrappers (GraphSetInfo)
     */
    public static GraphWrapper createGraph(GraphSetInfo[] graphSetInfo, boolean autoScalePosition, String[] title, String labelColumnName, java.text.Format labelFormat, int legendMaxLength)
            throws Exception {
        GraphWrapper gw = GraphFactory.createGraph(GraphFactory.GraphTypeEnum.GRAPH);
        Graph graph = (Graph) gw.getGraphImplementation();
        int seriesNum = 0;

        // The capacity of five series per set is only an initial size guess.
        List serieWrappers = new ArrayList(graphSetInfo.length * 5);
        for (int i = 0; i < graphSetInfo.length; i++) {

            //Create series
            SerieWrapper[] curSerieWrapper = SimpleGraphHelper.createSerieWrapperByLegend(graphSetInfo[i].getData(), graphSetInfo[i].getSerieType(),
                    graphSetInfo[i].getDataColName(), graphSetInfo[i].getLegendColNames(),
                    graphSetInfo[i].getLegendSeparator(), graphSetInfo[i].getTooltipBin(), graphSetInfo[i].getDrillDownBin(), legendMaxLength);

            serieWrappers.addAll(Arrays.asList(curSerieWrapper));

            GraphSet curGraphSet;
            // The first set reuses the graph's built-in set 0; later sets are new and are added at
            // the end of the loop.
            if (i == 0) curGraphSet = graph.getGraphSet(0);
            else curGraphSet = new GraphSet();

            curGraphSet.getScale().setValueFormat(DEFAULT_VALUE_FORMAT);


            for (int j = 0; j < curSerieWrapper.length; j++) {
                GraphSerie curSerie = (GraphSerie) curSerieWrapper[j].getSerie();

                //Set color according to serie index
                Color curColor = SerieWrapper.pickColor(seriesNum);
                curSerie.setColor(curColor);
                curSerie.setMarksColor(curColor);

                curGraphSet.addSerie(curSerie);
                // Each serie goes into both its own set, for scaling, and the graph itself.
                graph.addSerie(curSerie); //Add serie to graph
                seriesNum++;
            }
            // Only the last set keeps its labels, so the axis labels appear once.
            if (i != graphSetInfo.length - 1)
                curGraphSet.setLabelsEnabled(false);  //disable labels at all graphs beside the  last one

            // When every non-NaN point in this set has the same value, the auto scale would
            // collapse, so explicit bounds are set.
            double singleValue = getSingleValueIfExist(curSerieWrapper); //Check if all series talks about the same value

            //Add params when all series are for the same value
            if (!Double.isNaN(singleValue)) {
                // An all-zero set gets a 0..1 range, since multiplying by 0.9 and 1.1 would leave
                // min and max both 0.
                if (singleValue == 0d) {
                    curGraphSet.getScale().setMaxValue(1);
                } else {
                    // Example: a constant 50 gives the range 45..55. For negative values min and
                    // max come out swapped, e.g. -10 gives -9..-11.
                    curGraphSet.getScale().setMinValue(singleValue * 0.9);  //Bring 0.1 distance between line and bottom border
                    curGraphSet.getScale().setMaxValue(singleValue * 1.1);  //Bring 0.1 distance between line and top border
                }
            }

            curGraphSet.getGrid().setEnabled(true);
            curGraphSet.getGrid().setColor(Color.LIGHT_GRAY);

            if (i != 0) graph.addGraphSet(curGraphSet);
        }
        graph.setTitle(title);
        graph.setAutoScalePositioningEnabled(autoScalePosition);

        if (labelColumnName != null) {
            // The label count is the point count of the first serie overall, and labels are read
            // from the first set's data by row index. This assumes every serie and row lines up
            // with those rows; an empty graphSetInfo or no series at all throws here.
            Collection labels = getLabels(graphSetInfo[0].getData(), labelColumnName, labelFormat, ((SerieWrapper) serieWrappers.get(0)).getSeriePoints().length);
            if (labels != null && !labels.isEmpty()) {
                String[] labelsArr = new String[labels.size()];
                labels.toArray(labelsArr);
                graph.setLabels(labelsArr);
                graph.setVerticalLabelsEnabled(true);
            }
        }

        //Set legend position and orientation
        graph.getLegend(0).setPosition(2);
        graph.getLegend(0).setOrientation(0);
        graph.setScalesGap(0.1f);
        return gw;
    }

    /*
     * Return the only value that series wrapper talks about, or NaN if many exist
     */
    private static double getSingleValueIfExist(SerieWrapper[] serieWrapper) {
        // NaN is returned for null or empty input, or when the first serie has only NaN points.
        double singleValue = Double.NaN;
        boolean isSingleValueExist = true;

        if (serieWrapper != null && serieWrapper.length > 0) {
            GraphPoint[] firstGraphPoints = serieWrapper[0].getSeriePoints();

            //Assign first non NaN value to init singleValue
            int i = 0;
            // Skips leading NaN points so the reference value is the first real value of the first
            // serie.
            while (i < firstGraphPoints.length && Double.isNaN(singleValue)) {
                singleValue = firstGraphPoints[i].getYvalue();
                i++;
            }

            for (int serieIdx = 0; serieIdx < serieWrapper.length && isSingleValueExist; serieIdx++) {
                SerieWrapper curSerieWrapper = serieWrapper[serieIdx];
                GraphPoint[] curGraphPoints = curSerieWrapper.getSeriePoints();
                if (curGraphPoints != null && curGraphPoints.length > 0) {
                    for (int j = 0; j < curGraphPoints.length && isSingleValueExist; j++) {
                        double curValue = curGraphPoints[j].getYvalue();
                        // NaN points never break the match, so gaps do not stop a constant line
                        // from being detected.
                        if (!Double.isNaN(curValue) && curValue != singleValue)
                            isSingleValueExist = false;
                    }
                }
            }
        }
        if (!isSingleValueExist) singleValue = Double.NaN;
        return singleValue;
    }

    /**
     * Get labels formatted with labelsFormat from dataObject by labelColumnName specific indexes
     *
     * @param data
     * @param labelColumnName column names that the data will be taken from it
     * @param labelsFormat    used to format labels values
     * @param numOfPoints     number of points that are calculated indentically for all graphs
     * @return collection of formatted labels
     */
    public static List getLabels(DataObject data, String labelColumnName, java.text.Format labelsFormat, int numOfPoints) {
        List labelsList = new ArrayList();

        // Reads rows 0..numOfPoints-1 by index; a null label throws, unlike bindDataToGraph, which
        // skips such rows.
        for (int i = 0; i < numOfPoints; i++) {
            Object oLabel = data.getObjectAt(i, labelColumnName);
            String label = labelsFormat == null ? oLabel.toString() : labelsFormat.format(oLabel);
            labelsList.add(label);
        }
        return labelsList;
    }

    /**
     * fixes sBase to be at length iLength using '...' in the middle
     *
     * @param sBase   string to fix length
     * @param iLength final legnth
     * @return string with specified length
     */
    public static String fixStringLength(String sBase, int iLength) {
        // Lengths under 8 are left as is, as is any string that already fits.
        if (iLength < 8 || iLength >= sBase.length()) {
            return sBase;
        }
        // Example: length 11 gives (11-3)/2 = 4 characters per side, so "abcdefghijklmnop" becomes
        // "abcd...mnop". An even remainder drops one character, so the result can be one short of
        // iLength.
        iLength -= 3;
        iLength /= 2;
        String part1 = sBase.substring(0, iLength);
        String part2 = sBase.substring(sBase.length() - iLength, sBase.length());

        return (new StringBuffer().append(part1).append("...").append(part2)).toString();
    }


}
