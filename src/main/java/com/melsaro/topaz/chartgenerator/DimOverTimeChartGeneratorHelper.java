package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds one line chart with a dataset per dimension id, plotting each row's value against its
 * timestamp.
 */
public class DimOverTimeChartGeneratorHelper extends ChartGeneratorHelper implements Serializable {
  private static Log LOG = LogFactory.getEasyLog(
      DimOverTimeChartGeneratorHelper.class);

  public DimOverTimeChartGeneratorHelper() throws ChartGeneratorException {
    super();
  }

  /**
   * Transform the <code>rawDataDoc</code> to one single chart bean.
   * @param log regular LogMgr to print debug info to
   * @param chartStaticProps a map containing all the chart props in the user Data file
   * @param rdlChartDefDoc chart definition RDL as DOM
   * @param rawDataDoc chart data RDL as DOM
   * @return Bean
   * @throws ChartGeneratorException
   */
  Bean getChartBean(Log log, HashMap chartStaticProps, Document rdlChartDefDoc,
                    Document rawDataDoc) throws ChartGeneratorException {
    String chartName = getChartName(log, rdlChartDefDoc);

    // get meta data section of data element output
    Element deOutputHeaderElm = getHeaders(log, rawDataDoc.getDocumentElement(), chartName);

    // get the chart section from the rdlChartDefDoc
    Element chartDefElm = getChartElement(log, chartName, m_helperSection);
    int[] dataSetFields = getDatasetFieldIndexes(log, chartDefElm,
        deOutputHeaderElm);
    // The first dataset field holds the dimension id that groups rows into datasets; -1 means the
    // header lacks it, so no chart can be built.
    int dimIdIndex = dataSetFields[0];
    if (dimIdIndex == -1) {
      throw new ChartGeneratorException(log,
                                        "Malformed definition for report " +
                                        chartName);
    }
    int[] yValueIndexes = getYValueIndexes(log, chartDefElm, deOutputHeaderElm);
    // Only the first y value column is plotted; any further y value indexes are ignored here.
    int dimValIndex = yValueIndexes[0];

    ToolTipInfo toolTipInfo = getToolTipInfo(log, chartDefElm, deOutputHeaderElm,
                                             rdlChartDefDoc.getDocumentElement());
    log.debug(" -----------------START NEW CHART--------------");
    NodeList sampleNodeList = rawDataDoc.getElementsByTagName("Row");
    int numOfSamples = sampleNodeList.getLength();

    HashMap datasets = new HashMap();
    Calendar cal = Calendar.getInstance();
    boolean noDataFound = true;
    // Starts at -1 so the first new dataset gets index 0; the same counter feeds the dataset index
    // and the fallback color lookup.
    int cur_num_of_dataset = -1;
    // when we are done, this will be the largest value on the y axis
    float maxYValue = 0;
    String drillDownMainEvent = null;

    // if there's no onmouseclick action, generate the main drill down event
    Element actionEl = XMLUtil.getFirstChildElementByTagName(rdlChartDefDoc, "Action");
    String onMouseClick = "";
    if (actionEl != null)
      onMouseClick = actionEl.getAttribute("onmouseclick");
    // The main drill-down event is only built when there is no custom onmouseclick and at least
    // one row, and it uses the first row's time; a non-numeric time there throws
    // NumberFormatException.
    if (numOfSamples > 0 && onMouseClick.length() == 0) {
      Element firstSample = (Element) sampleNodeList.item(0);
      String strTimeMs = getTimeValue(log, firstSample);
      Date date = new Date(Long.parseLong(strTimeMs));
      cal.setTime(date);
      drillDownMainEvent = getDrillDownEvent(firstSample, rdlChartDefDoc, cal, log,
                                             deOutputHeaderElm);
    }

    for (int j = 0; j < numOfSamples; j++) {
      Element sample = (Element) sampleNodeList.item(j);

      // get dim value
      NodeList lValNodeList = sample.getElementsByTagName("LValue");
      // Assumes every row has a text LValue at dimValIndex; a missing node or empty element throws
      // NullPointerException.
      String strDimVal = lValNodeList.item(dimValIndex).getFirstChild().
          getNodeValue();
      //skip n/a
      if (strDimVal.equalsIgnoreCase("n/a")) {
        continue;
      }
      // Any other non-numeric value throws NumberFormatException and aborts the whole chart.
      float dimVal = Float.parseFloat(strDimVal);
      // check if this new dimVal is bigger then all the others
      if (maxYValue < dimVal) {
        maxYValue = dimVal;
      }

      // get time stamp
      String strTimeMs = getTimeValue(log, sample);
      // The time value is epoch milliseconds as a string; the same string is stored as the point's
      // x value.
      Date date = new Date(Long.parseLong(strTimeMs));
      cal.setTime(date);
      String drillDownJS = getSendDrillDownCall(sample, cal,
                                                rdlChartDefDoc, log,
                                                deOutputHeaderElm);

      String toolTipText = null;
      if (toolTipInfo != null)
        toolTipText = getToolTipText(log, toolTipInfo, sample);
      // get id
      String dimId = lValNodeList.item(dimIdIndex).getFirstChild().
          getNodeValue();

      log.debug(new StringBuffer().append("new point added at:").append(strTimeMs).toString());
      KavaChartPoint kavaChartPoint = new KavaChartPoint(strTimeMs, strDimVal, drillDownJS, toolTipText);
      // get dataset if exists, or create a new one otherwise
      if (datasets.containsKey(dimId)) {
        KavaChartDataset kavaChartDataset = (KavaChartDataset) datasets
            .get(dimId);
        kavaChartDataset.addPoint(kavaChartPoint);
      } else {
        // check max num of data sets
        if (++cur_num_of_dataset >= MAX_NUM_OF_DATASETS) {
          log.warn(
              "Number of datasets exceeds 100 the new dataset is not added");
          continue;
        }
        // dimIdIndex is used for the color match, so a Dataset whose headerName resolves to the id
        // column supplies one color shared by every dataset.
        String color = getColorFromXML(log, deOutputHeaderElm, chartDefElm, dimIdIndex);
        // Falls back to a lookup entry per id, then to a palette color chosen by the id or its
        // hash.
        if (color == null)
        		color = getColorId(log, dimId, String.valueOf(cur_num_of_dataset), rdlChartDefDoc);
        KavaChartDataset kavaChartDataset = new KavaChartDataset(dimId, color);
        kavaChartDataset.setLineStyle(getLineStyleId(log, dimId, rdlChartDefDoc));
        kavaChartDataset.setIndex(cur_num_of_dataset);
        kavaChartDataset.addPoint(kavaChartPoint);
        datasets.put(dimId, kavaChartDataset);
        // Set only when a dataset is created, which always adds its first point, so true here
        // means every row was "n/a".
        noDataFound = false; //atleast one point has been added
      }
    }

    if (noDataFound) {
      log.warn("No data was returned from DE in report : " + chartName);
      // Callers must handle null, which is returned when there are no plottable rows.
      return null;
    }
    // numOfSamples counts all rows, including skipped "n/a" rows and rows from dropped datasets.
    Properties chartProperties = getChartProperties(log, chartStaticProps, chartName,
        chartDefElm, deOutputHeaderElm,
        rdlChartDefDoc, datasets,
        numOfSamples);
    // if all the data is 0 we need to limit the y axis range
    if (maxYValue == 0) {
      chartProperties.put("yAxisEnd", "1");
    }

    if (drillDownMainEvent != null) {
      chartProperties.put("mapScript", drillDownMainEvent);
      // Tells the chart bean that '#' separates entries inside mapScript.
      chartProperties.put("mapScriptDelim", String.valueOf('#'));
    }
    Bean bean = createBean(log, chartName, chartDefElm, chartProperties);
    return bean;
  }

