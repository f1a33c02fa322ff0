/*
 * Builds a pie chart bean from the first Row of the raw data document, with one slice for each
 * configured YValue column whose value is not "n/a". getChartBean gets the chart name, headers,
 * chart element and template properties through the inherited helper methods. It then collects the
 * slices, their colours and one drilldown string, and calls addToolTips to turn each slice's
 * severity label into a multi-line tooltip. The instance field m_valSum carries the slice total
 * from the slice loop into addToolTips and setMinimumDisplayableValues, so both must run after
 * that loop in the same call. When no slice is added or the total is zero, an empty bean of the
 * template's class is returned instead.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Pie chart document handler.
 *
 */



public class PieChartGeneratorHelper extends ChartGeneratorHelper implements java.io.Serializable {

    /**
     * Sum of the slice values of the current call, reset before the slice loop. addToolTips
     * divides each slice by it to get its percentage.
     */
    private double m_valSum = 0;
    /**
     * Title length limit used when the image width or the pixels-per-character resource can't be
     * parsed as integers.
     */
    private static final int NUMBER_OF_CHARS_DEFAULT = 11;
    /**
     * Pixels per title character, used when the pie.text.pixelNumber resource is missing.
     */
    private static final String PIXEL_NUMBER_FOR_CHAR_DEFAULT = "7";

    public PieChartGeneratorHelper() throws ChartGeneratorException{
        super();
    }

