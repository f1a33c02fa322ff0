package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds a stacked column chart with one dataset per configured field; each row adds one point to
 * every dataset, and the y axis is sized from the largest per-row sum.
 */
public class StackColumnChartGeneratorHelper extends ChartGeneratorHelper implements Serializable {

	/**
	 * GRAPH_YAXIS_INCREASE is an inherited field, so setting it here changes the headroom only for
	 * charts built by this helper.
	 */
	public StackColumnChartGeneratorHelper() throws ChartGeneratorException {
		//The height of the graph is increased by factor of 10% percent.
		//Otherwise, if bars have to get max out the bar might go out of graph border.
		GRAPH_YAXIS_INCREASE = 1.1F;
	}

/**
 * Converts the raw data into a javachart Bean holding one stacked
 * dataset per configured field
 *
 * @param LOG logger
 * @param templates chart templates
 * @param chartDefinition Document with the chart definition
 * @param rawData Document containing the raw data
 * @return the javachart Bean for the chart
 * @exception ChartGeneratorException
 */
	Bean getChartBean(Log LOG, HashMap templates, Document chartDefinition, Document rawData) throws ChartGeneratorException {

		// Variables
		Bean bean = null;
		String chartName = null;
		try {
			// Build set of calls to populate the bean
			chartName = getChartName(LOG, chartDefinition);
			Element headerElement = getHeaders(LOG, rawData.getDocumentElement(), chartName);
			Element chartElement = getChartElement(LOG, chartName, m_helperSection);
			Properties chartProperties = loadTemplate(LOG, templates, chartName, chartElement);

			// Now initialize our chart
			String xAxisTitle = getXAxisTitle(LOG, chartElement, headerElement);
			String yAxisTitle = getYAxisTitle(LOG, chartElement, headerElement);

			// Positions of the configured fields among the LValue children of a row; the same
			// positions index datasetColors and key the datasets map.
			int datasetIndexes[] = getDatasetFieldIndexes(LOG, chartElement, headerElement);
			int num_of_datasets = datasetIndexes.length;

			String[] datasetColors = getDatasetColors(LOG, chartElement);

			HashMap datasets = new HashMap(num_of_datasets);
			for (int i=0; i < num_of_datasets; i++)
			{
				// datasetColors must hold at least as many entries as datasetIndexes, or this
				// throws and the whole chart fails.
				KavaChartDataset kavaChartDataset = new KavaChartDataset(Integer.toString(datasetIndexes[i]),datasetColors[i]);
				datasets.put(
					Integer.toString(datasetIndexes[i]),
					kavaChartDataset);
			}

			// tool tip process
			ChartGeneratorHelper.ToolTipInfo toolTipInfo = getToolTipInfo(LOG, chartElement, headerElement, chartDefinition.getDocumentElement());

			// Initialize these strings
			String xAxisLabels = "";

			// now loop through values
			NodeList rawNodeList = rawData.getElementsByTagName("Row");
			int num_of_rows = rawNodeList.getLength();

			// this is the maximum value in yAxis
			float maxTotalResponseTime = 0;

			// calendar holding the timestamp of the current row
			Calendar calendar = Calendar.getInstance();

			for (int i=0; i < num_of_rows; i++) {

				// get the current raw node
				Element raw = (Element) rawNodeList.item(i);

				// throw in more variables
				String xValue = null;
				Date xDate = null;

				// time in long format
				xValue = getTimeValue(LOG, raw);
				// The time value is expected to be epoch milliseconds; a non-numeric value throws
				// and aborts the chart, unlike WTOverTimeHelper, which skips such a row.
				xDate = new Date(Long.parseLong(xValue));
				calendar.setTime(xDate);

				//Set the drill down links and Add it to the X values
				String yLink = getDrillDown(raw, chartDefinition, calendar, LOG, headerElement);
				// The delimiter goes only between labels, so three rows give "L1" + D + "L2" + D +
				// "L3" with no trailing delimiter.
				if (xAxisLabels.equals("")) {
					xAxisLabels = xAxisLabels + getDateLabel(LOG, xDate, chartDefinition.getDocumentElement());
				} else {
					xAxisLabels = xAxisLabels + Consts.SPECIAL_DELIMITER;
					xAxisLabels = xAxisLabels + getDateLabel(LOG, xDate, chartDefinition.getDocumentElement());
				}

				float totalResponseTime = 0;
				NodeList sampleVals = raw.getElementsByTagName("LValue");

				for (int j = 0; j < num_of_datasets; j++)
				{
					// A row with fewer LValue elements than the largest index makes item() return
					// null, and the next line then throws.
					Element lValueElement = (Element)sampleVals.item(datasetIndexes[j]);
					String yValue = lValueElement.getFirstChild().getNodeValue();

					// "n/a" is drawn as 0 and also shown as 0 in the tooltip, since yValue itself
					// is replaced.
					if (yValue.equals("n/a"))
						yValue="0";

					// The stack height is the sum across datasets, so maxTotalResponseTime is the
					// tallest column, not the tallest single segment.
					totalResponseTime += Float.parseFloat(yValue);
					String toolTipText = null;
					String dataSetToolTipTitle = getDataSetToolTipTitle(LOG,j,chartElement);
					// getDataSetToolTipTitle never returns null here: a missing Dataset element or
					// missing resource gives "".
					if (dataSetToolTipTitle.length() != 0)
						toolTipText = (dataSetToolTipTitle + ": " + yValue + "\n");

					if (toolTipInfo != null)
						toolTipText = (toolTipText == null ? "" : toolTipText) + getToolTipText(LOG, toolTipInfo, raw);

					// X positions are 1-based row numbers, so every dataset shares the same x for
					// the same row.
					KavaChartPoint kavaChartPoint = new KavaChartPoint(String.valueOf(i + 1), yValue, yLink, toolTipText);
					KavaChartDataset dataset = (KavaChartDataset)datasets.get(Integer.toString(datasetIndexes[j]));
					dataset.addPoint(kavaChartPoint);
				}

				if (maxTotalResponseTime <  totalResponseTime)
					maxTotalResponseTime = totalResponseTime;
			}

			//After ending the loop we know the minimum displayable value for each data set.
			//We also add the dataset to chart properties.
			for (int j = 0; j < datasetIndexes.length; j++)
			{
				KavaChartDataset dataset = (KavaChartDataset)datasets.get(Integer.toString(datasetIndexes[j]));
				// This must run after all rows are read, because the minimum depends on the
				// overall maximum.
				setMinimumDisplayableValues(dataset, maxTotalResponseTime);
				dataset.addDatasetToProperties(chartProperties);
			}

			// Add needed properties, that may have been hard-coded
			if (!xAxisLabels.equalsIgnoreCase(""))
				chartProperties.setProperty("xAxisLabels", xAxisLabels);
			chartProperties.setProperty("xAxisTitle", xAxisTitle);
			chartProperties.setProperty("yAxisTitle", yAxisTitle);

			// Finally, fetch the Bean
			bean = createBean(LOG, chartName, chartElement, chartProperties);

		} catch (Exception e) {
			e.printStackTrace();
			LOG.error(e);
			// Every failure, including bad row data, is rethrown as ChartGeneratorException with
			// the chart name; no partial bean is returned.
			throw new ChartGeneratorException(LOG, new StringBuffer().append("Failed to create bean with collected dataset values for ")
			.append(chartName).append(" due to exception ")
			.append(e.getMessage()).toString());
		}
		return bean;
	}

	/**
	 * dataSetIndex is the position of the dataset in the loop, not its field index, so the n-th
	 * Dataset element titles the n-th configured field.
	 */
	protected static String getDataSetToolTipTitle(Log LOG, int dataSetIndex, Element chartElement)
	{
		NodeList dataSets = chartElement.getElementsByTagName("Dataset");
		Element dataSetElm = (Element)dataSets.item(dataSetIndex);

		String toolTipTitle = null;

		if (dataSetElm == null)
			return "";

		try {

			// The toolTipTitle attribute is a resource key; an absent attribute gives "" as the
			// key.
			toolTipTitle = m_Resource.getString(dataSetElm.getAttribute("toolTipTitle"));
		}
		catch(MissingResourceException e)
		{
			LOG.error(new StringBuffer().append("Failed to load resource string from bundle ChartStrings due to exception ")
					.append(e.getMessage()).toString());
			toolTipTitle = "";
		}

		return toolTipTitle;
	}
 }