  /**
   * Creates and returns a java script statement that send a DrillDownEvent.
   * @param raw an <code>Element</code> from the raw data document on which
   * a drill down action is required.
   * @param headerElement extracted header element that contain the infomation
   * required to map column numbers to names
   * @param LOG interface to the appliaction's Log file
   * @param chartDefinition A DOM of the report definition RDL
   * @param ddStartTimeCal A calendar that specifies the date and time at which
   * the drill down started point.
   * @return script
   */
  private String getSendDrillDownCall(Element raw,
                                      Calendar ddStartTimeCal,
                                      Document chartDefinition, Log LOG,
                                      Element headerElement) throws ChartGeneratorException {
    Element actionEl = XMLUtil.getFirstChildElementByTagName(chartDefinition, "Action");
    if (actionEl == null)
      return null;
    String onmouseClick = actionEl.getAttribute("onmouseclick");
    // A custom onmouseclick template overrides all the built-in drill-down actions.
    if (onmouseClick.length() > 0) {
      return getCustomDrillDown(raw, headerElement, onmouseClick);
    }

    // all actions are kept in the report element and not in each section
    Element elm = chartDefinition.getDocumentElement();

    String requestFieldsAction = getActionValue("requestFields", elm);
    String requestIdsAction = getActionValue("requestIds", elm);
    String activeFiltersAction = getActionValue("activeFilters", elm);
    String reportStartTime = getActionValue("startTime", elm);
    String userAction = getActionValue("addUserEvent", elm);
    String startTime = "";
    String updateStartTime = getActionValue("updateStartTime", elm);

    String dimension = "";
    if (requestFieldsAction != null && !requestFieldsAction.equalsIgnoreCase("")) {
      // dimensions are determined dynamically
      dimension = getDimensionsString(requestFieldsAction, requestIdsAction,
                                      LOG, headerElement, raw);
    }

    dimension = mergeDimensionsWithActiveFilters(dimension, activeFiltersAction);
    // The clicked point's time is used only when updateStartTime is "yes"; otherwise the start
    // time stays empty.
    if (ddStartTimeCal != null && updateStartTime.equalsIgnoreCase("yes")) {
      Date startDate = ddStartTimeCal.getTime();
      startTime = getDateString(startDate);
    }
    // there are times when we want to drill down to the same date as from the
    // report definition file.
    if (updateStartTime.equalsIgnoreCase("yes") && ddStartTimeCal == null && reportStartTime.length() > 0) {
      startTime = reportStartTime;
    }

    // ok now build the JS link
    StringBuffer jsLink = new StringBuffer("javascript:");
    if (null != userAction && userAction.length() > 0) {
      jsLink.append(userAction).append(";");
    }
    // Example output: javascript:userAct;sendEvent('dims','start',event);. The trailing
    // checkForComma pass then adjusts the assembled string.
    jsLink
        .append("sendEvent('")
        .append(dimension)
        .append("','")
        .append(startTime)
        .append("',")
        .append(getEventName(chartDefinition.getDocumentElement())).append(");");

    return checkForComma(jsLink.toString());
  }

/**
 * Find LineStyle Id in XML file.
 * @param log main logging mechanism.
 * @param dimId theID of the data-set to be represented by this color in the chart
 * @param rdlChartDefDoc chart definition document created from RDL
 * @return the correct Line style Id
 */
public static String getLineStyleId(Log log, String dimId, Document rdlChartDefDoc) {
  // Defaults to style "1" when no lookup entry matches or the matching entry has a blank
  // linestyle; later entries with the same id are still tried.
  String lineStyle = "1";
  try {
    NodeList lookupEntries = null;
    lookupEntries = rdlChartDefDoc.getElementsByTagName("LookupEntry");
    for (int i = 0; i < lookupEntries.getLength(); i++) {
      Element lookupEntry = (Element) lookupEntries.item(i);
      log.debug("id = " + lookupEntry.getAttribute("id") + " dimId = " + dimId);
      if (lookupEntry.getAttribute("id").equals(dimId)) {
        String curLineStyle = lookupEntry.getAttribute("linestyle").trim();
        log.debug("id = " + lookupEntry.getAttribute("id") + " linestyle = " +
                  curLineStyle);
        if ((curLineStyle != null) && (curLineStyle.length() > 0)) {
          lineStyle = curLineStyle;
          break;
        }
      }
    }
  }
  catch (Exception ex) {
  }
  return lineStyle;
}

