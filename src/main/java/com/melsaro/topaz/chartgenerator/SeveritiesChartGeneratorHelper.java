/*
 * Builds a severities bar chart with one bar per raw Row. Each bar is labelled by its severity,
 * coloured from a fixed severity-to-colour table, and its height comes from the first YValue
 * column. The table is keyed by numeric levels and by the localized severity names. Each row's
 * label is translated through the same colors.severity keys before the colour lookup, so labels
 * and table keys must agree. Labels, tooltips, heights and colours are built as four parallel
 * delimited strings and written straight to the dataset 0 properties, and the y axis is sized from
 * the largest height. With no rows, no bean is created and null is returned.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Class to handle preparing the document for severities charts. <br> ------------------------------------- <br> some points: <br>
 * ------------------------------------- <br> assuming that the ChartStrings resource bundle has been committed
 */
public class SeveritiesChartGeneratorHelper extends ChartGeneratorHelper implements java.io.Serializable {
    public SeveritiesChartGeneratorHelper() throws ChartGeneratorException {
        super();
    }

    Bean getChartBean(Log LOG, HashMap templates, Document chartDefinition, Document rawData)
            throws ChartGeneratorException {
        // Maps a severity key to a hex colour. Numeric level keys and localized names are added in
        // the same colour order.
        HashMap colors = new HashMap();
        Bean bean = null;
        String chartName = null;
        Properties chartProperties = null;
        Element headerElement = null;
        int xLabelsIndexes = -1;
        int[] yValueIndexes = null;
        String xAxisTitle = null;
        String yAxisTitle = null;
        float maximum = -1;

        String strUnknown = null;
        String strInformational = null;
        String strWarning = null;
        String strMinor = null;
        String strMajor = null;
        String strCritical = null;

        try {
            // The numeric keys 0 to 50 match rows whose label is such a number and has no
            // colors.severity entry, because the label then stays unchanged.
            colors.put("0", "FFFFFF");
            colors.put("10", "66FF66");
            colors.put("20", "66CC00");
            colors.put("30", "FFFF00");
            colors.put("40", "FFCC00");
            colors.put("50", "FF9966");

            // A missing severity name stops the whole chart here, while the per-row lookup below
            // only logs.
            try {
                strUnknown = m_Resource.getString("colors.severity.unknown");
                strInformational = m_Resource.getString("colors.severity.informational");
                strWarning = m_Resource.getString("colors.severity.warning");
                strMinor = m_Resource.getString("colors.severity.minor");
                strMajor = m_Resource.getString("colors.severity.major");
                strCritical = m_Resource.getString("colors.severity.critical");
            } catch (MissingResourceException mre) {
                throw new ChartGeneratorException(LOG,
                        "Failed to load resource string from bundle ChartStrings due to exception " + mre.getMessage());
            }

            // These keys are the localized strings, so they match row labels after the per-row
            // translation below.
            colors.put(strUnknown, "FFFFFF");
            colors.put(strInformational, "66FF66");
            colors.put(strWarning, "66CC00");
            colors.put(strMinor, "FFFF00");
            colors.put(strMajor, "FFCC00");
            colors.put(strCritical, "FF9966");

            chartName = getChartName(LOG, chartDefinition);

            headerElement = getHeaders(LOG, rawData.getDocumentElement(), chartName);

            // get chart element that really has the needed template
            Element chartElement = getChartElement(LOG, chartName, m_helperSection);

            // we are using the chart_element because headers can contain up to 4
            // headers to fetch templates
            chartProperties = loadTemplate(LOG, templates, chartName, chartElement);

            NodeList rawNodeList = rawData.getElementsByTagName("Row");

            // Only one label column and the first y-value index are used; any further YValue
            // columns are ignored.
            xLabelsIndexes = getXAxisLabelsIndex(LOG, chartElement, headerElement);// get titles
            yValueIndexes = getYValueIndexes(LOG, chartElement, headerElement);// get data
            xAxisTitle = getXAxisTitle(LOG, chartElement, headerElement);// get titles
            yAxisTitle = getYAxisTitle(LOG, chartElement, headerElement);// get titles

            chartProperties.setProperty("xAxisTitle", xAxisTitle);
            chartProperties.setProperty("yAxisTitle", yAxisTitle);

            ChartGeneratorHelper.ToolTipInfo toolTipInfo = getToolTipInfo(LOG, chartElement, headerElement,
                    chartDefinition.getDocumentElement());

            // isEmpty marks the first row, which starts each string bare. Later rows add a
            // separator before their value.
            boolean isEmpty = true;
            String datasetColors = "";
            String xAxisLabels = "";
            String toolTips = "";
            String yValues = "";

            for (int i = 0; i < rawNodeList.getLength(); i++) { // get all lines under rawData for the helper
                String xLabel = null;
                String yValue = null;
                String color = null;

                Element raw = (Element) rawNodeList.item(i);
                NodeList lValues = raw.getElementsByTagName("LValue");
                // Each row must have a label cell; a missing one throws and fails the whole chart.
                xLabel = lValues.item(xLabelsIndexes).getFirstChild().getNodeValue();

                String toolTipText = ""; // fetch other details for tooltip
                if (toolTipInfo != null)
                    // we have tooltips to add
                    toolTipText = getToolTipText(LOG, toolTipInfo, raw);

                // Now that we have xLabel, which is 'Critical', 'Major', 'Minor', etc.
                // Use this to generate the key for the resource file
                String xlabelKey = "colors.severity." + xLabel.toLowerCase();
                // A raw severity such as Critical becomes the key colors.severity.critical. If
                // that key exists, the label becomes its localized text, which is also a key of
                // colors.
                try {
                    xLabel = m_Resource.getString(xlabelKey);
                } catch (java.util.MissingResourceException mre) {
                    LOG.error("Could not find severity key [" + xlabelKey + "] in string resource file so leaving xlabel as " + xLabel);
                }
                // An unmatched label leaves color null and is only logged; the value is still
                // joined into the colour string.
                color = (String) colors.get(xLabel);
                if (color == null)
                    LOG.error("Color not found for severity: " + xLabel);

                try {
                    // A missing or non-numeric height becomes "0" and leaves maximum unchanged.
                    // maximum starts at -1, so it stays -1 only if no row had a number.
                    yValue = lValues.item(yValueIndexes[0]).getFirstChild().getNodeValue();
                    if (Float.parseFloat(yValue) > maximum)
                        maximum = Float.parseFloat(yValue);
                } catch (Exception e) {
                    yValue = "0";
                }

                if (isEmpty) {
                    xAxisLabels = xLabel;
                    toolTips = toolTipText;
                    yValues = yValue;
                    datasetColors = color;
                    isEmpty = false;
                } else {
                    // Labels are joined with Consts.SPECIAL_DELIMITER, while tooltips, heights and
                    // colours are joined with commas.
                    xAxisLabels += Consts.SPECIAL_DELIMITER;
                    toolTips += ",";
                    yValues += ",";
                    datasetColors += ",";
                    xAxisLabels += xLabel;
                    toolTips += toolTipText;
                    yValues += yValue;
                    datasetColors += color;
                }
            }

            // With no rows, none of these properties are set and bean stays null, so null is
            // returned without an error.
            if (!isEmpty) {
                chartProperties.setProperty("dataset0Labels", toolTips);
                chartProperties.setProperty("xAxisLabels", xAxisLabels);
                chartProperties.setProperty("yAxisLabelCount", "5");
                chartProperties.setProperty("yAxisTickCount", "5");
                chartProperties.setProperty("dataset0Colors", datasetColors);
                chartProperties.setProperty("dataset0yValues", yValues);
                chartProperties.setProperty("yAxisStart", "0");

                // leave room above the max and round the top of the axis up to a multiple of 5
                int endY = (int) (maximum * 1.5);
                // For example, maximum 9 gives endY 13 (13.5 truncated), so for5 is 2 and the axis
                // ends at 15. Maximum 10 gives 15, so for5 is 5 and nothing is added. If maximum
                // stayed -1, endY is -1, and -1 % 5 is -1 in Java, so for5 is 6 and the axis ends
                // at 5.
                int for5 = 5 - (endY % 5);
                if (for5 != 5)
                    endY = endY + for5;
                chartProperties.setProperty("yAxisEnd", String.valueOf(endY));

                bean = createBean(LOG, chartName, chartElement, chartProperties);
            }
        } catch (Exception e) {
            // The rethrown message leaves out the cause text, so the stack trace appears only in
            // this log entry.
            LOG.error("Error in severities chart generator helper:", e);
            throw new ChartGeneratorException(LOG,
                    "Failed to create bean with collected dataset values for " + chartName + " due to exception");
        }

        return bean;
    }
}
