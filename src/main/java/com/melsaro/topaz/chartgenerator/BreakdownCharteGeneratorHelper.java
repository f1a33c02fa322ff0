package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BreakdownCharteGeneratorHelper extends StackColumnChartGeneratorHelper {

    public BreakdownCharteGeneratorHelper() throws ChartGeneratorException {
    }

    /**
     * This method should get the chartDefinition and the Data and return a Bean.
     */
    Bean getChartBean(Log LOG, HashMap templates, Document chartDefinition, Document rawData) throws ChartGeneratorException {

        Bean bean = null;//bean to return
        String chartName = null;//name of the chart generator called.
        try {
            //get name of chart from definition Element.
            chartName = getChartName(LOG, chartDefinition);
            //get Headers.            
            Element headerElement = getHeaders(LOG, rawData.getDocumentElement(), chartName);

            //get the definition for the chart type "name of chart"  from the helper sec file
            Element chartElement = getChartElement(LOG, chartName, m_helperSection);

            //Load the template for "name of  chart".
            Properties chartProperties = loadTemplate(LOG, templates, chartName, chartElement);

            String yAxisTitle = null;
            String xAxisTitle = null;
            yAxisTitle = getYAxisTitle(LOG, chartElement, headerElement);

            try {
                // A missing x axis title is only logged at debug level; the chart is still built
                // without one.
                xAxisTitle = getXAxisTitle(LOG, chartElement, headerElement);
            } catch (Exception e) {
                LOG.debug("Failed to retrieve x axis title from rdl: " + e);
            }

            //get the number of datasets for the chart and their indexes.
            int[] datasetIndexes = getDatasetFieldIndexes(LOG, chartElement, headerElement);
            int num_of_datasets = datasetIndexes.length;//number of datasets

            String[] datasetColors = getDatasetColors(LOG, chartElement);//get the dataset colors.


            //Now create the |datasetObject| foreach dataset.
            HashMap datasets = new HashMap(num_of_datasets);
            for (int i = 0; i < num_of_datasets; i++) {
                // The colors array must have at least as many entries as there are dataset
                // indexes, or this throws.
                KavaChartDataset kavaChartDataset = new KavaChartDataset(Integer.toString(datasetIndexes[i]), datasetColors[i]);

                //save it in a HashMap with the index as key.
                datasets.put(Integer.toString(datasetIndexes[i]), kavaChartDataset);

            }

            String[] dataSetIds = getDataSetHeaderNames(chartElement);

            /*
             * Getting dataset drill downs
             */
            HashMap dsDrillDowns = getDataSetDrillDowns(chartDefinition);

            //get tooltip info if any
            ToolTipInfo toolTipInfo = getToolTipInfo(LOG, chartElement, headerElement, chartDefinition.getDocumentElement());

            String xAxisLabels = "";
            //get reference to each sample
            NodeList rawNodeList = rawData.getElementsByTagName("Row");

            //get number of sample/dots in the graph
            int num_of_rows = rawNodeList.getLength();
            //Iterate through the rawNodeList for each row 
            //and add the values collected in to the respective datasets.
            float maxTotalResponseTime = 0;

            Calendar calendar = Calendar.getInstance();

            //construction of time axis format string
            Element rdlChartDefElm = chartDefinition.getDocumentElement();
            String step = rdlChartDefElm.getAttribute("step");
            String axisDateFormat = "yy/MM/dd hh:mm a";
            String axisSecondaryDateFormat = "yy/MM/dd hh:mm a";
            String userAxisFormat = rdlChartDefElm.getAttribute("axisDateFormat");
            // A user axis format overrides both formats; the secondary format is only taken from
            // the chart definition when the primary one is given there.
            if ((userAxisFormat.length() > 0)) {
                axisDateFormat = userAxisFormat;
                String userSecondaryAxisFormat = rdlChartDefElm.getAttribute("axisSecondaryDateFormat");
                if (userSecondaryAxisFormat.length() > 0) {
                    axisSecondaryDateFormat = userSecondaryAxisFormat;
                }
            } else {
                try {
                    // Without a user format, formats are looked up per step value, e.g.
                    // "axisDateFormat.hour" for step "hour"; if a key is missing the error is
                    // logged and the defaults are kept.
                    axisDateFormat = m_Resource.getString("axisDateFormat." + step);
                    axisSecondaryDateFormat = m_Resource.getString("axisSecondaryDateFormat." + step);

                } catch (MissingResourceException e) {
                    LOG.error("failed to get date format", e);
                }

            }
            chartProperties.put("axisDateFormat", axisDateFormat);
            chartProperties.put("axisSecondaryDateFormat", axisSecondaryDateFormat);
            // The formatter is built from the format finally chosen, so the labels match the
            // "axisDateFormat" property set above.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(axisDateFormat);
            //Setting plotAreaBottom value for the chart
            String sPlotAreaBottom = rdlChartDefElm.getAttribute("plotAreaBottom");
            if (sPlotAreaBottom != null && sPlotAreaBottom.length() > 0) {
                chartProperties.put("plotAreaBottom", sPlotAreaBottom);
            }


            for (int i = 0; i < num_of_rows; i++) {
                Element raw = (Element) rawNodeList.item(i);
                String xValue = null;
                Date xDate = null;
                xValue = getTimeValue(LOG, raw);
                // The time value is read as epoch milliseconds; a non-numeric value throws
                // NumberFormatException, which the outer catch turns into a
                // ChartGeneratorException for the whole chart.
                xDate = new Date(Long.parseLong(xValue));
                calendar.setTime(xDate);

                String sDate = simpleDateFormat.format(xDate);

                // Labels are joined by the special delimiter with none before the first, e.g.
                // three rows give "a", delimiter, "b", delimiter, "c".
                if (xAxisLabels.equals("")) {
                    xAxisLabels = xAxisLabels + sDate;
                } else {
                    xAxisLabels = xAxisLabels + Consts.SPECIAL_DELIMITER;
                    xAxisLabels = xAxisLabels + sDate;
                }

                float totalResponseTime = 0f;
                //values extracted from the LValue elements are added to totalResponseTime.
                //ToolTip should also be constructed here
                NodeList sampleVals = raw.getElementsByTagName("LValue");


                for (int j = 0; j < num_of_datasets; j++) {

                    // Dataset indexes are positions among this row's LValue elements, not dataset
                    // numbers; an index past the row's LValue count gives null and fails the whole
                    // chart.
                    Element lValueElement = (Element) sampleVals.item(datasetIndexes[j]);

                    String yValue = lValueElement.getFirstChild().getNodeValue();
                    // "n/a" becomes 0 so the sum and the plotted point stay numeric; any other
                    // non-numeric text makes parseFloat throw.
                    if (yValue.equals("n/a")) {
                        yValue = "0";
                    }
                    //add up each datasetvalue to get the total response time.
                    totalResponseTime += Float.parseFloat(yValue);

                    /*ToolTip will be broken to two for the chart xml file.                     
                      *   First part will have the values for the datasets(s) . for Eg., Pavg yValue 
                      *	Second part will be the values derived from "ToolTipInfo toolTipInfo" 
                      */

                    //get the dataset tooltip title
                    String toolTipText = null;
                    String dataSetToolTipTitle = getDataSetToolTipTitle(LOG, j, chartElement);
                    if (dataSetToolTipTitle.length() != 0) {
                        toolTipText = dataSetToolTipTitle + ": " + yValue + "\n";
                    }

                    //append the second part built from toolTipInfo
                    if (toolTipInfo != null) {
                        // The second tooltip part is appended even when the dataset has no tooltip
                        // title, so the tooltip may hold only this part.
                        toolTipText = (toolTipText == null ? "" : toolTipText) + getToolTipText(LOG, toolTipInfo, raw);
                    }

                    //Add the drilldown to the point and attach it to the dataset
                    DrillDown dd = (DrillDown) dsDrillDowns.get(dataSetIds[j]);//Get drilldown for the dataset
                    // An Action with an empty or absent headerName is stored under "" and serves
                    // as the default for datasets with no drilldown of their own.
                    if (dd == null) {//if no drilldown for the dataset then get default drilldown
                        dd = (DrillDown) dsDrillDowns.get("");
                    }

                    /*
                     * Set drill down event properties
                     */
                    //use the mouseover pattern if exists
                    String yLink = null;
                    if (dd != null) {
                        // A mouse-over pattern replaces the generated drilldown link entirely.
                        String mouseOver = dd.getMouseOverPattern();
                        if (mouseOver != null && mouseOver.length() > 0) {
                            yLink = getCustomDrillDown(raw, headerElement, mouseOver);
                        } else {
                            // The drilldown object is shared by every point of its dataset, so the
                            // start time is overwritten for each point before toString captures
                            // it.
                            dd.setEventProperty("startTime", getDateString(xDate));
                            yLink = dd.toString();
                        }
                    }

                    // Points are numbered from 1 by row position, e.g. the third row gives x "3",
                    // matching the order of the x axis labels.
                    KavaChartPoint kavaChartPoint = new KavaChartPoint(String.valueOf((i + 1)), yValue, yLink, toolTipText);
                    KavaChartDataset dataset = (KavaChartDataset) datasets.get(Integer.toString(datasetIndexes[j]));//get the dataset using the index of this dataset
                    dataset.addPoint(kavaChartPoint);//add this point to the dataset        
                }//end of datasets.
                // Keeps the tallest stacked column across all rows; it is later used to set each
                // dataset's minimum displayable value.
                if (maxTotalResponseTime < totalResponseTime) {
                    maxTotalResponseTime = totalResponseTime;
                }

            }//End of Rows. repeat for all rows/samples/dots.

            // Runs only after all rows are read, because the minimum displayable value depends on
            // the maximum stacked total.
            for (int j = 0; j < datasetIndexes.length; j++) {
                KavaChartDataset dataset = (KavaChartDataset) datasets.get(Integer.toString(datasetIndexes[j]));//get the dataset using the index of this dataset
                setMinimumDisplayableValues(dataset, maxTotalResponseTime);
                dataset.addDatasetToProperties(chartProperties);
            }
            if (!xAxisLabels.equalsIgnoreCase("")) {
                //add our xAxis labels to the chartProperties
                chartProperties.setProperty("xAxisLabels", xAxisLabels);
            }
            if (xAxisTitle != null && xAxisTitle.length() > 0) {
                chartProperties.setProperty("xAxisTitle", xAxisTitle);
            }
            if (yAxisTitle != null && yAxisTitle.length() > 0) {
                chartProperties.setProperty("yAxisTitle", yAxisTitle);
            }
            //Create a Bean using the properties.
            bean = createBean(LOG, chartName, chartElement, chartProperties);
        } catch (Exception e) {
            // Every failure, including a bad row, surfaces as one ChartGeneratorException that
            // names the chart.
            e.printStackTrace();
            LOG.error(e);
            throw new ChartGeneratorException(LOG, "Failed to create bean with collected dataset values for " + chartName + " due to exception " + e.getMessage());
        }
        return bean;
    }


    /**
     * Header names are returned in Dataset element order, so index j must line up with
     * datasetIndexes[j] and the dataset colors.
     */
    private String[] getDataSetHeaderNames(Element chartElement) {
        NodeList ds = chartElement.getElementsByTagName("Dataset");
        int length = ds.getLength();
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            names[i] = ((Element) ds.item(i)).getAttribute("headerName");

        }
        return names;
    }


    private HashMap getDataSetDrillDowns(Document chartDef) {
        HashMap map = new HashMap();

        NodeList actions = chartDef.getElementsByTagName("Action");
        int length = actions.getLength();
        for (int i = 0; i < length; i++) {
            Element action = (Element) actions.item(i);
            // No calendar is passed, so the startTime set here can only come from the action's own
            // startTime attribute; drilldown links instead get a per-point start time when they
            // are built.
            DrillDown dd = buildDrillDown(action, null);
            String headerName = action.getAttribute("headerName");
            // A later Action with the same headerName replaces the earlier one.
            map.put(headerName, dd);
        }
        return map;
    }

    private DrillDown buildDrillDown(Element actionElm, Calendar ddStartTimeCal) {

        DrillDown jsDrill = new DrillDown();

        String reportNameAction = actionElm.getAttribute("reportName");
        String newWindowAction = actionElm.getAttribute("newWindow");
        String windowparamsAction = actionElm.getAttribute("windowParams");
        String timeFrameAction = actionElm.getAttribute("timeFrame");
        String displayFrameAction = actionElm.getAttribute("displayFrame");
        String activeFiltersAction = actionElm.getAttribute("activeFilters");
        String breakdownAction = actionElm.getAttribute("breakdown");
        String reportStartTime = actionElm.getAttribute("startTime");
        String timeFrameUnit = actionElm.getAttribute("timeFrameUnit");
        String timeFrameValue = actionElm.getAttribute("timeFrameValue");
        String updateStartTime = actionElm.getAttribute("updateStartTime");
        String userAction = actionElm.getAttribute("addUserEvent");
        String mouseClick = actionElm.getAttribute("onmouseclick");
        // The onmouseclick attribute is stored as the mouse-over pattern, which getChartBean then
        // prefers over the generated link.
        if (mouseClick.length() > 0) {
            jsDrill.setMouseOverPattern(mouseClick);
        }

        if (reportNameAction != null && !(reportNameAction.equalsIgnoreCase(""))) {
            jsDrill.setEventProperty("reportName", checkForComma(reportNameAction), true);
        }

        if (activeFiltersAction.length() > 0) {
            jsDrill.setEventProperty("clearFilters", "'true'");
        }

        if (breakdownAction != null && !breakdownAction.equals("")) {
            jsDrill.setEventProperty("breakdown", breakdownAction, true);
        }

        if (newWindowAction != null && !(newWindowAction.equalsIgnoreCase(""))) {
            jsDrill.setEventProperty("newWindow", "true");
            if (windowparamsAction != null && !(windowparamsAction.equalsIgnoreCase(""))) {
                jsDrill.setEventProperty("windowParams", checkForComma(windowparamsAction), true);
            }
        }

        if (timeFrameAction != null && !timeFrameAction.equals("")) {
            jsDrill.setEventProperty("timeFrame", checkForComma(timeFrameAction), true);
        }

        // Both startTime branches need updateStartTime "yes"; a given calendar takes precedence
        // over the startTime attribute.
        if (ddStartTimeCal != null && updateStartTime.equalsIgnoreCase("yes")) {
            Date startDate = ddStartTimeCal.getTime();
            jsDrill.setEventProperty("startTime", getDateString(startDate), true);
        }

        if (updateStartTime.equalsIgnoreCase("yes") && ddStartTimeCal == null && reportStartTime.length() > 0) {
            jsDrill.setEventProperty("startTime", reportStartTime, true);
        }

        // The time frame unit and value are only set together; either one alone is ignored.
        if (timeFrameUnit.length() > 0 && timeFrameValue.length() > 0) {
            jsDrill.setEventProperty("timeFrameUnit", timeFrameUnit, true);
            jsDrill.setEventProperty("timeFrameValue", timeFrameValue, true);
        }

        if (displayFrameAction != null && !displayFrameAction.equals("")) {
            jsDrill.setEventProperty("displayFrame", checkForComma(displayFrameAction), true);
        }

        // Every drilldown carries '#' as its special delimiter and a restore flag, whatever the
        // action says.
        jsDrill.setEventProperty("specialDelim", String.valueOf('#'), true);

        jsDrill.setEventProperty("restore", "true");
        if (userAction != null && !userAction.equals("")) {
            jsDrill.setUserAction(userAction);
        }
        return jsDrill;
    }
}