  /**
   * Perform a look up to find the color that should be used for the given
   * dim val id. The color will be used for the data set that represents the
   * given dim id
   * @param log main logging mechanism.
   * @param dimId theID of the data-set to be represented by this color in the chart
   * @param datasetId the Id of the data set
   * @param rdlChartDefDoc chart definition document created from RDL
   * @return the correct color id as a hex string in a format suitable for Kava.
   */
  public static String getColorId(Log log, String dimId, String datasetId, Document rdlChartDefDoc) {
    try {
    NodeList lookupEntries = null;
    lookupEntries = rdlChartDefDoc.getElementsByTagName("LookupEntry");
    for (int i = 0; i < lookupEntries.getLength(); i++) {
      Element lookupEntry = (Element) lookupEntries.item(i);
      // Returns the first matching entry's color even when it is empty; only a missing entry falls
      // through to the palette.
      if (lookupEntry.getAttribute("id").equals(dimId)) {
        return lookupEntry.getAttribute("color");
      }
    }
    // default
    log.debug("Failed to find color for dim id [" + dimId + "] in rdlChartDefDoc \n" +
        XMLUtil.getXMLString(rdlChartDefDoc.getDocumentElement()) + " using default color");
    log.debug("starting getDimValColor: strDimValId=[" + dimId + "]");
    int index = 0;
    try {
      // Numeric ids map directly onto the palette, so for example id 7 with 5 colors gives slot 2.
      index = Integer.parseInt(dimId);
    } catch (NumberFormatException nfe) {
      // For a non-numeric id, Math.abs of Integer.MIN_VALUE stays negative and makes mod negative;
      // the resulting index exception is caught below.
      index = Math.abs(dimId.hashCode());
    }
    int len = Consts.LINE_COLORS.length;
    int mod = index % len;
    log.debug("index=" + index + ", len=" +
        len + ", mod=" + mod + " for dim id [" + dimId + "]");

    return Consts.LINE_COLORS[mod];
    }
    catch (Exception e) {
      log.error("Failed to find color for dim id [" + dimId + "] in rdlChartDefDoc \n" +
          XMLUtil.getXMLString(rdlChartDefDoc.getDocumentElement()) + " using default color");
      // The same hash is used again here, so a negative hash throws past this handler instead of
      // being caught.
      int index = Math.abs(dimId.hashCode());
      int len = Consts.LINE_COLORS.length;
      int mod = index % len;
      log.debug("index=" + index + ", len=" +
          len + ", mod=" + mod);
      return Consts.LINE_COLORS[mod];
    }
  }

