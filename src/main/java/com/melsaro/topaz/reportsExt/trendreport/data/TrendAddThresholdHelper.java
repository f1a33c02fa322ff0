/*
 * Appends a threshold line series to the document for each value in a FlatView's
 * semicolon-separated thresholds attribute. doProcessData walks the FlatViews present on entry and
 * skips those with no thresholds, labels or rows. For each threshold it builds a new FlatView with
 * the source's color and factor, a three-column header, the first and last X labels, and two rows
 * at the first and last data times. It then appends that view under the document root.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.topaz.site.ReportBuildingBlock.ProcessDataReportBuldingBlockHelper;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds thresholds to the flatview data
 * 
 */
public class TrendAddThresholdHelper extends ProcessDataReportBuldingBlockHelper
{

    public Document doProcessData(Document data,TSSessionProxy session) throws TopazSiteException
    {
        NodeList flatViews = data.getElementsByTagName("FlatView");
        Element root = data.getDocumentElement();
        // The NodeList is live and new FlatViews are appended to the root inside the loop, so the
        // length is read once to visit only the views that existed on entry.
        int flatSize = flatViews.getLength();
        
        for (int i = 0; i < flatSize; i++)
        {
            Element flat = (Element)flatViews.item(i);
            String thresholds = flat.getAttribute("thresholds");
            
            if ( thresholds.length() == 0) continue;
            // Views without X labels or rows have no span to draw a threshold line over.
            Element flatXLabels = (Element)flat.getElementsByTagName("XLabels").item(0);
            if (flatXLabels == null || flatXLabels.getElementsByTagName("Label").getLength() == 0
                    || flat.getElementsByTagName("Row").getLength() == 0) continue;
            double[] threshVals = StringUtils.splitDouble(thresholds, ";");
            
            String color = flat.getAttribute("color");
            String scale = flat.getAttribute("factor");
            for (int j = 0; j < threshVals.length; j++)
            {
                // Each threshold gets its own FlatView, so "80;95" adds two views.
                Element threshFlatView = createThresholdFlatView(data, flat, threshVals[j], scale, color);
                root.appendChild(threshFlatView);
            }
        }
        
        return data;
    }
    

    private Element createThresholdFlatView(Document ownerDoc, 
            Element dataFlatView, double threshVal, String scale, String color)
    {
        Element tFlat = ownerDoc.createElement("FlatView");
        tFlat.setAttribute("color" , color);
        tFlat.setAttribute("factor" , scale);
        
        // add header
        Element header = ownerDoc.createElement("Header");
        tFlat.appendChild(header);
        
        Element lval = XMLUtil.create_text_element(ownerDoc,"LValue","Time");
        header.appendChild(lval);
        lval = XMLUtil.create_text_element(ownerDoc, "LValue", "Threshold");
        header.appendChild(lval);
        lval = XMLUtil.create_text_element(ownerDoc, "LValue", "NormAvgMeasValue");
        header.appendChild(lval);

        
        Element xlabels = ownerDoc.createElement("XLabels");
        tFlat.appendChild(xlabels);
        
        Element datXLabel = (Element)dataFlatView.getElementsByTagName("XLabels").item(0);
        NodeList dataXLabelList = datXLabel.getElementsByTagName("Label");
        Node importedLabel = ownerDoc.importNode(dataXLabelList.item(0), true);
        xlabels.appendChild(importedLabel);
        
        importedLabel = ownerDoc.importNode(dataXLabelList.item(dataXLabelList.getLength()-1), true);
        xlabels.appendChild(importedLabel);
        
        // The normalized value is the threshold's magnitude divided by the factor, computed in
        // double: threshold -500 with factor "100" gives 500.0 / 100.0 = 5.0.
        String normValue = String.valueOf(Math.abs(threshVal) / Float.parseFloat(scale));
        NodeList dataRows = dataFlatView.getElementsByTagName("Row");
        // Two rows, built from the first and last data rows, give the threshold line its end
        // points across the whole time span. Both rows carry the same threshold and normalized
        // value.
        Element row = createRowElement(ownerDoc, (Element)dataRows.item(0), threshVal, normValue);
        tFlat.appendChild(row);
        
        row = createRowElement(ownerDoc, (Element)dataRows.item(dataRows.getLength()-1),threshVal, normValue);
        tFlat.appendChild(row);
        
        
        return tFlat;
    }



    /**
     * Builds one Row holding three LValues in header order: a copy of the source row's Time, the
     * raw threshold text such as "-500.0", and the normalized value.
     */
    private Element createRowElement(Document ownerDoc, Element timeNode,
            double threshVal, String normValue)
    {
        Element row = ownerDoc.createElement("Row");
        Element timeElement = createTimeElement(ownerDoc,timeNode);
        row.appendChild(timeElement);
        
        Element lValue = XMLUtil.create_text_element(ownerDoc,"LValue",String.valueOf(threshVal));
        row.appendChild(lValue);
        Element norm = XMLUtil.create_text_element(ownerDoc,"LValue",String.valueOf(normValue));
        row.appendChild(norm);
        return row;
    }


    private Element createTimeElement(Document doc, Element dataRow)
    {
        Element lValue = doc.createElement("LValue");
        Node time = dataRow.getElementsByTagName("Time").item(0);
        // Takes the first Time element under the data row and deep-copies it, so the source row
        // keeps its own Time node.
        lValue.appendChild(doc.importNode(time, true));
        
        return lValue;
    }
    
}
