package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.sitescope.InfrastructureQualityUserFields;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Top/Bottom monitors report helper class. 
 * The main function of this building block helper is to reduce the sent data to the maximum reuested monitor quantity limit.
 */
public class TopMonitorsBBHelper extends ProcessDataReportBuldingBlockHelper
{

    private static Log CAT = LogFactory.getEasyLog(TopMonitorsBBHelper.class);
    
	/** (non-Javadoc)
	 * @see com.melsaro.topaz.site.ReportBuildingBlock.ProcessDataReportBuldingBlockHelper#doProcessData(org.w3c.dom.Document, com.melsaro.topaz.site.proxies.TSSessionProxy)
	 */
	public Document doProcessData(Document data, TSSessionProxy session)
				throws TopazSiteException 
	{
		int qualityIndex = 0;
		try {
            Element header = (Element)data.getElementsByTagName("Header").item(0);
    		NodeList headerLvalues = header.getElementsByTagName("LValue");
    		// Any failure reading the header, such as a missing Header element, is treated as an
    		// empty result.
    		qualityIndex = WorstChooseHelper.getHeaderIndex(headerLvalues, "Estimation");
        } catch (Exception e) {
            CAT.warn("Empty DOM was received from DE");
            return data;
        }

		if (qualityIndex == -1) 
		{
			CAT.error("Required column was not received from DE: Estimation");
			return data;
		}

		NodeList rows = data.getElementsByTagName("Row");
		MonitorQualityData[] qualityArr = buildQualityArray(rows, qualityIndex);
		// The rows are reordered in qualityArr so that the first topElements entries are the ones
		// to keep.
		int topElements = sortTopElements(qualityArr, session.getInfrastructureQualityObj());
		
		data = removeBottomData(data, qualityArr, topElements);
		
		return data;
	}
	
	/**
	 * Builds the array of MonitorQualityData objects based on the incoming DOM.
	 * @param rows
	 * @param qualityIndex - the quality index.
	 * @return MonitorQualityData[] - an array of MonitorQualityData objects
	 */
	private static MonitorQualityData[] buildQualityArray(NodeList rows, int qualityIndex)
	{
		int monitorQty = rows.getLength();
		MonitorQualityData[] result = new MonitorQualityData[monitorQty];
		for (int i=0; i<monitorQty; i++)
		{
			result[i] = new MonitorQualityData((Element)rows.item(i), qualityIndex);	
		}
		return result;
	}
	
	/**
	 * Sorts the array of MonitorQualityData objects so the top elements are in the beginning
	 * @param qualityArr
	 * @param userFields
	 * @return int - the number of top elements that require processing
	 */
	private static int sortTopElements(MonitorQualityData[] qualityArr, InfrastructureQualityUserFields	userFields)
	{
		// Throws NumberFormatException if the configured quantity is not an integer.
		int topQuantity = Integer.parseInt(userFields.getMonitorQty());
		int overallQuantity = qualityArr.length;

		if (topQuantity >= overallQuantity)
		{
			// There are fewer items than the required quantity
			topQuantity = overallQuantity;
		}
		MonitorQualityData qualityData;
		MonitorQualityData qualityData2;
		// In worst mode, the lowest Estimation values rise to the front; otherwise the highest do.
		boolean worstMode = userFields.getReportFlavour().equals("Infrastructure Quality Worst");

		// Elementary sorting (bubble sorting)
		boolean iterate = true;
		// Each pass bubbles the next best element to position i, so only topQuantity passes are
		// needed. The loop stops early once a pass makes no swap.
		for (int i=0; i<topQuantity && iterate; i++)
		{
			iterate = false;
			for (int j=overallQuantity-2; j>=i; j--)
			{
				qualityData = qualityArr[j+1];
				qualityData2 = qualityArr[j];
				
				if ((worstMode && (qualityData.quality < qualityData2.quality)) ||
					(!worstMode && (qualityData.quality > qualityData2.quality)))
				{
					qualityArr[j] = qualityData;
					qualityArr[j+1] = qualityData2;
					iterate = true;
				}
			}
		}
		
		return topQuantity;
	}
	
	/**
	 * Removes the bottom data from the incoming DOM and leaves only the top ones.
	 * @param data - The XML DOM
	 * @param qualityArr - the array of MonitorQualityData
	 * @param topElements - the number of top elements to keep
	 * @return Document - the result DOM
	 */
	private Document removeBottomData(Document data, MonitorQualityData[] qualityArr, int topElements)
	{
		Element flatview = (Element)data.getElementsByTagName("FlatView").item(0);
		int size = qualityArr.length;
		
		// Every row is removed first, then only the kept rows are appended in sorted order. Rows
		// are assumed to be direct children of the first FlatView.
		for (int i = size-1; i>=0; i--)
		{
			// Remove all rows
			flatview.removeChild(qualityArr[i].row);
		}
		for (int i=0; i<topElements; i++)
		{
			flatview.appendChild(qualityArr[i].row);
		}
		return data;
	}
	
	/**
	 * A class that contains the data from one row of the incoming XML
	 */
	private static class MonitorQualityData
	{
		public Element row;
		public double quality;
		
		/**
		 * Constructor
		 * @param row
		 * @param qualityIndex
		 */
		public MonitorQualityData(Element row, int qualityIndex)
		{
			this.row = row;
			NodeList rowLvalues = row.getElementsByTagName("LValue");
			// A non-numeric Estimation value, such as "n/a", throws NumberFormatException, and
			// doProcessData does not catch it.
			quality = Double.parseDouble(XMLUtil.getText(rowLvalues.item(qualityIndex)));
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return Double.toString(quality);
		}
	}
}
