package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Class to handle preparing the document for percentile chartgenerator
 * -------------------------------------
 * some points:
 * -------------------------------------
 * assuming that the ChartStrings resource bundle has been committed
 *
 */

public class PercentileChartGeneratorHelper extends ChartGeneratorHelper implements java.io.Serializable {

    /** these are the percentages that on the X axis of the graph*/
    private static final int[] percetages = {0,10,20,30,40,50,60,70,80,90,95,100};

    public PercentileChartGeneratorHelper() throws ChartGeneratorException{
        super();
    }

    /** Searches the rawData document for the xmlElement of the same chartname, and then looks for
     *  their yValues and creates a bean object out of it.
     *  This method also handles the tooltip collection. it appends the number of transactions under a specific
     *  percentile. according to the percentages array, this method will append the number of transactions under
     *  for example 67% to the tooltip string index
     */
    Bean getChartBean(Log LOG,HashMap templates, Document chartDefinition, Document rawData)
    throws ChartGeneratorException{
        HashMap datasets = new HashMap();
        Bean bean  = null;
        String chartName = null;
        Properties chartProperties = null;
        Element headerElement = null;
        ChartGeneratorHelper.ToolTipInfo toolTipInfo =null;
        String xAxisTitle = null, yAxisTitle = null;
        int lables[] = null;
        int datasetIndexes = -1;
        float maximum = -1;

        try{

            chartName = getChartName(LOG,chartDefinition);

            headerElement = getHeaders(LOG,rawData.getDocumentElement(),chartName);

            // get chart element that really has the needed template
            Element chartElement = getChartElement(LOG,chartName,m_helperSection);

            // we are using the chart_element because headers can contain up to 4 headers to fetch templates
            chartProperties = loadTemplate(LOG,templates,chartName,chartElement);

            NodeList rawNodeList = rawData.getElementsByTagName("Row");

            xAxisTitle = getXAxisTitle(LOG,chartElement,headerElement); //get titles

            yAxisTitle = getYAxisTitle(LOG,chartElement,headerElement); //get titles

            lables =getYValueIndexes(LOG,chartElement,headerElement); //get data

            datasetIndexes = getDatasetFieldIndexes(LOG,chartElement,headerElement)[0]; //get indexes

            Float newValue = new Float(0);
            Integer minimumDisplayableKey  = new Integer(0);

            // set toolTipInfo with indexes of columns we need to add to tooltip
            toolTipInfo =getToolTipInfo(LOG,chartElement,headerElement,chartDefinition.getDocumentElement());

            String strOfTrxUnder = null;
            try{
                strOfTrxUnder  = m_Resource.getString("tool.tip.text.transactions.under");
            }catch (MissingResourceException mre){
                throw new ChartGeneratorException(LOG,"Failed to load resource string from bundle ChartStrings due to exception " +
                                                      mre.getMessage());
            }

            // At most 101 rows are read, index 0 through 100, so a later row never reaches the
            // chart. Each row becomes one dataset keyed by its dataset field value.
            for (int i = 0;(i < rawNodeList.getLength())&&(i<=100);i++){ //get all lines under rawData for the helper
                Element raw = (Element)rawNodeList.item(i);
                NodeList lValues = raw.getElementsByTagName("LValue");

                // The id must parse as an integer, because the dataset name is rebuilt through new
                // Integer(id). A non-numeric id throws, and the whole bean fails.
                String id = (lValues.item(datasetIndexes).getFirstChild()).getNodeValue();
                // create new dataset named by the id, with the color looked up for it
                KavaChartDataset kavaChartDataset = new KavaChartDataset(new Integer (id).toString(),
                        DimOverTimeChartGeneratorHelper.getColorId(LOG,id,id,chartDefinition));
                //this adds a point for every percentile value (LValue) of the row
                for (int j = 0;j < lables.length ;j++){

                    try{
                        // Points are numbered from 1, so the first y index sits at x=1 on an axis
                        // labelled from 0.
                        String xValue = Integer.toString(1+j);
                        String yValue = null;

                        yValue = (lValues.item(lables[j]).getFirstChild()).getNodeValue();//fetch yValue for point

                        String toolTipText = ""; //fetch other details for tooltip
                        if (toolTipInfo != null) // we have tooltips to add
                            toolTipText = getToolTipText(LOG,toolTipInfo,raw);

                        // The tooltip for point j names percetages[j+1], so the first point reads
                        // as the 10% bucket. With more than 11 y indexes this overruns the array.
                        // The catch below then drops the point.
                        toolTipText = MessageFormat.format(
                                                       strOfTrxUnder
                                                       ,new String[]{Integer.toString(percetages[j+1]), yValue}) +"\n" +toolTipText;

                        KavaChartPoint kavaChartPoint =
                                new KavaChartPoint(xValue,yValue,null,toolTipText);

                        // The axis maximum is taken over every point of every row. A point whose
                        // value fails to parse is skipped by the catch before it is added.
                        float curY = Float.parseFloat(yValue);//checking only yValue because no stacked bars/areas.
                        if (maximum < curY){
                            maximum = curY;
                        }
                        kavaChartDataset.addPoint(kavaChartPoint);
                    }catch (Exception e){} //points that can't be read are ignored
                }
                // Rows that share an id replace the earlier dataset in the map, so only the last
                // one is kept.
                datasets.put(id,kavaChartDataset); //put the dataset object into temporary hashmap for props later.
            }
            if (LOG.isDebugEnabled() && datasets.size() >MAX_NUM_OF_DATASETS)
                LOG.debug("the number of datasets in the percetileChartGenerator exceed the allowed max");

            Collection collection = datasets.values();
            Iterator iterator = collection.iterator();
            int numOfDataSets = 0;

            // At most MAX_NUM_OF_DATASETS datasets go into the properties. HashMap order decides
            // which ones are kept when there are more.
            while (iterator.hasNext() && numOfDataSets <MAX_NUM_OF_DATASETS) {
                KavaChartDataset kavaChartDataset = (KavaChartDataset)iterator.next();
                numOfDataSets ++;
                kavaChartDataset.addDatasetToProperties(chartProperties);
            }

            //set the default titles
            chartProperties.put("xAxisTitle",xAxisTitle);
            chartProperties.put("yAxisTitle",yAxisTitle);

            chartProperties.put("xAxisStart","0");
            StringBuffer xAxisLabelsNames = new StringBuffer();
            // The labels are joined with Consts.SPECIAL_DELIMITER and no trailing delimiter, for
            // example "0" + delim + "10" ... + "100". That gives 12 labels to match xAxisEnd 12.
            for (int labelIndex = 0; labelIndex <percetages.length ; labelIndex++) {
                xAxisLabelsNames.append(percetages[labelIndex]);
                if (labelIndex < percetages.length -1)
                    xAxisLabelsNames.append(Consts.SPECIAL_DELIMITER);
            }
            chartProperties.put("xAxisLabels",xAxisLabelsNames.toString());
            chartProperties.put("xAxisEnd", "12");
            chartProperties.put("yAxisStart","0");
            // If no point parsed, maximum stays at -1 and the y axis ends below its start.
            chartProperties.put("yAxisEnd",String.valueOf(maximum));

            bean = createBean(LOG,chartName,chartElement,chartProperties); //do the final step creating bean from properties

        }catch(Exception e){
            // Every failure, including a missing resource string, is logged and then rethrown
            // wrapped with the chart name.
            LOG.error(e);
            throw new ChartGeneratorException(LOG,"Failed to create bean with collected dataset values for " + chartName +
                                                  " due to exception " + e.getMessage());
        }

        return bean;
    }
}
