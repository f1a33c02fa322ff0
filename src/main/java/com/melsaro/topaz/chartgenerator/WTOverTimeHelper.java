/*
 * Builds a javachart Bean that plots one value per raw "Row" element as bars over time. The
 * header's field positions pick each row's bar value and error count. The row's timestamp gives an
 * X-axis label and, when the chart definition has an action, a drill-down link. Row data is
 * collected into delimited strings, written as dataset0 properties over the loaded template, and
 * then passed to createBean. Before that, roundTo lifts very small bars so they stay visible
 * against the largest value.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WTOverTimeHelper extends ChartGeneratorHelper implements Serializable {

    public WTOverTimeHelper() throws ChartGeneratorException {
    }

/**
 * Converts the raw data into a Javachart Bean showing the average
 * routing response time as bars over time
 *
 * @param LOG logger
 * @param templates chart templates
 * @param chartDefinition Document with the chart definition
 * @param rawData Document containing the raw data
 * @return the Javachart Bean for the chart
 * @exception ChartGeneratorException
 */
    Bean getChartBean(Log LOG, HashMap templates, Document chartDefinition, Document rawData)
        throws ChartGeneratorException {

        // Temporary variables
        String chartName = null;
        Element headerElement = null;
        Element chartElement = null;
        Bean bean = null;
        Properties chartProperties = null;
        String xAxisTitle = null;
        String yAxisTitle = null;
        int xValuesIndex = -1;
        int barIndex = -1;
        int lineIndex = -1;
        // Checked once for the whole chart; it decides whether drill-down links are built per row
        // and whether dataset0Links is set at all.
        boolean ifAddAction = checkForAction(chartDefinition.getDocumentElement());
        // Starts at 0, so if every bar is "n/a" or zero the maximum stays 0 and is later raised to
        // 1.
        float maximum = 0;
        float cur_val = -1;
        try {
            chartName = getChartName(LOG, chartDefinition);
            headerElement = getHeaders(LOG, rawData.getDocumentElement(), chartName);
            chartElement = getChartElement(LOG, chartName, m_helperSection);
            chartProperties = loadTemplate(LOG, templates, chartName, chartElement);
            xAxisTitle = getXAxisTitle(LOG, chartElement, headerElement);
            yAxisTitle = getYAxisTitle(LOG, chartElement, headerElement);
            ChartGeneratorHelper.ToolTipInfo toolTipInfo = getToolTipInfo(LOG, chartElement, headerElement, chartDefinition.getDocumentElement());
            // These positions index each row's "LValue" elements, so they must match the field
            // order in the header element.
            lineIndex = getFieldIndex(LOG, headerElement, "SumNumOfErrors");
            barIndex = getFieldIndex(LOG, headerElement, "AvgRoutingResponseTimeNoFilter");
            chartProperties.put("dataset0Type", "Bar");
            chartProperties.put("xAxisTitle", xAxisTitle);
            chartProperties.put("yAxisTitle", yAxisTitle);
            // Get and hold on to the X Values information
            xValuesIndex = getXValueIndexes(LOG, chartElement, headerElement)[0];
            String timeLabels = "";
            String barYValues = "";
            String lineYValues = "";
            String barLinks = "";
            String toolTips = "";
            String timeLabel = null;
            String lineYValue = null;
            String barYValue = null;
            String barLink = null;
            // Stays true until the first row is accepted, so that row is stored without a leading
            // delimiter.
            boolean isEmpty = true;
            // Go through the raw data and plug in proper values
            NodeList rawNodeList = rawData.getElementsByTagName("Row");
            // Declared outside the loop because its final value, the total number of Row elements,
            // becomes xAxisEnd.
            int i = 0;
            for (i = 0; i < rawNodeList.getLength(); i++) {

                // the current row
                Element raw = (Element) rawNodeList.item(i);

                // Set the labels for the given time
                NodeList lValues = raw.getElementsByTagName("LValue");
                timeLabel = getTimeValue(LOG, raw);

                // Each row must have an LValue with a text child at both indexes; otherwise the
                // resulting exception reaches the outer catch and the whole chart fails.
                lineYValue = lValues.item(lineIndex).getFirstChild().getNodeValue();
                barYValue = lValues.item(barIndex).getFirstChild().getNodeValue();

                String toolTipText = null;
                if (toolTipInfo != null)
                    toolTipText = getToolTipText(LOG, toolTipInfo, raw);

                Calendar calendar = Calendar.getInstance();
                try {
                    Date date = new Date(Long.parseLong(timeLabel));
                    calendar.setTime(date);

                    // Set the appropriate drill down values
                    if (ifAddAction) {
                        barLink = getDrillDown(raw, chartDefinition, calendar, LOG, headerElement);
                    }
                    timeLabel = getDateLabel(LOG, date, chartDefinition.getDocumentElement());
                } catch (NumberFormatException e) {
                    // A row whose time value is not a parseable long is skipped, adding no label,
                    // value or link, though it still counts toward i.
                    continue;
                }

                // "n/a" bars are left out of the maximum and become 0 later in roundTo.
                if (!barYValue.equalsIgnoreCase("n/a")) {
                    cur_val = Float.parseFloat(barYValue);
                    if (cur_val > maximum) {
                        maximum = cur_val;
                    }
                }

                // Add time labels and bar links conditionally
                if (isEmpty) {
                    timeLabels  = timeLabel;
                    toolTips    = toolTipText;
                    if (ifAddAction)
                        barLinks= barLink;
		            barYValues  = barYValue;
                    lineYValues = lineYValue;
                    isEmpty = false;
                } else {
                    timeLabels = timeLabels + Consts.SPECIAL_DELIMITER;
                    if (ifAddAction)
                        barLinks = barLinks + Consts.SPECIAL_DELIMITER;
        		    // Values and tooltips are joined with commas because roundTo splits on commas,
        		    // while labels and links use Consts.SPECIAL_DELIMITER.
        		    barYValues = barYValues + ",";
                    toolTips = toolTips + ",";
        		    lineYValues = lineYValues + ",";
                    timeLabels = timeLabels + timeLabel;
                    toolTips = toolTips + toolTipText;
        		    // Add bar links only when the chart has an action
                    if (ifAddAction){
                        barLinks = barLinks + barLink;
        			}
                    barYValues = barYValues + barYValue;
                    lineYValues = lineYValues + lineYValue;
                }
        }

        // Set these values into the chart properties
        if (!isEmpty) {

            chartProperties.put("dataset0Labels", toolTips);
            if (ifAddAction)
                chartProperties.put("dataset0Links", barLinks);
            chartProperties.put("dwellUseLabelString", "true");
            chartProperties.put("dwellUseXValue", "false");
            chartProperties.put("dwellUseYValue", "false");
            chartProperties.put("xAxisLabels", timeLabels);
            chartProperties.put("xAxisStart", "0");
            // This counts every Row element, skipped ones included; for example, 5 rows give an X
            // range of 0 to 5.
            chartProperties.put("xAxisEnd", Integer.toString(i));
            chartProperties.put("yAxisStart","0");
            // A zero maximum would give roundTo a factor of 0 and an empty Y range; with 1 the
            // factor becomes 0.01.
            if (maximum==0){
                maximum = 1;
            }

            // Must run after the maximum is final, because the 1% floor is taken from it.
            barYValues = roundTo(barYValues, maximum);

            chartProperties.put("dataset0yValues",barYValues);
            // The axis is stretched by GRAPH_YAXIS_INCREASE above the largest bar, so the tallest
            // bar does not touch the top border.
            chartProperties.put("yAxisEnd",new Float(maximum * GRAPH_YAXIS_INCREASE).toString());
         }

         // Finally, fetch the Bean
         bean = createBean(LOG, chartName, chartElement, chartProperties);

      } catch (Exception e) {
         // chartName is still null in the message if reading the chart name itself failed.
         LOG.error(e);
         throw new ChartGeneratorException(LOG, new StringBuffer().append("Failed to create bean with collected dataset values for ")
            .append(chartName).append(" due to exception ")
            .append(e.getMessage()).toString());
      }
      return bean;
   }


    // Raises every bar value below 1% of the maximum to that 1%;
    // "n/a" values become 0.
    private String roundTo(String barValues, float maximum) {

        StringTokenizer tokens = new StringTokenizer(barValues, ",");
        int numberOfTokens = tokens.countTokens();
        float barValue;
        String res = "";
        String nextToken;
        // For example, with maximum 250 the factor is 2.5, and "0.4,n/a,30" becomes "2.5,0,30.0".
        float factor = maximum / 100;

        for (int i = 0; i < numberOfTokens; i++) {
            nextToken = tokens.nextToken();
            if (!nextToken.equalsIgnoreCase("n/a")) {
                barValue = Float.parseFloat(nextToken);
                if (barValue < factor)
                    barValue = factor;
                res += barValue;
             } else {
                res += "0";
             }
             // The comma is left off after the last token, so the result has as many entries as
             // the input.
             if (i != numberOfTokens-1)
                res += ",";
         }
         return res;
    }


   /**
    * Returns the given value unchanged, with no date formatting.
    */
   String getTimeLabel(String longVal) {
		return longVal;
   }
}