    /** Builds a pie bean from the first raw row; returns an empty bean when there are no points to show.
     */
    Bean getChartBean(Log LOG,HashMap templates, Document chartDefinition, Document rawData)
    throws ChartGeneratorException  {
        KavaChartDataset kavaChartDataset = null;
        Bean bean = null;
        String chartName = null;
        String drilldownStr = null;
        Properties chartProperties = null;
        Element headerElement = null;
        String xValueColors[] = null;
        String xValueColorsStr = "";
        int lables[] = null;
        String strInformationFor = null;

        try{
            m_valSum = 0;
            chartName = getChartName(LOG,chartDefinition);

            headerElement = getHeaders(LOG,rawData.getDocumentElement(),chartName);

            Element chartElement = getChartElement(LOG,chartName,m_helperSection);

            chartProperties = loadTemplate(LOG,templates,chartName,chartElement);
            kavaChartDataset = new KavaChartDataset("pie", null);
            // Only the first Row is charted and any further rows are ignored. With no rows,
            // item(0) is null, and the later use of raw fails into the outer catch.
            NodeList rawNodeList = rawData.getElementsByTagName("Row");

            //currently workin on one line only
            Element raw = (Element)rawNodeList.item(0);

            lables =getYValueIndexes(LOG,chartElement,headerElement); //get data
            // The slice loop pairs xValueColors[i] with lables[i], so both arrays must list the
            // YValue columns in the same order and have the same length.
            xValueColors = getYValueColors(LOG, chartElement, headerElement);
            // A negative index means there is no title column. The title then stays empty and no
            // title properties are set.
            int xTitleIndex = getXAxisLabelsIndex(LOG,chartElement,headerElement); //get drilldown and title info
            String title = "";
            drilldownStr = getDrillDown(raw,chartDefinition,null,LOG,headerElement);
            NodeList lValues = raw.getElementsByTagName("LValue");
            // The chart element's YValue entries are read by position: entry i gives the
            // headerName used as slice i's severity label.
            NodeList sevirityNodeList = chartElement.getElementsByTagName("YValue");
            if (xTitleIndex >= 0)
                title = XMLUtil.getText(lValues.item(xTitleIndex));

            String tooltipTitle = null;
            try{
                 strInformationFor  = m_Resource.getString("tool.tip.text.information.for");
            } catch (MissingResourceException mre){
                throw new ChartGeneratorException(LOG,"Failed to load resource string from bundle ChartStrings due to exception " +
                                                      mre.getMessage());
            }
            // Only the tooltip copy of the title is HTML-encoded. The raw title is what goes into
            // titleTooltipVar and titleString.
            tooltipTitle =strInformationFor + " " + doHTMLEncoding(title);

            // TimedOutTotal is optional. Without that header the index stays -1, the value stays
            // "n/a", and addToolTips adds no timed-out line.
            int timedOutIndex = -1;
            try{
                timedOutIndex = this.getFieldIndex(LOG,headerElement,"TimedOutTotal");
            }catch(ChartGeneratorException cge){
                LOG.debug("can't add timedout to pie,no such entry found " + "TimedOutTotal");
            }
            // TransDescription is optional as well. When it is absent, transactionDecs stays null
            // and no description line is added.
            int transDescIndex = -1;
            try{
                transDescIndex = this.getFieldIndex(LOG,headerElement,"TransDescription");
            }catch(ChartGeneratorException cge){
                LOG.debug("can't add timedout to pie,no such entry found " + "TimedOutTotal");
            }
            String timedOutTransactions = "n/a";
            String transactionDecs = null;
            if (timedOutIndex !=-1)
                timedOutTransactions = (lValues.item(timedOutIndex).getFirstChild()).getNodeValue();
            else
                LOG.debug("can't add timedout to pie,no such entry found " + "TimedOutTotal");
            if (transDescIndex != -1)
                transactionDecs = (lValues.item(transDescIndex).getFirstChild()).getNodeValue();

            m_valSum = 0;
            for (int i = 0; i < lables.length;i ++){
                String xValue   = null, xSeverity =null;
                xValue   = (lValues.item(lables[i]).getFirstChild()).getNodeValue();
                Element severityElm = (Element)sevirityNodeList.item(i);
                xSeverity = severityElm.getAttribute("headerName");
                // "n/a" slices are skipped together with their colour, which keeps the colour list
                // aligned with the points actually added. For example, values 5, n/a, 15 with
                // colours A, B, C give two points, colours "A,C" and a total of 20. Any other
                // non-numeric value makes parseDouble throw and fails the whole chart.
                if (!xValue.equalsIgnoreCase("n/a")) {
                    m_valSum += Double.parseDouble(xValue); //used for display of minimum value
                    KavaChartPoint kavaChartPoint =
                        new KavaChartPoint(null,xValue,drilldownStr,xSeverity);
                    kavaChartDataset.addPoint(kavaChartPoint);
                    // The first colour is stored bare and later ones get a leading comma, so the
                    // list has no stray separator.
                    if (xValueColorsStr.equalsIgnoreCase("")) {
                        xValueColorsStr = xValueColors[i];
                    } else {
                        xValueColorsStr += ",";
                        xValueColorsStr += xValueColors[i];
                    }
                }
            }

            // A zero total would make every percentage in addToolTips a division by zero, so an
            // all-zero pie is handled like an empty one.
            if ((kavaChartDataset.getNumberOfPoints() > 0) && (m_valSum !=0)){
            	// Must run while each point's label is still its severity name and after m_valSum
            	// holds the full total.
            	addToolTips(kavaChartDataset,tooltipTitle, timedOutTransactions, transactionDecs);
                setMinimumDisplayableValues(kavaChartDataset,m_valSum);
                kavaChartDataset.addDatasetToProperties(chartProperties);

                // Set after addDatasetToProperties, so this colour list replaces any
                // dataset0Colors value already in the properties.
                chartProperties.setProperty("dataset0Colors",xValueColorsStr);

                if  (xTitleIndex >= 0){//we have a title
                    //this code cuts the title according to the max number of characters that fit in the width.
                    String imageWidth = chartDefinition.getDocumentElement().getAttribute("width");
                    // The chart definition's width attribute takes priority. An empty attribute
                    // falls back to the template's width property, and a missing one makes
                    // parseInt fail below, which selects the default limit.
                    if (imageWidth.equalsIgnoreCase("")) { // there is no width attribute and taking it from template
                        imageWidth = chartProperties.getProperty("width");
                    }
                    // An "n/a" title is shown as a single blank.
                    if (title.equalsIgnoreCase("n/a")){
                        title =" ";
                        LOG.debug("can't add title returned " +  "n/a" + " of index "+ xTitleIndex);
                    }
                    String pixelNumber ="";
                    int number_of_chars = 0;
                    try{
                        pixelNumber  = m_Resource.getString("pie.text.pixelNumber");
                     } catch (MissingResourceException mre) {
                         LOG.error("Failed to load resource string from bundle ChartStrings due to exception " +
                                 mre.getMessage());
                         pixelNumber = PIXEL_NUMBER_FOR_CHAR_DEFAULT;
                     }
                    // try to parse the number of chars represented in that could be above the chart.
                     try{
                         // Integer division gives the number of characters that fit: width 300
                         // with 7 pixels per character allows 42.
                         number_of_chars = Integer.parseInt(imageWidth) / Integer.parseInt(pixelNumber);
                     } catch (NumberFormatException nfe){
                         LOG.error("Failed to parse number of characters represented above pie chart due to following exception : " +
                                    nfe.getMessage() + ", using default value");
                         number_of_chars = NUMBER_OF_CHARS_DEFAULT;
                     }
                    // The full title is stored before any shortening.
                    chartProperties.put("titleTooltipVar",title);
                    // A longer title is cut to limit minus 4 characters plus "...". For example,
                    // with limit 11 a 20-character title becomes 7 characters and "...", 10 in
                    // all. A limit of 4 or less leaves the title whole.
                    if (title.length() > number_of_chars
                        && number_of_chars > 4 ) {
                        title = title.substring(0,number_of_chars - 4) + "...";
                    }
                    chartProperties.put("titleString",title);
                }

                bean = createBean(LOG,chartName,chartElement,chartProperties);
            }else { //we don't have points in dataset so return an empty bean
                try{
                    // Without usable points, the chart element's class attribute is instantiated
                    // directly with only emptyBean set. Any failure there returns null instead of
                    // throwing.
                    bean = (Bean)Class.forName(chartElement.getAttribute("class")).newInstance();
                    bean.setProperty("emptyBean", "true");
                }catch(Exception e){return null;}
            }
        }catch (Exception e){
            // Every other failure, including missing tooltip text and bad column indexes, is
            // logged with its stack and rethrown as ChartGeneratorException.
            LOG.error("Failed to create bean with collected dataset values for " + chartName +
                                          " due to exception ",e);
            throw new ChartGeneratorException(LOG,"Failed to create bean with collected dataset values for " + chartName +
                                          " due to exception " + e.getMessage());
        }
        return bean;

    }

