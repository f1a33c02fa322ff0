package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * It is an extension of DimOverTimeChartGeneratorHelper and deals with charts
 * that used dynamic breakdown functionality
 */

public class DynamicBreakdownChartGeneratorHelper extends DimOverTimeChartGeneratorHelper {

  public DynamicBreakdownChartGeneratorHelper() throws ChartGeneratorException {
    super();
  }

  /**
   * Read from XML if any TD size change used and append it to the charts props
   * @param log Logger
   * @param chartStaticProps Properties parameters of the chart template.
   * @param chartName The name of the chart.
   * @param chartDefElm chart definition RDL in Element format
   * @param deOutputHeaderElm the header element extracted from the data element's xml
   * @param rdlChartDefDoc The entire chart definition doc.
   * @param datasets HashMap contains a list of all the data sets as
   *     KavaChartDataset objects
   * @param numOfColumns number of rows of data returned by the data element
   * @return Properties -A properties object that contains all the given chart
   *     properties
   * @throws ChartGeneratorException In case of any error during the process.
   */
  protected Properties getChartProperties(Log log, HashMap chartStaticProps,
                                          String chartName, Element chartDefElm,
                                          Element deOutputHeaderElm,
                                          Document rdlChartDefDoc,
                                          HashMap datasets,
                                          int numOfColumns) throws
      ChartGeneratorException {
    // Repeats the base class steps so the bucket size entries can be added after the x axis
    // settings.
    Properties chartProps = loadTemplate(log, chartStaticProps, chartName, chartDefElm);
    Collection collection = datasets.values();
    Iterator iterator = collection.iterator();
    while (iterator.hasNext()) {
      KavaChartDataset kavaChartDataset = (KavaChartDataset) iterator.next();
      kavaChartDataset.addDatasetToProperties(chartProps);
    }
    String yAxisTitle = getYAxisTitle(log, chartDefElm, deOutputHeaderElm);
    chartProps.put("yAxisTitle", yAxisTitle);
    setXAxisParams(log, rdlChartDefDoc, chartProps, numOfColumns);
    // Runs last, so it overwrites any bucketSizeKeys or bucketSizeValues coming from the template.
    addBucketSizeMap(log, rdlChartDefDoc, chartProps);

    return chartProps;
  }


  /**
   * read the bucketSizeMap which maps a TS to a specific bucket size
   * and update the params on the props
   * @param log Logger
   * @param chartDefDoc chart definition document in Document format
   * @param chartProps the current Properties object that may include more
   *     parameters and will be updated with the new params
   */
  private void addBucketSizeMap(Log log, Document chartDefDoc, Properties chartProps){
    StringBuffer bucketSizeKeysStringBuffer = new StringBuffer("");
    StringBuffer bucketSizeValuesStringBuffer = new StringBuffer("");

    NodeList bucketSizeEntries = null;
    bucketSizeEntries = chartDefDoc.getElementsByTagName("BucketSizeEntry");
    boolean first = true;

    for (int i=0; i < bucketSizeEntries.getLength(); i++){
      Element bucketSizeEntry = (Element) bucketSizeEntries.item(i);
      // An entry missing either attribute is skipped entirely, so the two lists always have the
      // same length.
      if (!bucketSizeEntry.getAttribute("timeStamp").equalsIgnoreCase("")
        && !bucketSizeEntry.getAttribute("bucketSize").equalsIgnoreCase("")){
        if (first){
          bucketSizeKeysStringBuffer.append(bucketSizeEntry.getAttribute("timeStamp"));
          bucketSizeValuesStringBuffer.append(bucketSizeEntry.getAttribute("bucketSize"));
          first = false;
        }else{
          bucketSizeKeysStringBuffer.append(",");
          bucketSizeKeysStringBuffer.append(bucketSizeEntry.getAttribute("timeStamp"));
          bucketSizeValuesStringBuffer.append(",");
          bucketSizeValuesStringBuffer.append(bucketSizeEntry.getAttribute("bucketSize"));
        }
      }
    }
    chartProps.put("bucketSizeKeys",bucketSizeKeysStringBuffer.toString());
    chartProps.put("bucketSizeValues",bucketSizeValuesStringBuffer.toString());
  }
}