  /**
   * Read from XML to get the data set's color.
   * @param log Logger
   * @param header Header section of the RDL according to the data element fields.
   * @param chartDefElm the Chart definition element od the chart element
   * @param dimValIndex the index of the current Y value
   * @return the color as specified in the XML
   * @throws ChartGeneratorException
   */
  private String getColorFromXML(Log log, Element header, Element chartDefElm, int dimValIndex) throws ChartGeneratorException {
    NodeList dataSets = chartDefElm.getElementsByTagName("Dataset");
    if (dataSets != null) {
      for (int i = 0; i < dataSets.getLength(); i++) {
        Element nextDataSet = (Element) dataSets.item(i);
        String dataSetName = nextDataSet.getAttribute("headerName");
        int dataSetIndex = getFieldIndex(log, header, dataSetName);
        // Only the first Dataset whose header index matches decides the result; a blank color
        // there returns null without checking later Datasets.
        if (dataSetIndex == dimValIndex) {
          String color = nextDataSet.getAttribute("color");
          if (!color.equalsIgnoreCase("")) {
            return color;
          } else {
            return null;
          }
        }
      }
    }
    return null;
  }

  /**
   * Load the chart template properties as were defined in the user data file and
   * update them with datasets data according to the template in use
   * @param log the LogMgr to send debug messages to
   * @param chartStaticProps a map containing all the chart props in the user Data file
   * @param chartName the name of the chart to set the properties for
   * @param chartDefElm chart definition element
   * @param deOutputHeaderElm Process task element from the de output
   * @param rdlChartDefDoc chart definition document
   * @param datasets map containing all the datasets
   * @param numOfColumns int of total number of columns
   * @return Properties
   * @throws ChartGeneratorException
   */
  protected Properties getChartProperties(Log log, HashMap chartStaticProps,
                                          String chartName, Element chartDefElm,
                                          Element deOutputHeaderElm,
                                          Document rdlChartDefDoc,
                                          HashMap datasets, int numOfColumns) throws
      ChartGeneratorException {
    Properties chartProps = loadTemplate(log, chartStaticProps, chartName, chartDefElm);
    // HashMap order is unspecified, so datasets are written in arbitrary order; each dataset's own
    // index keeps its property keys distinct.
    Collection collection = datasets.values();
    Iterator iterator = collection.iterator();
    while (iterator.hasNext()) {
      KavaChartDataset kavaChartDataset = (KavaChartDataset) iterator.next();
      kavaChartDataset.addDatasetToProperties(chartProps);
    }
    String yAxisTitle = getYAxisTitle(log, chartDefElm, deOutputHeaderElm);
    chartProps.put("yAxisTitle", yAxisTitle);
    setXAxisParams(log, rdlChartDefDoc, chartProps, numOfColumns);
    return chartProps;
  }