    /**
     * Replaces each point's label, which on entry holds its severity header name. The new label
     * has a title line, the localized severity, the share of m_valSum and a whole transaction
     * count, plus timed-out and description lines where they apply.
     */
    private void addToolTips(KavaChartDataset kavaChartDataset,String tooltipTitle, String timedOutTransactions, String transactionDesc) {
        Vector points = kavaChartDataset.getPoints();

        int numOfPoints = points.size();

        String strPointSeverity  = null;
        String strSeverity  = null;
        String strPercentage  = null;
        String strNumOfTx  = null;
        String strTimedOut = null;
        String strDescription = null;

        // If any one of the five label strings is missing, all five fall back to the English
        // defaults together.
        try{
            strSeverity  = m_Resource.getString("tool.tip.text.severity");
            strPercentage   = m_Resource.getString("tool.tip.text.percentage");
            strNumOfTx = m_Resource.getString("tool.tip.text.num.of.transactions");
            strTimedOut = m_Resource.getString("tool.tip.text.timed.out");
            strDescription = m_Resource.getString("tool.tip.text.description");
        }catch(MissingResourceException missingResourceException){
            strSeverity  = "Severity:";
            strPercentage  = "Percentage:";
            strNumOfTx  = "Number of Transactions:";
            strTimedOut   = "Timed Out:";
            strDescription = "Description:";
        }

        for (int i = 0; i < numOfPoints; i++) {
            KavaChartPoint point = (KavaChartPoint)points.get(i);
            double yValue = Double.parseDouble(point.getYValue());
            // For example, 15 of a total of 60 gives 25. The format uses English digits and at
            // most one decimal, so a third of the total shows as 33.3%.
            double percentage = (yValue / m_valSum) * 100;

            NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
            nf.setMaximumFractionDigits(1);

            String pointSeverity = point.getLabel();

            try{
                // The severity is localized through the key tool.tip.text. plus the lowercased
                // name; without that key the raw name is shown.
                strPointSeverity  = m_Resource.getString("tool.tip.text." + pointSeverity.toLowerCase());
            }catch(MissingResourceException missingResourceException){
                strPointSeverity = pointSeverity;
            }

            // The count is cast to int, so a value of 12.7 shows as 12.
            String newLabelStr = 
                tooltipTitle + ":\n" +
                strSeverity + " " + strPointSeverity + "\n" +
                strPercentage + " " + nf.format(percentage) + "%" + "\n" +
                strNumOfTx + " " + (int)yValue;

            // Only the Failed slice gets the timed-out count, and only when that value was found.
            // It is parsed as a float and truncated.
            if(pointSeverity.equalsIgnoreCase("Failed")) {
                if(!timedOutTransactions.equalsIgnoreCase("n/a"))
                    newLabelStr += ("\n" +
                                    strTimedOut + " " + (int)Float.parseFloat(timedOutTransactions));
            }


            // A description that is present and not "n/a" is added to every slice's tooltip.
            if(transactionDesc != null && transactionDesc.length() > 0) {
                if(!transactionDesc.equalsIgnoreCase("n/a"))
                    newLabelStr += ("\n" +
                                    strDescription + " " + transactionDesc);
            }
            
            point.setLabel(newLabelStr);

        }
    }
}
