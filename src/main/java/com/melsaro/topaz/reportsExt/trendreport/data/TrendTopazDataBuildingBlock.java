/*
 * Fetches report data as a DOM from the Data Engine in execute, keeps it in m_domData, and then
 * passes itself to the site's building-block manager for processing. The DOM is the shared state.
 * getXMLData serializes it, setDOMData replaces it, and getDOMData parses the inherited data
 * string into it when none is held yet. The block reports one data fragment and one image.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlockException;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.proxies.DataEngineProxy;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Retrieves data from the Data Engine.
 */
public class TrendTopazDataBuildingBlock extends TopazSiteReportBuildingBlock
{
   protected static final Log LOG = LogFactory.getEasyLog(TrendTopazDataBuildingBlock.class);
   private Document m_domData;

   public TrendTopazDataBuildingBlock()
   {
      super();
      // params starts empty here, so report_definition_id must be put into it before execute runs,
      // or the id passed to the Data Engine is null.
      params = new Properties();
   }

   public void execute(int receivedFlags, TSSessionProxy sessionState, ManagementProxy managementProxy, 
         String reportId, Element reportDefinitionEl, String reportDefinition, String chartDefinition) 
      throws TopazSiteReportBuildingBlockException
   {
      // brings data from topaz using DataEngineProxy and hands it to the building blocks manager for processing
		UserTBP userTBP = sessionState.getUserTBP();
		String reportDefinitionID = null;

		reportDefinitionID = params.getProperty("report_definition_id");
		
      try
      { 
         // m_domData is set before processData is called, so the block handed to the manager
         // already holds the fetched data.
         m_domData = DataEngineProxy.getReportData(userTBP, reportDefinition, reportDefinitionID);
      }
      catch (Exception e)
      {
         LOG.error("Failed to get data engine data for trend bb", e);
         // On failure processing is skipped and the caller receives an exception.
         throw new TopazSiteReportBuildingBlockException("Failed to get data engine data for trend bb");
      }
      
      TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
		
      bbMng.processData(this ,sessionState);
   }

   public int getTotalNumberOfDataFragments(TSSessionProxy sessionState)
   {
      return 1;
   }

   public int getTotalNumberOfImages(TSSessionProxy sessionState)
   {
      return 1;
   }

   public String getDataFragment(int dataFragmentNumber, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
   {
      // Returns the inherited data string rather than the DOM, so it reflects whatever string was
      // set, independent of m_domData.
      return data;
   }

   public String getImageMap(int imageNumber, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
   {
      return null;
   }

   public String getXMLData(TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
   {
      // Requires a DOM to be held, and serializes only its document element.
      return XMLUtil.getXMLString(m_domData.getDocumentElement());
   }

   public Document getDOMData(TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException
	{
    if ((m_domData == null) && (data != null))
    {
      m_domData = XMLUtil.parseXMLString(data);
    }

    return m_domData;
	}
	
	public void setDOMData(Document doc)
	{
		m_domData = doc;
	}

}
