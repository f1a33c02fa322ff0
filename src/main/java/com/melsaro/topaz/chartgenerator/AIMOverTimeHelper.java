/*
 * Builds the tooltip text for one sample row of an over-time chart by reading the row's LValue
 * children at the same positions as the LValue names in the document's Header element.
 * getHeaderIndex maps a header name to its position. getToolTipText uses those positions to choose
 * between monitor title and logical name, resolves time-stamped cells through the tooltip info's
 * time map, and joins "title: value" lines. It adds a closing scale line when the row carries a
 * factor attribute.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AIMOverTimeHelper extends MultiMeasurementOverTimeChartGeneratorHelper
{
	public AIMOverTimeHelper() throws ChartGeneratorException
	{
	}

	protected String getToolTipText(Log LOG, ToolTipInfo toolTipInfo, Element sampleDataElm)
	{
		StringBuffer toolTipStrBuf = new StringBuffer();
		Element headerElement = (Element)sampleDataElm.getOwnerDocument().getElementsByTagName("Header").item(0);
		NodeList headerLValues = headerElement.getElementsByTagName("LValue");
		// The row values include the time & data values
		NodeList rowLValues = sampleDataElm.getElementsByTagName("LValue");
		// A position of -1 means the header is absent; when there is no title column, the logical
		// name's position stands in for it.
		int monitorNameIndex = getHeaderIndex("MonitorLogicalName Name", headerLValues);
		int monitorTitleIndex = getHeaderIndex("MonitorTitle Name", headerLValues);
		if(monitorTitleIndex == -1)
		{
		    monitorTitleIndex = monitorNameIndex;
		}
		int connectionNameIndex = getHeaderIndex("ConnectionName Name", headerLValues);
		
		// get the scale factor (if it exists)
		String normFactor = sampleDataElm.getAttribute("factor");
		
		for(int i=0; i<toolTipInfo.dataIndexes.length; i++)
		{
		    int lValueIndex = -1;
		    //use the monitor title only when the row has a real connection name and title
		    String data = null;
		    // The title column is swapped for the logical name when the connection is "default" or
		    // "n/a" or the title is "n/a". The value keeps the title's label, e.g. connection
		    // "default" shows the logical name under the title's heading.
		    if((toolTipInfo.dataIndexes[i] == monitorTitleIndex) && (connectionNameIndex  >= 0 ))
		    {
		        String connectionName = XMLUtil.getText((Element)rowLValues.item(connectionNameIndex));
		        String titleName = XMLUtil.getText((Element)rowLValues.item(monitorTitleIndex));
		        if(connectionName.equalsIgnoreCase("default") || connectionName.equals("n/a")
                        || titleName.equalsIgnoreCase("n/a"))
		        {
		            lValueIndex = monitorNameIndex;
		        }
		        else
		        {
		            lValueIndex = monitorTitleIndex;
		        }
		    }
		    else 
		    {
		        lValueIndex = toolTipInfo.dataIndexes[i];
		    }
			Node dataNode = rowLValues.item(lValueIndex);
			
			// A cell with a Time child is resolved through timeTTMap, keyed by its time text; an
			// unmatched time skips the whole entry, label included.
			Node timeNode = ((Element)rowLValues.item(lValueIndex)).getElementsByTagName("Time").item(0);
			if (timeNode != null)
			{
				String time = timeNode.getFirstChild().getNodeValue();
				data = (String)toolTipInfo.timeTTMap.get(time);
				if (data == null)
					continue;
			}
			else
				data = XMLUtil.getText(dataNode);

			
			// Values of "n/a" are left out, and a newline is written only between entries, so the
			// text never starts with a blank line.
			if(!data.equalsIgnoreCase("n/a"))
			{
				if(toolTipStrBuf.length() != 0)
				{
					toolTipStrBuf.append("\n");
				}
				toolTipStrBuf.append(toolTipInfo.dataTitels[i]).append(": ").append(doHTMLEncoding(data));
			}			
		}	

		// DOM getAttribute yields an empty string for a missing attribute, so rows without a
		// factor get no scale line.
		if(normFactor.length() > 0)
		{
			try
			{
				String strScale = m_Resource.getString("tool.tip.text.scale");
				toolTipStrBuf.append("\n").append(strScale).append(" ").append(normFactor);
			} 
			catch (Exception e)
			{
				LOG.error( e );
			}
		}	
		
		return toolTipStrBuf.toString();
	}
	
    /**
     * Linear, case-sensitive scan that returns the first matching position, or -1 when no header
     * text matches exactly.
     */
    public static int getHeaderIndex(String headerName, NodeList headearsList)
    {
        int numOfHeaders = headearsList.getLength();
    
        for(int i=0 ; i<numOfHeaders ; i++)
        {
            String curHeaderName = XMLUtil.getText(headearsList.item(i));
        
            if(curHeaderName.equals(headerName))
            {
                return i;
            }
        }
    
        return -1;
    }
}
