/*
 * Collects the points of one chart series and writes them into a Properties object as numbered
 * "datasetN…" parameters that the chart applet's parameter parser reads. Callers add or remove
 * points, then call addDatasetToProperties. That method picks the first free dataset number,
 * starting from the preset index when one is set. It stores the name, color, line width and line
 * style, plus comma-joined x values, y values and labels, and the links joined by the parser's
 * drill-down delimiter.
 */
package com.melsaro.topaz.chartgenerator;

import java.util.Properties;
import java.util.Vector;

import javachart.applet.ParameterParser;

public class KavaChartDataset
{
	private Vector m_points;
	private String m_name;
	private String m_color;
	private String m_lineWidth;
	private String m_lineStyle;	
	/**
	 * -1 means no index was set, so the search for a free number starts at dataset0. A set index
	 * is only a starting point: if that number is taken, a higher free one is used.
	 */
	private int m_index = -1;

	public Vector getPoints() {

		return m_points;
	}

	public KavaChartDataset(String name, String color) {
		super();
		
		m_points = new Vector();
		m_name = name;
		m_color = color;
		m_lineWidth = null;
	}

	/**
	 * Unlike the two-argument constructor, this one keeps a line width, so a LineWidth key is
	 * written later.
	 */
	public KavaChartDataset(String name, String color, String lineWidth) {
		super();

		m_points = new Vector();
		m_name = name;
		m_color = color;
		m_lineWidth = lineWidth;
	}

	public int getIndex() {
		return m_index;
	}

	public void setIndex(int index) {
		this.m_index = index;
	}

	public void addPoint(KavaChartPoint point)
	{
		m_points.add(point);
	}

	public void removePoint(KavaChartPoint point)
	{
		// Removes the first equal element; a point not in the list leaves it unchanged.
		if (m_points.contains(point)) {
			m_points.remove(point);
		}
	}

