/*
 * Runs the parent's execute with fixed flags, then renders one chart per data fragment and stores
 * it in m_images under the fragment's index, which getImageMap reads back. Charting is skipped on
 * a timeout, when there is no data, or when ifToRunChartEngine refuses; the data string is dropped
 * when bit 1 of the caller's flags is clear.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.chartengine.Chart;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TopazSiteMultiPieReportBuildingBlock extends TopazSiteSimpleReportBuildingBlock {
	
	protected String chartDefinition;
	
	private Hashtable/*Chart*/m_images;
	
	public TopazSiteMultiPieReportBuildingBlock()
	{
		String chartDefinition=null; 
		dataFragmentationSize=1;
		dataDOM=null;
		data=null;
		imageBytes=null;
		imageMap=null;
		params=new Properties();
		m_images = new Hashtable();
	}
	
	public void execute(int receivedFlags, TSSessionProxy sessionState, ManagementProxy managementProxy,  String reportId, 
			Element reportDefinitionOverrideParamsEl, String reportDefinitionOverrideParams, String chartDefinition) 
	throws TopazSiteReportBuildingBlockException
	{
		this.chartDefinition=null;
		
		this.chartDefinition=chartDefinition;
		// Passes 1 in place of receivedFlags, so the parent runs with only that bit set; the
		// caller's own flags are applied afterwards in this method.
		super.execute(
                1, 
                sessionState, 
                managementProxy,
                reportId,
                reportDefinitionOverrideParamsEl, 
                reportDefinitionOverrideParams,
                chartDefinition);
		
		if (getError() == ERROR_TIMEOUT){
			return;
		}
			
		// With bit 1 clear, only the XML string is discarded; dataDOM stays and is still used for
		// the data check and the fragments.
		if((receivedFlags&1) == 0)
		{
			this.data=null;
		}
		
		if (!isContainsData(dataDOM))
		{
			this.setError(ERROR_NO_DATA);
			return;
		}
		if(!ifToRunChartEngine(receivedFlags))
		{
			return;
		}
    	TopazConfiguration topazConfiguration=TopazConfiguration.getInstance();

		// one chart per data fragment
		int numOfImages = getTotalNumberOfImages(sessionState);
		for (int i=0;i<numOfImages;i++)
		{
			// Each chart gets its own definition from addImageName with index i, so fragment 2 is
			// charted with definition index 2.
			String chartDefUpdated = addImageName(chartDefinition,i);
			Chart chartResult = getChart(sessionState, topazConfiguration, "KavaChart", getDataFragment(i,sessionState),chartDefUpdated,receivedFlags);
			// Boxed as Integer, the same form getImageMap uses to look it up.
			m_images.put(new Integer(i),chartResult);
		}
		
		
	}

	public String getImageMap(int imageNumber, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException{
		Chart chart = (Chart)m_images.get(new Integer(imageNumber));
		// Returns null for an index with no chart, for example when execute stopped before
		// charting.
		if(chart==null) return null;
		return chart.map;
	}
	
	public Object clone()
	{
		
		TopazSiteMultiPieReportBuildingBlock copy=new TopazSiteMultiPieReportBuildingBlock();
		copy.name=this.name;
		copy.data=this.data;
		copy.imageMap=this.imageMap;
		copy.imageBytes=this.imageBytes;
		copy.dataFragmentationSize=this.dataFragmentationSize;
		copy.params.putAll(this.params);
		copy.debugOn=this.debugOn;
		copy.configurationFilesDirectory=this.configurationFilesDirectory;
		copy.m_expirationTime=this.m_expirationTime;
		copy.chartDefinition=this.chartDefinition;
		// The copy shares the Chart objects themselves with the original; only the table is new.
		copy.m_images.putAll(this.m_images);
		if(dataDOM==null)
			copy.dataDOM=null;
		else if(data==null)
			copy.dataDOM=(Document)this.dataDOM.cloneNode(true);
		else{
			copy.dataDOM=XMLUtil.parseXMLString(data);
		}
		return copy;
	}
	
	public int getTotalNumberOfImages(TSSessionProxy sessionState){
		return getTotalNumberOfDataFragments(sessionState);
	}

	public String getXMLData(TSSessionProxy sessionState){
		// Returns null after an execute whose flags had bit 1 clear.
		return data;
	}
}
