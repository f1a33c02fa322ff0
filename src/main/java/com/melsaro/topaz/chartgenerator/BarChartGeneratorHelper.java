/*
 * Turns a chart definition plus a raw-data document of Row and LValue elements into a configured
 * bar chart bean. getChartBean loads the chart's template properties and header positions and
 * builds one dataset per configured field index. It walks the rows adding a point per dataset with
 * a drill-down link and tooltip, and gathers x-axis labels joined by a special delimiter. It then
 * sizes the chart from the point counts, sets the y range from the largest value, trims labels and
 * sets plot-area margins before creating the bean. Any exception is logged and rethrown as
 * ChartGeneratorException.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BarChartGeneratorHelper extends ChartGeneratorHelper implements Serializable
{
    //Default max num of characters in label names
    private static final int NUMBER_OF_CHARS_IN_NAME = 17;

    /**
     * With this factor the y axis ends 10% above the tallest bar, e.g. a maximum of 50 gives
     * yAxisEnd 55.
     */
    public BarChartGeneratorHelper() throws ChartGeneratorException
    {
        super();
        //Increase the maximum of the y axis
        GRAPH_YAXIS_INCREASE = 1.1f;
    }

    /**
     * Create a chart bean and data set fields from the chart definition and the raw data
     */
    Bean getChartBean(Log LOG, HashMap templates, Document chartDefinition, Document rawData) throws ChartGeneratorException
    {
        Bean bean= null;
        String chartName= null;
        int i, k;

        try
        {
            chartName = getChartName(LOG, chartDefinition);

            Element headerElement = getHeaders(LOG, rawData.getDocumentElement(), chartName );

            Element chartElement = getChartElement(LOG, chartName, m_helperSection);

            Properties chartProperties = loadTemplate(LOG, templates, chartName, chartElement);

            // Set xAxisTitle & yAxisTitle if exists
            String xAxisTitle  = getXAxisTitle(LOG, chartElement, headerElement);
            String yAxisTitle = getYAxisTitle(LOG, chartElement, headerElement);

            // A template value overrides the default of 17; a non-numeric value throws
            // NumberFormatException, which the catch below turns into ChartGeneratorException.
            String sMaxNumOfCharsInLabelName = chartProperties.getProperty("maxNumOfCharsInLabelName");
            int nMaxNumOfCharsInLabelName = NUMBER_OF_CHARS_IN_NAME;
            if(sMaxNumOfCharsInLabelName != null && sMaxNumOfCharsInLabelName.length()>0)
            {
                nMaxNumOfCharsInLabelName = Integer.parseInt(sMaxNumOfCharsInLabelName);
            }

            int[] datasetIndexes  = getDatasetFieldIndexes(LOG, chartElement, headerElement);
            int num_of_datasets= datasetIndexes.length;
            int dataset_points= 0;
            int num_of_points= -1;
            // Running maximum over every dataset and row; it drives both yAxisEnd and the minimum
            // displayable values of each dataset.
            float maximum= -1;
            float fl;

            // Colors are taken by dataset position, so there must be at least as many colors as
            // dataset indexes or the loop below fails.
            String datasetColors[]= getDatasetColors(LOG, chartElement);

            int xAxisLabelsIndex = getXAxisLabelsIndex(LOG, chartElement, headerElement);

            // Datasets are keyed by the field index as a string; a repeated index maps to a single
            // dataset, the later put replacing the earlier one.
            HashMap datasets = new HashMap(num_of_datasets);

            for(i= 0; i< num_of_datasets; i++)
            {
                KavaChartDataset kavaChartDataset = new KavaChartDataset(Integer.toString(datasetIndexes[i]),  datasetColors[i]);
                datasets.put(Integer.toString(datasetIndexes[i]), kavaChartDataset);
            }

            //Find the toolTipInfo indexes
            ToolTipInfo toolTipInfo= getToolTipInfo(LOG, chartElement, headerElement, chartDefinition.getDocumentElement());
            //Save x axis labels
            String xAxisLabels = "";
            
            NodeList rawNodeList= rawData.getElementsByTagName("Row");
            Element raw= null;
            int num_of_rows= rawNodeList.getLength();
            // Rows are walked from last to first, so points and x-axis labels are added in reverse
            // document order and stay aligned with each other.
            for(i= num_of_rows-1; i>= 0; i--)
            {
                raw= (Element)rawNodeList.item(i);
                String xValue= null;
                String yValue;
                String yLink= null;
                Element lValueElement;
                NodeList sampleVals = raw.getElementsByTagName("LValue");

                // The drill-down link is computed once per row and shared by that row's points in
                // every dataset.
                yLink= getDrillDown(raw, chartDefinition, null, LOG, headerElement);

                for(k= 0; k<num_of_datasets; k++)
                {
                    lValueElement= (Element)sampleVals.item((datasetIndexes[k]));
                    yValue= lValueElement.getFirstChild().getNodeValue();
                    // An "n/a" cell is plotted as 0, and the tooltip also shows 0.
                    if(yValue.equals("n/a"))
                    {
                        yValue= "0";
                    }
                    fl= Float.parseFloat(yValue);
                    if( maximum< fl)
                    {
                        maximum= fl;
                    }

                    String toolTipText= null;

                    String dataSetToolTipTitle = getDataSetToolTipTitle(LOG, k, chartElement);

                    if(toolTipInfo != null)
                    {
                        // The row tooltip is rebuilt for each dataset and ends with a newline so a
                        // dataset line can follow. With neither a row tooltip nor a dataset title,
                        // the tooltip stays null.
                        toolTipText = new StringBuffer().append(getToolTipText(LOG, toolTipInfo, raw)).append("\n").toString();
                    }
                    if(dataSetToolTipTitle.length()!=0)
                    {
                        toolTipText =  new StringBuffer().append(toolTipText == null ? "" : toolTipText).append(dataSetToolTipTitle).append(": ").append(yValue).toString();
                    }

                    // xValue is never set in this loop; category names reach the chart through the
                    // xAxisLabels property instead.
                    KavaChartPoint kavaChartPoint = new KavaChartPoint(xValue, yValue, yLink, toolTipText);
                    KavaChartDataset dataset = (KavaChartDataset)datasets.get(Integer.toString(datasetIndexes[k]));
                    dataset.addPoint(kavaChartPoint);
                }

                if(xAxisLabelsIndex!= -1)
                {
                    Element xAxisLabelsElt = (Element)sampleVals.item(xAxisLabelsIndex);
                    // The first label is written without a delimiter, e.g. rows "A" then "B" give
                    // "A", then "A" + delimiter + "B".
                    if(xAxisLabels.equalsIgnoreCase(""))
                    {
                        xAxisLabels = xAxisLabels + xAxisLabelsElt.getFirstChild().getNodeValue();
                    }
                    else
                    {
                        xAxisLabels = xAxisLabels + Consts.SPECIAL_DELIMITER + xAxisLabelsElt.getFirstChild().getNodeValue();
                    }
                }
            }

            // num_of_points ends as the largest point count among the datasets; every dataset is
            // written into the properties after its minimum values are set.
            for(int j = 0; j < datasetIndexes.length; j++)
            {
                KavaChartDataset dataset = (KavaChartDataset)datasets.get(Integer.toString(datasetIndexes[j]));
                dataset_points= dataset.getNumberOfPoints();
                if(num_of_points< dataset_points)
                {
                    num_of_points= dataset_points;
                }
                setMinimumDisplayableValues(dataset, maximum);
                dataset.addDatasetToProperties(chartProperties);
            }

            // Height allows 20 per bar with a floor of 200, e.g. 4 points × 3 datasets gives 240,
            // while 2 × 3 gives 120 and is raised to 200.
            int height = 200>(20*num_of_points*num_of_datasets) ? 200:(num_of_points*num_of_datasets*20);

            chartProperties.setProperty("height", String.valueOf(height));
            chartProperties.setProperty("yAxisStart", "0");
            chartProperties.setProperty("yAxisEnd", new StringBuffer().append(maximum*GRAPH_YAXIS_INCREASE).append("").toString());

            if(!xAxisLabels.equalsIgnoreCase(""))
            {
                //limit the strings length
                xAxisLabels = limitStringsLength(xAxisLabels, nMaxNumOfCharsInLabelName, Consts.SPECIAL_DELIMITER);
                chartProperties.setProperty("xAxisLabels", xAxisLabels);
            }

            // Left-margin sizing sees the already trimmed labels, so a label is at most the limit
            // plus two characters long.
            setPlotAreaLeft(xAxisLabels, Consts.SPECIAL_DELIMITER, chartProperties, nMaxNumOfCharsInLabelName);
            setPlotAreaBottom(num_of_rows, chartProperties);

            chartProperties.setProperty("xAxisTitle",  xAxisTitle);
            chartProperties.setProperty("yAxisTitle",  yAxisTitle);

            //Create the Bean with defined set of properties
            bean = createBean(LOG, chartName, chartElement, chartProperties);
            return bean;
        }
        catch(Exception e)
        {
           LOG.error( e );
           // The message names the chart; chartName is still null if reading it failed.
           throw new ChartGeneratorException(LOG, 
                new StringBuffer().append("Failed to create bean with collected dataset values for ").append(chartName).
                                append(" due to exception ").append(e.getMessage()).toString());
        }
    }

    //returns string consisting of the strings given as an argument limited to numberOfChars
    private String limitStringsLength(String stringsToLimit, int numberOfChars, String delimiter)
    {
        // StringTokenizer treats each delimiter character as a separator and drops empty tokens,
        // so empty labels vanish from the result.
        StringTokenizer tokens= new StringTokenizer(stringsToLimit, delimiter);
        StringBuffer buf = new StringBuffer();
        int len = tokens.countTokens();
        for(int i=0; i < len; i++)
        {
            String nextToken = tokens.nextToken();
            if(nextToken.length() > numberOfChars){
                // The cut keeps one character fewer than the limit, e.g. limit 17 turns a
                // 20-character label into 16 characters plus "...", 19 in all.
                buf.append(nextToken.substring(0, numberOfChars-1)).append("...");
            }
            else
            {
                buf.append(nextToken);
            }
            if(tokens.hasMoreTokens())
            {
                buf.append(delimiter);
            }
        }

        return buf.toString();
    }

    //Set the left size of the plot area in the chart according to the size of the string (names in labels)
    private void setPlotAreaLeft(String labelsNames, String delimiter, Properties chartProperties,
                                 int nMaxNumOfCharsInLabelName)
    {
        // Only the "wide" view gets a computed left margin; other views keep the template's
        // plotAreaLeft.
        String viewType = chartProperties.getProperty("viewType");
        if(viewType != null && viewType.equals("wide"))
        {
            // Starts at 1, so empty label text still gives a nonzero ratio.
            int nActualMaxNumOfCharsInLabelName = 1;
            StringTokenizer tokens= new StringTokenizer(labelsNames, delimiter);
            int len = tokens.countTokens();
            for(int i=0; i < len; i++)
            {
                String nextToken = tokens.nextToken();
                int numOfCharsInCurrentLabelName = nextToken.length();
                if(numOfCharsInCurrentLabelName > nActualMaxNumOfCharsInLabelName)
                {
                    nActualMaxNumOfCharsInLabelName = numOfCharsInCurrentLabelName;
                }
            }
            //Set the left size of the plot area according to the maximal size of the label
            float fRatio =  (float)nActualMaxNumOfCharsInLabelName / (float)nMaxNumOfCharsInLabelName;
            // The margin is 0.4 times the ratio of the longest label to the limit, clamped to
            // 0.1–0.3, e.g. 17 of 17 gives 0.4, clamped to 0.3, and 5 of 17 gives about 0.118.
            float fPlotAreaLeft =  fRatio * 0.4f;
            if(fPlotAreaLeft < 0.1f)
            {
                fPlotAreaLeft = 0.1f;
            }
            if(fPlotAreaLeft > 0.3f)
            {
                fPlotAreaLeft = 0.3f;
            }
            chartProperties.setProperty("plotAreaLeft", new Float(fPlotAreaLeft).toString());
        }
    }

    // Set the bottom of the plot area according to number of rows
    private void setPlotAreaBottom(int nRowsNum , Properties chartProperties)
    {
        float fPlotAreaBottom;
        // Up to five rows use a fixed 0.3, which also keeps zero rows out of the division; more
        // rows shrink the margin, e.g. 10 rows give 0.15.
        if(nRowsNum <= 5)
        {
            fPlotAreaBottom = 0.3f;
        }
        else
        {
            fPlotAreaBottom =  (float)1.5 / nRowsNum;
        }
        chartProperties.setProperty("plotAreaBottom", new Float(fPlotAreaBottom).toString());
    }
    //Get ToolTip title for a given data set. To be used if Set specific toolTip title
    private static String getDataSetToolTipTitle(Log LOG, int dataSetIndex, Element chartElement)
    {
        // The dataset at the same position as the data field supplies a resource key in its
        // toolTipTitle attribute; when there is no such dataset, or the key is missing from the
        // bundle, an empty title is returned and the dataset line is skipped.
        NodeList dataSets = chartElement.getElementsByTagName("Dataset");
        Element dataSetElm = (Element)dataSets.item(dataSetIndex);
        String toolTipTitle = null;
        if(dataSetElm == null)
        {
            return "";
        }
        try
        {
            toolTipTitle =  m_Resource.getString(dataSetElm.getAttribute("toolTipTitle"));
        }
        catch(MissingResourceException e)
        {
            LOG.error(new StringBuffer().append("Failed to load resource string from bundle ChartStrings due to exception ").
					append(e.getMessage()).toString());
            toolTipTitle = "";
        }

        return toolTipTitle;
    }
}