  /**
   * Update the <code>chartProperties</code> with x axis parameters according
   * to the report definition's <code>rdlChartDefDoc</code>.
   * The x axis' first and last values, time step and date string format are
   * determined according to the report parameters set in the report definition's
   * RDL.
   * @param log regular LogMgr to print debug info to
   * @param rdlChartDefDoc chart definition document
   * @param chartProperties the current Properties object that may include more
   * parameters and will be updated with the new params
   * @param numOfColumns number of rows of data returned by the data element
   */
  protected void setXAxisParams(Log log, Document rdlChartDefDoc, Properties chartProperties, int numOfColumns) {
    Element rdlChartDefElm = rdlChartDefDoc.getDocumentElement();
    String startTime = rdlChartDefElm.getAttribute("startTime");
    if (!startTime.equalsIgnoreCase("")) {
      chartProperties.put("xAxisStart", startTime);
    }
    String endTime = rdlChartDefElm.getAttribute("endTime");
    log.debug(new StringBuffer().append("startTime:").append(startTime).append(" endTime:").append(endTime).toString());
    if (!endTime.equalsIgnoreCase("")) {
      chartProperties.put("xAxisEnd", endTime);
    }
    //set the x axis step
    String step = rdlChartDefElm.getAttribute("step");
    // Fallback formats used when the resource bundle has no entry for the step.
    String axisDateFormat = "yy/MM/dd hh:mm a";
    String axisSecondaryDateFormat = "yy/MM/dd hh:mm a";

    //First look for user defined axis date format
    String userAxisFormat = rdlChartDefElm.getAttribute("axisDateFormat");
    if (userAxisFormat.length() > 0) {
      axisDateFormat = userAxisFormat;
      axisSecondaryDateFormat = userAxisFormat;
      String userSecondaryAxisFormat = rdlChartDefElm.getAttribute(
          "axisSecondaryDateFormat");
      if (userSecondaryAxisFormat.length() > 0) {
        axisSecondaryDateFormat = userSecondaryAxisFormat;
      }
    } else {
      //Load from the properties file according to the axis step
      try {
        // If only the secondary key is missing, the primary format has already been replaced while
        // the secondary keeps its default.
        axisDateFormat = m_Resource.getString("axisDateFormat." + step);
        axisSecondaryDateFormat = m_Resource.getString(
            "axisSecondaryDateFormat." + step);
      } catch (MissingResourceException e) {
        log.error("failed to get date format", e);
      }
    }
    chartProperties.put("axisDateFormat", axisDateFormat);
    chartProperties.put("axisSecondaryDateFormat", axisSecondaryDateFormat);

    if (step.equalsIgnoreCase("second")) {
      chartProperties.put("scalingType", "1");
    } else if (step.equalsIgnoreCase("minute")) {
      chartProperties.put("scalingType", "2");
    } else if (step.equalsIgnoreCase("hour")) {
      chartProperties.put("scalingType", "3");
    } else if (step.equalsIgnoreCase("day")) {
      chartProperties.put("scalingType", "4");
    } else if (step.equalsIgnoreCase("week")) {
      chartProperties.put("scalingType", "5");
    } else if (step.equalsIgnoreCase("month")) {
      chartProperties.put("scalingType", "6");
      //don't have quarter scaling type yet
    } else if (step.equalsIgnoreCase("quarter")) {
      chartProperties.put("scalingType", "6");
    } else if (step.equalsIgnoreCase("year")) {
      // An unknown or empty step sets no scalingType, leaving any value from the template.
      chartProperties.put("scalingType", "7");
    }
    if (log.isDebugEnabled()) {
      // Logs the step name rather than the numeric scalingType put above.
      log.debug("scalingType is: " + step);
      log.debug("axisDateFormat is: " + axisDateFormat);
      log.debug("axisSecondaryDateFormat is: " + axisSecondaryDateFormat);
    }
  }

}