	/**
	 * 	Method to add a dataset to a properties object
	 * 	@param props Properties 
	 */
	public void addDatasetToProperties(Properties props) {
		String datasetColor = null;
		String datasetName = null;
		String datasetYValues = null;
		String datasetXValues = null;
		String datasetLinks = null;
		String datasetLabels = null;
		String datasetLineWidth = null;
		String datasetLineStyle = null;
		// Nothing is written when props is null or the series has no points, so an empty series
		// claims no dataset number.
		if (props == null)
			return;
		if (m_points == null)
			return;
		if (m_points.size() < 1)
			return;
		boolean isEmpty = false;
		//Find the first available datasetN (n = index)
		int i = 0;
		if (m_index != -1)
			i = m_index;
		while (!isEmpty) {
			datasetColor = new StringBuffer().append("dataset").append(i).append("Color").toString();
			datasetName = new StringBuffer().append("dataset").append(i).append("Name").toString();
			datasetLineWidth= new StringBuffer().append("dataset").append(i).append("LineWidth").toString();
			datasetYValues = new StringBuffer().append("dataset").append(i).append("yValues").toString();
			datasetXValues = new StringBuffer().append("dataset").append(i).append("xValues").toString();
			datasetLinks = new StringBuffer().append("dataset").append(i).append("Links").toString();
			datasetLabels = new StringBuffer().append("dataset").append(i).append("Labels").toString();
			datasetLineStyle = new StringBuffer().append("dataset").append(i).append("LineStyle").toString();
			// A number counts as free only when none of its Color, Name, yValues, xValues, Links,
			// Labels or LineStyle keys exist. For example, with dataset0 and dataset1 keys present
			// and index -1, the loop stops at i = 2.
			if (!props.containsKey(datasetColor) && !props.containsKey(datasetName) && !props.containsKey(datasetYValues) && !props.containsKey(datasetXValues) && !props.containsKey(datasetLinks) && !props.containsKey(datasetLabels) && !props.containsKey(datasetLineStyle))
				break;
			else
				i++;
		}
		StringBuffer datasetYValuesStringBuffer = new StringBuffer("");
		StringBuffer datasetXValuesStringBuffer = new StringBuffer("");
		StringBuffer datasetLinksStringBuffer = new StringBuffer("");
		StringBuffer datasetLabelsStringBuffer = new StringBuffer("");
		for (int j = 0; j < m_points.size(); j++) {
			KavaChartPoint kavaChartPoint = (KavaChartPoint) m_points.elementAt(j);
			// The first point adds no separator.
			if (j == 0) {
				if (kavaChartPoint.getXValue() != null)
					datasetXValuesStringBuffer.append(kavaChartPoint.getXValue());
				if (kavaChartPoint.getYValue() != null)
					datasetYValuesStringBuffer.append(kavaChartPoint.getYValue());
				if (kavaChartPoint.getURLLink() != null)
					datasetLinksStringBuffer.append(kavaChartPoint.getURLLink());
				if (kavaChartPoint.getLabel() != null)
					datasetLabelsStringBuffer.append(kavaChartPoint.getLabel());	
			}
			else {
				if (kavaChartPoint.getXValue() != null) {
					// A separator is added only after existing text, so null values are skipped
					// without leaving empty slots. For example, y values 3, null, 5 give "3,5", so
					// the x and y lists can differ in length.
					if (datasetXValuesStringBuffer.length() > 0) datasetXValuesStringBuffer.append(",");
					datasetXValuesStringBuffer.append(kavaChartPoint.getXValue());
				}
				if (kavaChartPoint.getYValue() != null) {
					if (datasetYValuesStringBuffer.length() > 0) datasetYValuesStringBuffer.append(",");
					datasetYValuesStringBuffer.append(kavaChartPoint.getYValue());
				}
				if (kavaChartPoint.getURLLink() != null) {
					// Links are split by the parser's drill-down delimiter rather than a comma.
					if (datasetLinksStringBuffer.length() > 0) datasetLinksStringBuffer.append(ParameterParser.drillDownDelimiter);
					datasetLinksStringBuffer.append(kavaChartPoint.getURLLink());
				}
				if (kavaChartPoint.getLabel() != null) {
					if (datasetLabelsStringBuffer.length() > 0) datasetLabelsStringBuffer.append(",");
					datasetLabelsStringBuffer.append(kavaChartPoint.getLabel());
				}
			}
		}
		//Add strings to properties object
		if (m_name != null)
			props.put(datasetName,m_name);
		if (m_color != null)
			props.put(datasetColor, m_color);
		if (m_lineWidth != null)
			props.put(datasetLineWidth, m_lineWidth);
		if (m_lineStyle != null)
			props.put(datasetLineStyle, m_lineStyle);
		// Empty lists are not stored, so the chart keeps its defaults for those keys.
		if (!datasetLinksStringBuffer.toString().equals(""))
			props.put(datasetLinks,datasetLinksStringBuffer.toString());
		if (!datasetXValuesStringBuffer.toString().equals(""))
			props.put(datasetXValues, datasetXValuesStringBuffer.toString());
		if (!datasetYValuesStringBuffer.toString().equals(""))
			props.put(datasetYValues,datasetYValuesStringBuffer.toString());
		//Change the behavior of the chart if we have labels for a dataset
		//Assumes that if there are labels, they intend to show the labels in a tooltip
		if (!datasetLabelsStringBuffer.toString().equals("")) {
			// These dwell keys are chart-wide, not per dataset, so one labelled series switches
			// the hover text of the whole chart to labels.
			props.put("dwellUseLabelString", "true");
			props.put("dwellUseXValue", "false");
			props.put("dwellUseYValue", "false");
			props.put(datasetLabels, datasetLabelsStringBuffer.toString());
		}
	}
	/**
	 * 	Method to return the number of points in a dataset
	 * 	@return int
	 */
	public int getNumberOfPoints() {
		// The constructors always create the list, so the null branch only guards against later
		// changes.
		if (m_points == null)
			return 0;
		else
			return m_points.size();
	}
	/**
	 * @return Returns the lineStyle.
	 */
	public String getLineStyle() {
		return m_lineStyle;
	}

	/**
	 * @param _lineStyle The lineStyle to set.
	 */
	public void setLineStyle(String _lineStyle) {
		// Takes effect at the next addDatasetToProperties call; properties already written are not
		// updated.
		this.m_lineStyle = _lineStyle;
	}
}
