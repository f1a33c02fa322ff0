package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.BBCache;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlockException;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.ActiveProfileHelper;
import com.melsaro.topaz.site.infra.TopazSiteConstants;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.reports.StepUnit;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.RDLFilterHelper;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Tag for executing Report Data Documents and calculating data of the report
 */

public class DataViewTag extends TagSupport
{

	//XML tags and attributes
	public static final String TAG_DATA_VIEW_SECTION = "DataView";
	public static final String TAG_PROFILE_FILTER = "ProfileFilter";
	public static final String ATT_PROFILE_ID = "ProfileId";
	public static final String TAG_ID_ATTRIBUTE = "tagId";	
	public static final String TAG_BB_NAME = "bbName";
	public static final String TAG_BB_TITLE = "bbTitle";
	public static final String TAG_BB_KEY = "bbKey";
	public static final String TAG_BB_FLAGS = "bbFlags";
	public static final String ADD_COLOR_LOOKUP = "addColorLookup";

	public static final String XML_YES = "yes";
	public static final String XML_NO = "no";
	public static final String XML_ACTION = "action";
	public static final String XML_USE_CONF_PROPERTIES = "useConfProperties";
	public static final String XML_ADD = "add";	
	public static final String XML_OVERRIDE_ATTRIBUTES = "overrideAttributes";
	
	public static final String XML_REPLACE = "replace";
	public static final String XML_REMOVE = "remove";
	public static final String XML_REPLACE_FILTERS = "convertFilters";
	public static final String XML_IS_MODIFIED = "isModified";
	public static final String XML_MATCH_BY = "matchBy";
	public static final String XML_NAME = "name";
	public static final String XML_ATTRIBUTE = "attribute";
	public static final String XML_MATCH_ATTRIBUTES = "matchAttributes";
	public static final String XML_PROFILE_TYPE = "profileType";
	public static final String XML_CHANGE_FILTER_FROM = "sourceFilter";
    public static final String XML_USE_PAGING_HELPER = "usePagingHelper";
	public static final String XML_CHANGE_FILTER_TO = "destinationFilter";
	//String Attributes delimeter (delimeter between several attributes)
	public static final String ATTRIBUTES_DELIMETER = ",";
	
	public static final String UPDATE_IN_RUNTIME = "RUNTIME";
	//Action timeFrame value: the action takes the report's predefined time frame and start time
	//instead of the runtime step
	public static final String UPDATE_IN_RUNTIME_WITHOUT_NEXT_TIME_JUMP = "RUNTIME_WITHOUT_NEXT_TIME_JUMP";
	
	public static final String IF_CHECK_FOR_EXTREME_RESULTS = "checkIfToIgnoreExtremeValues";
	
	

	public static final String ATTR_PROCESS_DATA_HELPER_NAME = "processDataHelper";
	public static final String ATTR_MONITOR_NAME = "monitorName";
	public static final String ATTR_MEASUREMENT_NAME = "measurementName";
	public static final String ATTR_COLOR = "color";
	public static final String ATTR_PROFILE_NAME = "profileName";
	public static final String ATTR_SERVER_NAME = "serverName";
	public static final String ATTR_VIEW_BY = "viewBy";
    	public static final String ATTR_NORM_FACTOR = "factor";
    	public static final String LINE_WIDTH_NAME = "lineWidthName";
	public static final String ATTR_USES_AGGREGATED_DATA = "usesAggData";
	public static final String REPORT_ID = "reportId";
	public static final String DATA_VIEW_ID = "datViewTagId";
	public static final String REQ_DE_TIMEOUT = "deTimeout";
	public static final String ATTR_DE_TIMEOUT = "time_out";

	protected String m_reportId = null;	
	private boolean m_reportIdFromRequest = false;
	protected String m_tagId;
	private String m_cache = ""; // key of the generated BB in the BBCache, used to reuse it instead of recalculating

	protected boolean m_printerFriendly = false;
	protected boolean m_email = false;
	private String m_bbTitle = null;
	private boolean m_hideActions = false;

	protected long m_bbKey;
	protected String m_bbName;
	private int m_bbFlags;
	
	protected String m_dimensionGroup;
	protected ArrayList m_profileIdList;
	protected Element  m_inputDataElt;
	private Element m_chartDefinitionElt;
	protected ReportSettings m_clonedReportSettings;
	private Element m_dataViewElm;
	private int m_ifIgnoreExtremeResults;
	
	protected Log CAT = LogFactory.getEasyLog(this.getClass()); 
	private boolean m_displayHint = true;


	/**
	 * Constructor
	 */
	public DataViewTag()
	{
		m_tagId = TAG_DATA_VIEW_SECTION;
		// -1 has all bits set, so while no bbFlags attribute has been read, every flag test in
		// executeBB passes.
		m_bbFlags = -1;
		m_inputDataElt  = null;
		m_chartDefinitionElt = null;
		m_clonedReportSettings = null;
		m_ifIgnoreExtremeResults = TopazSiteConstants.INCLUDE_EXTREME_RESULTS;
	}

	/**
	 * Get tag identifier
	 * @return
	 */
	public String getTagId()
	{
		return m_tagId;
	}

	/**
	 * Set tag identifier
	 * @param tagId
	 */
	public void setTagId(String tagId)
	{
		m_tagId = tagId;
	}

	/**
	 * returns the BB name
	 * @return BB name
	 */
	public String getBbName()
	{
		return m_bbName;
	}	

	/**
	 * sets BB name
	 * @param bbName
	 */
	public void setBbName(String bbName)
	{
		m_bbName = bbName;
	}

	/**
	 * Get the Report ID of this data view
	 * @return report id
	 */
	public String getReportId()
	{
		return m_reportId;
	}

	/**
	 * Set the Report ID of this data view
	 * @param reportId
	 */
	public void setReportId(String reportId)
	{
		m_reportId = reportId;
		m_reportIdFromRequest = false;
	}
	
	/**
	 * Get the identifier of the created Report Building Block
	 * @return
	 */
	public String getBbKey()
	{
		try
		{
			Long l = new Long(0);
			return Long.toString(m_bbKey);
		}
		catch (Exception e)
		{
			return "-1";
		}
	}
	
	/**
	 * get printer friendly mode
	 * @return true if printer friendly mode is enabled
	 */
	public boolean getPrinterFriendly()
	{
		return m_printerFriendly;
	}
	
	/**
	 * Set Printer Friendly mode.
	 * This mode is not Print Friendly Report mode.
	 * This modes affects the data view calculation..
	 * Should be called by the UI.
	 * @param printerFrienly
	 */
	public void setPrinterFriendly(boolean printerFrienly)
	{
		m_printerFriendly = printerFrienly;
	}
	

	/**
	 * Get flags passed to BB
	 * @return
	 */
	public String getBbFlags()
	{
		return new Integer(m_bbFlags).toString();
	}

	/**
	 * Set flags passed to BB
	 * @param bbFlags
	 */
	public void setBbFlags(String bbFlags)
	{
		// An empty or non-numeric attribute throws NumberFormatException. In doStartTag that is
		// caught by the general handler and the tag skips its body.
		m_bbFlags = new Integer(bbFlags);
	}

	/**
	 * Create and Execute BB and calculatr data of the report
	 * @return
	 * @throws JspTagException
	 */
	public int doStartTag() throws JspTagException
	{
		try
		{
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			
			ResourceManager resourceManager = ResourceManager.getInstance();
			Resource resource = resourceManager.getResource("Strings");
			
			if (!TopazSiteUtilLib.generateReport(request))
			{
				// The request attribute makes the message and cache clear happen once per request,
				// even when a page holds several data view tags.
				if (!Boolean.TRUE.equals(request.getAttribute(
						"click.to.generate.message.displayed")))
				{
					// clear the BB cache of the session
					BBCache.clear(request.getSession(false));
					if (this.isDisplayHint()){
						JspWriter out = pageContext.getOut();
						out.print(resource.getString("click.to.generate"));
					}
					request.setAttribute("click.to.generate.message.displayed",
							Boolean.TRUE);
				}
				return SKIP_BODY;
			}			
			m_printerFriendly = TopazSiteUtilLib.isPrinterFriendly(request);
			m_email = TopazSiteUtilLib.isEmailMode(request);
			//should email links and actions be hidden
			m_hideActions = TopazSiteUtilLib.shouldHideActions(request);
		
			if (m_reportId == null || m_reportIdFromRequest)
			{
				m_reportId = request.getParameter("reportName");
				m_reportIdFromRequest = true;
			}

			pageContext.setAttribute(REPORT_ID, m_reportId);
			pageContext.setAttribute(DATA_VIEW_ID, m_tagId);
			
			ReportsManager repMgr = ReportsManager.getInstance();
			Document doc = repMgr.getReportDef(m_reportId);
			//updating filters in custome report
			RDLFilterHelper.PermissionFilterInfo filterInfo=null;
			// The settings are cloned because this tag changes time frames and other values, and
			// those changes must not reach the settings returned by ReportsManager.
			m_clonedReportSettings = (ReportSettings)repMgr.getReportSettings(m_reportId, request).clone();
			
			m_dataViewElm = (Element)(doc.getElementsByTagName(m_tagId).item(0));
			if (repMgr.isCustomReport(m_reportId))
			{
				ManagementProxy mp = new ManagementProxy(request);
				// The data view is deep-cloned before its filters are updated, so the report
				// definition held by ReportsManager is not modified.
				Element clonedDataView = (Element)m_dataViewElm.cloneNode(true);
				filterInfo = RDLFilterHelper.updateStaticFilters(clonedDataView,mp);
				// From here on the cloned data view with the updated filters is used
				m_dataViewElm = clonedDataView;
				
			}
		
			m_bbName = getBBName(m_dataViewElm);
			String bbTitle = m_dataViewElm.getAttribute(TAG_BB_TITLE);

			if(bbTitle != null && bbTitle.length() > 0)		
			{
				try
				{	
					// If we have a bbTitle and this report is a Custom report
					// so it does No have resources for this string
					// just use it as is
					if (repMgr.isCustomReport(m_reportId))
					{
						m_bbTitle = bbTitle;
					}
					else
					{
						// For built-in reports bbTitle is a resource key. If the key is missing,
						// the raw key is used as the title.
						m_bbTitle = resource.getString(bbTitle);
					}
				}
				catch (MissingResourceException e)
				{
					CAT.error("Dataview tag: Missing resource error." ,e);
					m_bbTitle = bbTitle;					
				}
			}
		
			/* start profile processing */
			m_inputDataElt = (Element)(m_dataViewElm.getElementsByTagName("InputData").item(0));
		
			if (m_inputDataElt != null)
			{
				/*
				 * The profile id list is calculated only if the data view
				 * has input data.
				 */
				m_profileIdList = getProfileIdListFromDataView(request, repMgr);
				
				/* get BB flags for the current Report Building Block */
				setBbFlags(m_dataViewElm.getAttribute(TAG_BB_FLAGS));
			}
										
			/*get Dimension Group (report type): Application, Business and etc*/
			NodeList dimensionGroupNodeList = null;			
			m_dimensionGroup = null;
			dimensionGroupNodeList = m_dataViewElm.getElementsByTagName("DimensionGroup");
			if(dimensionGroupNodeList.getLength() != 0)
			{
				// The first DimensionGroup's first child must be a text node. An empty element
				// throws here.
				m_dimensionGroup = dimensionGroupNodeList.item(0).getFirstChild().getNodeValue();
			}			
						
			NodeList chartDefNodeList = m_dataViewElm.getElementsByTagName("ChartDefinition");
			if (chartDefNodeList != null)
			{
				m_chartDefinitionElt = (Element)chartDefNodeList.item(0);				
			}			
			if(m_chartDefinitionElt != null)
			{
				//work on a clone so that the original element is not changed
				m_chartDefinitionElt = (Element)m_chartDefinitionElt.cloneNode(true);
			}				


			String sIfToCheckForExtremeValues = m_dataViewElm.getAttribute(IF_CHECK_FOR_EXTREME_RESULTS);
			if(sIfToCheckForExtremeValues.equals("true"))
			{
				// m_profileIdList is still null when there is no InputData, and it is passed on as
				// is.
				m_ifIgnoreExtremeResults = ActiveProfileHelper.getIfIgnoreExtremeResults(m_profileIdList, new ManagementProxy(request));		
			}

			// This must run after the profile list, flags, dimension group and chart definition
			// are set above, because executeBB reads all of them.
			executeBBWithCache();

			// Putting the report settings in the request
			request.setAttribute("REPORT_SETTINGS", m_clonedReportSettings);

			return EVAL_BODY_INCLUDE;
		}
		catch (TopazSiteException e)
		{
			// A TopazSiteException is not logged here. The data view is then rendered without its
			// body.
			return SKIP_BODY;
		}
		catch (Exception e)
		{
			CAT.error("Exception occured while executing data view tag" , e);
			return SKIP_BODY;
		}
	}

	/**
	 * In printer friendly or email mode this method looks for the report
	 * building block (bb) in the bb cache. If it is not in the cache, it will
	 * run the bb. If the bb is found in the cache, it will be used as is
	 * instead of running it again.
	 * In any other mode the bb is run and added to the cache.
	 * 
	 * @return - Report building block to use.
	 * @throws TopazSiteException
	 */
	protected TopazSiteReportBuildingBlock executeBBWithCache() throws TopazSiteException
	{
		TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
		TopazSiteReportBuildingBlock topazSiteReportBuildingBlock;
			
		// If we are in printer friendly or email mode, search the existing BB in the cache.
		// If it is not found in the cache, run it as usual.
		if (m_printerFriendly || m_email)
		{
			// Try find the BB in the cache
			BBCache.BBItem bbItem = BBCache.getFromCache(pageContext, m_cache);
					
			if (bbItem == null)
			{
				// We didn't find the BB in the cache
				// Run it as usual
				
				CAT.info("Building block is not in cache - running as usual");
				topazSiteReportBuildingBlock = executeBB(bbMng);
			}
			else
			{
				// We found the BB in the cache
				
				/* Use the key of the cached bb */
				m_bbKey = bbItem.key;
				topazSiteReportBuildingBlock = bbItem.object;
				
				//reenter it
				bbMng.storeTopazSiteReportBuildingBlock(m_bbKey, topazSiteReportBuildingBlock, TopazSiteReportBuildingBlocksManager.getBBTimeout());
		
				//Add the key of the bb that we got
				pageContext.setAttribute(TAG_BB_KEY, new Long(m_bbKey).toString());
			}
		}
		else
		{			
			// Execute the BB as usual and put into the cache
			topazSiteReportBuildingBlock = executeBB(bbMng);
									
			// Putting the BB in the BB cache
			BBCache.addToCache(pageContext, m_cache, new BBCache.BBItem(m_bbKey, topazSiteReportBuildingBlock));
		}
		
		return topazSiteReportBuildingBlock;
	}


	/**
	 * Execute Report Building Block
	 * Run executeBB() and return the created Report Building Block. Does not use the BBCache. 
	 * @param bbMng
	 * @return
	 * @throws TopazSiteException
	 */
	protected TopazSiteReportBuildingBlock executeBB(TopazSiteReportBuildingBlocksManager bbMng) throws TopazSiteException
	{
		// executeBB sets m_bbKey, so it must run before the lookup. On the early-error returns the
		// BB still exists and is returned with its error set.
		executeBB();
		return bbMng.getTopazSiteReportBuildingBlock(m_bbKey);
	}

	/**
	 * Execute Report Building Block and calculate report settings
	 * Subclasses may override this method
	 * @throws TopazSiteException
	 */
	protected void executeBB() throws TopazSiteException
	{
		try
		{
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			Document chartDefDoc = null;
			TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
			m_bbKey = bbMng.createTopazSiteReportBuildingBlock(m_bbName, TopazSiteReportBuildingBlocksManager.getBBTimeout(), TopazSiteUtilLib.isOfflineReport(request), m_bbTitle);
			pageContext.setAttribute(TAG_BB_KEY, new Long(m_bbKey).toString());
			// IGNORE_EXTREME_RESULTS means extreme values are ignored, INCLUDE_EXTREME_RESULTS
			// means they are kept, and a mixed definition sets the BB's extreme values error and
			// stops before any data is requested.
			if(m_ifIgnoreExtremeResults == TopazSiteConstants.IGNORE_EXTREME_RESULTS)
			{
				bbMng.ignoreExtremeValues(m_bbKey, true);
			}
			else if(m_ifIgnoreExtremeResults == TopazSiteConstants.ERROR_EXTREME_VALUES_DEFINITION)
			{
				bbMng.ignoreExtremeValues(m_bbKey, false);
				bbMng.setError(m_bbKey, TopazSiteReportBuildingBlock.ERROR_EXTREME_VALUES_DEFINITION);
				CAT.error("error extreme results definition report :" + m_reportId + " data view: " + m_tagId);
				return;
			}
			else
			{
				bbMng.ignoreExtremeValues(m_bbKey, false);
			}

			// With no profiles the BB gets ERROR_NO_PROFILE and is never executed. The key was
			// already published to the page on the line above.
			if(m_profileIdList == null || m_profileIdList.size() == 0)
			{
				bbMng.setError(m_bbKey, TopazSiteReportBuildingBlock.ERROR_NO_PROFILE);
				return;
			}
			
			setQueryTime();
											
			/* Convert reportsettings to data engine XML */
			m_inputDataElt = getInputData(request, m_dataViewElm);
			addDETimeout(m_inputDataElt);
			
			String reportDefinition = XMLUtil.getXMLString(m_inputDataElt);
			String chartDefinition = null;

			/* getting Chart definition XML */
			if(((m_bbFlags & 8) != 0) || ((m_bbFlags & 2) != 0) || ((m_bbFlags & 4) != 0))
			{			

				if(m_chartDefinitionElt == null)
				{
					//no chart definition in the data view - create an empty one
					chartDefDoc = XMLUtil.newXMLDocument();
					Element chartDefEl = chartDefDoc.createElement("ChartDefinition");
					chartDefDoc.appendChild(chartDefEl);
					
					// set the chart name so that it is not empty
					chartDefEl.setAttribute("chartName",bbMng.getName(m_bbKey));
					
					m_chartDefinitionElt = chartDefDoc.getDocumentElement();
				}

				//indicates if "MouseOver" tooltip creation processing feature is used
				m_chartDefinitionElt.setAttribute("isUseOnMouseOverToolTip", String.valueOf(TopazSite.isMoveOverToolTip()));

				if(m_hideActions)
				{
					m_chartDefinitionElt = removeActions(m_chartDefinitionElt);
				}

				//support for printer friendly report			
				if (m_printerFriendly)
				{	
					//trying to get pfwidth
					String sAttributeValue = m_chartDefinitionElt.getAttribute("pfwidth");
            		
					if(sAttributeValue != null && !sAttributeValue.equals(""))
					{
						m_chartDefinitionElt.setAttribute("width", sAttributeValue);
					}
            		
					//trying to get pfheight
					sAttributeValue = m_chartDefinitionElt.getAttribute("pfheight");                
            		
					if(sAttributeValue != null && !sAttributeValue.equals(""))
					{
						m_chartDefinitionElt.setAttribute("height", sAttributeValue);
					}
				}
				

				if (isColorLookupNeeded())
				{
	                buildColorLookupTable();
				}

				m_chartDefinitionElt = updateChartRunTimeAttributes(m_chartDefinitionElt);
				chartDefinition = XMLUtil.getXMLString(m_chartDefinitionElt);
			}			

			bbMng.execute(m_bbKey, m_bbFlags, new TSSessionProxy(request), new ManagementProxy(request), 
			m_reportId, m_inputDataElt, reportDefinition, chartDefinition);	 
			
			updateExcelKeys(bbMng, m_bbKey, pageContext);
		}
		catch (TopazSiteReportBuildingBlockException e)
		{
			// The cause is dropped for BB exceptions, and the false flag is passed to the
			// TopazSiteException.
			throw new TopazSiteException("Failed execute BB in DataView tag", false );
		}
		catch (Exception e)
		{
			throw new TopazSiteException("Failed execute BB in DataView tag" ,e);				
		}
	}

	/**
	 * Update the excel keys page attribute and request attribute with the keys of the given bb
	 * @param bbMng the bb manager
	 * @param bbKey the key of the BB that it's subBBs keys are needed to be added to the excel keys set
	 * @param pageContext attribute of the currently executing jsp page
	 */
	public static void updateExcelKeys(TopazSiteReportBuildingBlocksManager bbMng, long bbKey, PageContext pageContext)
	{
		// Keys of this BB's sub-BBs are appended after keys from earlier tags on the page.
		// Duplicates are not removed: old {1,2} plus new {2,3} gives {1,2,2,3}.
		long[] excelKeys = bbMng.getBbKeys(bbKey);
		
		if (excelKeys != null && excelKeys.length > 0)
		{
			long[] oldKeys = (long[])pageContext.getAttribute("excelKeys");

			//new array to hold union of new keys and old keys
			if (oldKeys != null && oldKeys.length > 0)
			{
				long[] newExcelKeys = new long[oldKeys.length + excelKeys.length];
			
				//old keys
				System.arraycopy(oldKeys, 0, newExcelKeys, 0, oldKeys.length);
			
				//new keys
				System.arraycopy(excelKeys, 0, newExcelKeys, oldKeys.length, excelKeys.length);
			
				//initialize the union array to be the one to set
				excelKeys = newExcelKeys;
			}
			
			//set the used keys in the page and request scope
			pageContext.setAttribute("excelKeys", excelKeys);
			// The same array is stored in page and request scope, so later tags read back
			// everything gathered so far.
			pageContext.getRequest().setAttribute("excelKeys", excelKeys);
		} 
	}	

	public static Element removeActions(Element el)
	{
		//removing all the actions elements, from the last to the first
		NodeList actions = el.getElementsByTagName("Action");
        if(actions != null)
		{		
			int length = actions.getLength();
			
			// The NodeList is live, so removal goes from last to first to keep the remaining
			// indexes valid.
			for (int i = length - 1; i>= 0; --i)
			{
				Node action = actions.item(i);
				action.getParentNode().removeChild(action);
			}
		}
		return el;
	}

	private void addDETimeout(Element inputDataEl)
	{		
		String requestTimeout = pageContext.getRequest().getParameter(REQ_DE_TIMEOUT);
		int deTimeout;
		
		// An absent or unparsable deTimeout parameter falls back to
		// TopazSiteConstants.DATAENGINE_TIMEOUT.
		if (requestTimeout != null)
		{
			try
			{
				deTimeout = Integer.parseInt(requestTimeout);
			}
			catch (NumberFormatException nfe)
			{
				CAT.warn("Failed to parse de time out parameter from request: " + requestTimeout);
				deTimeout = TopazSiteConstants.DATAENGINE_TIMEOUT;
			}
		}
		else
		{
			deTimeout = TopazSiteConstants.DATAENGINE_TIMEOUT;
		}
		
		inputDataEl.setAttribute(ATTR_DE_TIMEOUT, String.valueOf(deTimeout));
	}
	
	protected Element getInputData(HttpServletRequest request, Element rdlDoc) throws TopazSiteException
	{
		Element rsInputDataElt = m_clonedReportSettings.inputData(request, m_dimensionGroup, m_profileIdList);
		// m_inputDataElt here is still the RDL InputData. The caller replaces it with the merged
		// result.
		Element merged = mergeInputData(rsInputDataElt, m_inputDataElt);
		
		// check if the given report type is J2EE, if it is, then ask the J2EE report settings object
		// to do the filter URLs that are defined in the UI
	
		ReportsManager repMan = ReportsManager.getInstance();
		String strRepType = repMan.getReportApplicationType(m_reportId);

		// The J2EE filter class is loaded by name and invoked by reflection, so this class has no
		// compile-time tie to it. Any failure becomes a TopazSiteException carrying only the
		// message text.
		if ("J2EE".equals(strRepType))
		{
			// add the J2EE runtime filters
		
			try
			{
				Class j2eeUpdateClass = Class.forName("com.melsaro.topaz.site.htmlhelpers.j2ee.J2eePerformanceInputDataUpdate");
				// The constructor must take (String, ArrayList, HttpServletRequest) in that order.
				// The Class objects are loaded once and kept in the static fields.
				Constructor constructor = j2eeUpdateClass.getConstructor(new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), arrayListClass != null ? arrayListClass : (arrayListClass = loadClass("java.util.ArrayList")), servletRequestClass != null ? servletRequestClass : (servletRequestClass = loadClass("javax.servlet.http.HttpServletRequest"))});
				Object j2eeUpdateObject = constructor.newInstance(new Object[]{m_reportId, m_profileIdList, request});
				Method addJ2eePerformanceRuntimeFilters = j2eeUpdateClass.getMethod("AddJ2eePerformanceRuntimeFilters", new Class[]{elementClass != null ? elementClass : (elementClass = loadClass("org.w3c.dom.Element"))});
				addJ2eePerformanceRuntimeFilters.invoke(j2eeUpdateObject, new Object[]{merged});
			}
			catch(Exception ex)
			{
				throw new TopazSiteException(ex.toString());
			}
		}
	
		return merged;		
	}
		
	/**
	 * Release bb 
	 */
	public int doEndTag() throws JspTagException
	{		
		TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
				
		// in order not to waste memory - delete DOM:
		bbMng.removeDOMDataFromBB(m_bbKey);
		
		return EVAL_PAGE;
	}

	/**
	 * Merge Report Settings INPUT DATA with INPUT DATA document included to RDL
	 * @param rsInputDataElt
	 * @param dvInputDataElt
	 * @return
	 */
	protected Element mergeInputData(Element rsInputDataElt, Element dvInputDataElt) throws TopazSiteException
	{
		if (dvInputDataElt != null) 
		{
			String dvTopParam = dvInputDataElt.getAttribute("top");

			// if the DVInputData has no top param then remove the "from" attribute of the ReportSettings
			if (dvTopParam.length() == 0)
			{
				if (rsInputDataElt.hasAttribute("from"))
				{
					rsInputDataElt.removeAttribute("from");
				}
			}

			// analyseElement mutates rsInputDataElt in place, so the returned element is the same
			// one that was passed in.
			analyseElement(rsInputDataElt, dvInputDataElt);				
		} 
		else 
		{
			return rsInputDataElt;
		}
		
		return rsInputDataElt;
	}

	/**
	 * @param rsInputDataElt - Report Settings element
	 * @param rdlInputDataElt - Current position on the RDL document
	 */
	private void analyseElement(Element rsInputDataElt, Element rdlInputDataElt) throws TopazSiteException
	{				
		String rdlAction = null;
		boolean useConfProp = false;
		WebSiteConfiguration wbc = WebSiteConfiguration.getInstance();
				
		NamedNodeMap rdlAttributeMap = rdlInputDataElt.getAttributes();

		//check attribute action. Supported values : add, replace, remove, convertFilters, addIfSingleFilter, overrideAttributes 
		Node rdlActionNode = rdlAttributeMap.getNamedItem(XML_ACTION);		
		if(rdlActionNode != null)
		{
			rdlAction = rdlActionNode.getNodeValue();
		}
		
		//check attribute useConfProperties - if set to yes - conf properties should be added
		String useCongPropStr = rdlInputDataElt.getAttribute(XML_USE_CONF_PROPERTIES);
		if(useCongPropStr.equals(XML_YES))
		{
			useConfProp = true;
		}

		if (rdlAction != null && rdlAction.equalsIgnoreCase(XML_ADD)) 
		{
			// isModified is set on the RDL element before cloning, so the copy carries it. Later
			// matching skips nodes that carry this flag, so an added element is never matched
			// again.
			rdlInputDataElt.setAttribute(XML_IS_MODIFIED, XML_YES);
			
			rsInputDataElt.appendChild(XMLUtil.cloneNode(rdlInputDataElt, rsInputDataElt.getOwnerDocument()));
			
			return;			
		}

		//start processing by matching attributes

		//check attribute matchBy. Supported values are: name/attribute 
		boolean matchByAttributes = false;
		
		Node matchByNode = rdlAttributeMap.getNamedItem(XML_MATCH_BY);

		//if attribute name or attribute does not exists matchNodes will contain nodes
		//that fits the match condition
		if(matchByNode != null)
		{
			String matchByVal = matchByNode.getNodeValue();
			// Any matchBy value other than attribute, ignoring case, means matching by element
			// name.
			if(matchByVal != null && matchByVal.equalsIgnoreCase(XML_ATTRIBUTE))
			{
				matchByAttributes = true;
			}
		}
				

		String[] matchAttributes = null;
		String matchAttributesVal;

		//in case match by : attribute - get the attributes to match
		if(matchByAttributes == true)
		{
			Node matchAttributesNode = rdlAttributeMap.getNamedItem(XML_MATCH_ATTRIBUTES);
			if(matchAttributesNode != null)
			{
				matchAttributesVal = matchAttributesNode.getNodeValue();		
				if(matchAttributesVal != null)
				{
					StringTokenizer tokenizer = new StringTokenizer(matchAttributesVal, ATTRIBUTES_DELIMETER);

					// Empty tokens are skipped. For example, "a,,b" gives two attributes.
					matchAttributes = new String[tokenizer.countTokens()];
					int i=0;					
					while(tokenizer.hasMoreTokens())
					{
						matchAttributes[i] = tokenizer.nextToken();
						i++;
					}
				}
			}
		}

		Vector matchNodes = new Vector();

		XPathProcessor xp = new XPathProcessor();
		// The search covers the whole owner document by tag name, not only the children of
		// rsInputDataElt.
		NodeList rsMatchedNodeList = rsInputDataElt.getOwnerDocument().getElementsByTagName(rdlInputDataElt.getNodeName());

		if(matchByAttributes == false)	
		{
			//in case that match is by element name we wull add all nodes to the matchNodes Vector
			for (int i=0; i<rsMatchedNodeList.getLength(); i++)
			{
				String isModified = null;
				Element rsMatchNode = (Element)rsMatchedNodeList.item(i);
				isModified = rsMatchNode.getAttribute(XML_IS_MODIFIED);
					
				// Nodes already added, replaced or overridden by earlier RDL elements are left out
				// of matching.
				if(isModified.length() == 0)
				{
					matchNodes.add(rsMatchNode);
				}
			}

		}
		else
		{
			//in case that matchByAttribute was set the matchNodes Vector will contain only els that fits
			//attribute match criteria
		
			boolean matchFound = false;

			for (int i=0; i<rsMatchedNodeList.getLength(); i++)
			{
				//start fit condition (by defaut we set matchFound to be true since we will check if it is false during attributes check)
				matchFound = true;

				Element rsMatchedNode = (Element)rsMatchedNodeList.item(i);

				// With matchBy attribute but no matchAttributes, this array is null and the loop
				// throws.
				for(int j=0; j<matchAttributes.length; j++)
				{	
					String rsAttrVal = rsMatchedNode.getAttribute(matchAttributes[j]);
					String rdlAttrVal = rdlInputDataElt.getAttribute(matchAttributes[j]);
					
					// getAttribute returns "" for a missing attribute, so an attribute absent on
					// both sides counts as a match. The compare ignores case.
					if( rsAttrVal == null || rdlAttrVal == null || rsAttrVal.equalsIgnoreCase(rdlAttrVal) == false)
					{
						matchFound=false;
						//one attribute that does not match is enough - continue with the next node
						break;
					}
				}
						
				//in case there is match
				if (matchFound == true)	
				{
					String isModified = null;
					isModified = rsMatchedNode.getAttribute(XML_IS_MODIFIED);
					
					//in case that the report setting element was not already modified
					if(isModified.length() == 0)
					{
						matchNodes.add(rsMatchedNode);
					}
				}
			}
		}
				
		if(rdlAction != null && rdlAction.equalsIgnoreCase(XML_REMOVE)==true)
		{	
			//if processing remove action
			for(int i=0; i<matchNodes.size(); i++)
			{
				// removeChild only works for direct children of rsInputDataElt. Matches deeper in
				// the document throw a DOMException.
				rsInputDataElt.removeChild((Node)matchNodes.elementAt(i));
			}
			return;
		}		

		if(rdlAction != null && rdlAction.equalsIgnoreCase(XML_REPLACE)==true)
		{
			//if processing replace action
		
			//Handles replace case
			for(int i=0; i<matchNodes.size(); i++)
			{
				rsInputDataElt.removeChild((Node)matchNodes.elementAt(i));
			}
											
			// The replacement is flagged as modified so that it cannot be matched again.
			rdlInputDataElt.setAttribute(XML_IS_MODIFIED, XML_YES);

			rsInputDataElt.appendChild(XMLUtil.cloneNode(rdlInputDataElt, rsInputDataElt.getOwnerDocument()));
			
			return;			
		}						

		if (rdlAction != null && rdlAction.equalsIgnoreCase(XML_REPLACE_FILTERS))
		{
			try
			{
				if(rdlInputDataElt.getNodeName().equalsIgnoreCase(TAG_PROFILE_FILTER) == false)
				{
					CAT.debug("can't apply " + XML_REPLACE_FILTERS + " : element name isn't " + TAG_PROFILE_FILTER );
					return;
				}

                String usePagingHelperFlag = rdlInputDataElt.getAttribute(XML_USE_PAGING_HELPER);
				String changeFilterFrom = rdlInputDataElt.getAttribute(XML_CHANGE_FILTER_FROM);
				String changeFilterTo = rdlInputDataElt.getAttribute(XML_CHANGE_FILTER_TO);

				if(changeFilterFrom.length() == 0 || changeFilterTo.length() == 0)
				{
					CAT.debug("can't apply " + XML_REPLACE_FILTERS + " : " + XML_CHANGE_FILTER_FROM + " and " + XML_CHANGE_FILTER_TO + " must be defined" );
					return;
				}

                PagingHelper pagingHelper = new PagingHelper();
                String top = ReportsManager.getInstance().getTop(m_tagId, m_reportId) ;
				HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
				Element profileFilter=(Element)xp.selectSingleNode(rsInputDataElt,"ProfileFilter");
                // On later pages of a paged report, the conversion saved in the session is reused
                // instead of converting the filters again.
                if ((!PagingHelper.ifFirstPage(request))  && !top.equalsIgnoreCase("") && (usePagingHelperFlag.equals(XML_YES)))
                {
                    //use the saved conversion from session
                    Vector filteredDimensions= pagingHelper.getPagedFilters(request, top);
	                addFilters(profileFilter,filteredDimensions, changeFilterFrom,  changeFilterTo);
	                return;
                }
                else
                {
                    Vector newDimensionValues = FiltersConvertorHelper.getConvertedFilters(profileFilter, changeFilterFrom, changeFilterTo, request);
                    //in case paging feature is needed - save the converted values and take the current page of them
                    if (!top.equalsIgnoreCase("") && (usePagingHelperFlag.equals(XML_YES)))
                    {
                        pagingHelper.saveReportHit( request, newDimensionValues, profileFilter.getAttribute("ProfileId"), changeFilterTo );
                        newDimensionValues=pagingHelper.getPagedFilters(request, top);

                    }
                    addFilters(profileFilter,newDimensionValues, changeFilterFrom,  changeFilterTo);
                    return;
                }
			}catch(TransformerException e)
			{
				CAT.error("can't apply " + XML_REPLACE_FILTERS);
				return;				
			}
		}	

		//if need to add children tags only if there is single filter applied on specific dimension
		if(rdlAction != null && rdlAction.equalsIgnoreCase("addIfSingleFilter") == true)
		{
			// The parent of the current RDL element is searched for the RDL ProfileFilter.
			doAddIfSingleFilterAction(rsInputDataElt, (Element)rdlInputDataElt.getParentNode(), rdlInputDataElt);
			return;
		}
		
		//if overrideAttributes action was specified -> change attribute of relevant element in profileSettings
		if(rdlAction != null && rdlAction.equalsIgnoreCase(XML_OVERRIDE_ATTRIBUTES) == true)
		{
			//in case there is not exactly one matched node print debug message
			if(matchNodes.size() != 1)
			{
				CAT.debug("InputData that was generated by reportsettings includes " + matchNodes.size() + 
				rdlInputDataElt.getNodeName() + " tags. Action : " + rdlAction);
			}
			
			for(int j=0; j<matchNodes.size(); j++)	
			{
				Element matchedNode = (Element)matchNodes.elementAt(j);
		
				for(int i=0; i<rdlAttributeMap.getLength(); i++)
				{
					String attrName = rdlAttributeMap.item(i).getNodeName();
					String attrValue = rdlAttributeMap.item(i).getNodeValue();
					// All RDL attributes are copied, including action, matchBy and
					// matchAttributes.
					matchedNode.setAttribute(attrName, attrValue);
				}				
				
				if(useConfProp == true)
				{
					addConfAttributes(matchedNode);
				}

				//when overriding attributes of the matched node - we need to mark that it is modified	
				matchedNode.setAttribute(XML_IS_MODIFIED, XML_YES);
			}
		}

		//analyse the RDL children against the first matched node
		if (matchNodes.size() > 0)
		{
			NodeList childsNodeList = rdlInputDataElt.getChildNodes();
			
			// Only the first matched node is used for the children. Further matches get the
			// attribute overrides only.
			Element rsElm = (Element)matchNodes.get(0);   //only the first matched node is used

			int numOfChildren = childsNodeList.getLength();
			for(int i=0; i<numOfChildren; i++)
			{
				Node child = childsNodeList.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					analyseElement(rsElm, (Element)child);
				}
			}
		}
	}
	
	
	//if need to add children tags only if there is single filter applied on specific dimension
	private void doAddIfSingleFilterAction(Element rsInputData, Element rdlInputData, Element rdlCurrentEl)
	{
		Element rsProfileFilter = (Element)rsInputData.getElementsByTagName("ProfileFilter").item(0);				
		Element rdlProfileFilter = (Element)rdlInputData.getElementsByTagName("ProfileFilter").item(0);
		String dimName = rdlCurrentEl.getAttribute("dimension_name");
		
		// An empty dimension name skips the report settings check but still checks the RDL filter,
		// where it matches only a DiscreteFilter whose dimension_name is also empty.
		if((dimName.length() > 0 && isSingleFilter(rsProfileFilter, dimName)) || isSingleFilter(rdlProfileFilter, dimName))
		{
			rdlCurrentEl.setAttribute(XML_IS_MODIFIED, XML_YES);
		
			rsInputData.appendChild(XMLUtil.cloneNode(rdlCurrentEl, rsInputData.getOwnerDocument()));
		}		
	}

	private boolean isSingleFilter(Element profileFilter, String dimName)
	{
		if (profileFilter == null) 
		{
			// no profile filter
			return false;
		}
		
		boolean success = false;
		NodeList discreteFilters = profileFilter.getElementsByTagName("DiscreteFilter");
		int numOfFilters = discreteFilters.getLength();
		
		for (int i = 0; i < numOfFilters; i++)
		{
			Element nextFilter = (Element)discreteFilters.item(i);
			String nextFilterDim = nextFilter.getAttribute("dimension_name");
			if (nextFilterDim.equals(dimName))
			{
				NodeList dataFilters = nextFilter.getElementsByTagName("DiscreteData");
				// A filter is single only if the first DiscreteFilter for the dimension has
				// exactly one DiscreteData element.
				if (dataFilters.getLength() == 1)
				{
					success = true;
				}
				break;
			}
		}
		return success;
	}

	private void addFilters(Element profileFilter, Vector filteredDimensions , String changeFilterFrom, String changeFilterTo)
    {
        try
        {

            // Only the first DiscreteFilter on the source dimension is removed, and the names are
            // compared ignoring case.
            int discreteFilterIndex = -1;
            XPathProcessor xp = new XPathProcessor();
            NodeList discreteFilters = xp.selectNodeList(profileFilter,"DiscreteFilter");

            //delete old filter
            for (int i=0; i<discreteFilters.getLength(); i++)
            {
                Element nextDisFilter = (Element)discreteFilters.item(i);
                if(nextDisFilter.getAttribute("dimension_name").equalsIgnoreCase(changeFilterFrom))
                {
                    nextDisFilter.getParentNode().removeChild(nextDisFilter);
                    break;
                }
            }

            //create element for the new filter
            Element newDisFilter = profileFilter.getOwnerDocument().createElement("DiscreteFilter");
            profileFilter.appendChild(newDisFilter);
            newDisFilter.setAttribute("dimension_name", changeFilterTo);
            // The new filter is appended last and holds one DiscreteData per converted entry, each
            // holding the entry's numeric ID.
            newDisFilter.setAttribute("selected","yes");


            //add values of the new filter
            for (int j = 0; j < filteredDimensions.size() ; j++)
            {
                int sID = ((FiltersConvertorHelper.PagedSessionDataEntry)filteredDimensions.get(j)).getID();

                Text textNode = profileFilter.getOwnerDocument().createTextNode(String.valueOf(sID));
                 
                Element newElement=newDisFilter.getOwnerDocument().createElement("DiscreteData");
                newElement.appendChild(textNode);
                newDisFilter.appendChild(newElement);
            }
        } catch (TransformerException ex) {
            // The exception is logged without its cause, and the filter is left as built so far.
            CAT.error("failed  to add new filters");
        }

    }

	private void buildColorLookupTable() throws TopazSiteException
	{
		try
		{
			String viewByDimId = getViewByDimId();
			TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
			bbMng.setViewByDimId(m_bbKey, viewByDimId);

			ManagementProxy managementProxy = new ManagementProxy((HttpServletRequest)pageContext.getRequest());
			//get the info of all the profiles in the list
			Vector profIds = new Vector(m_profileIdList.size());
			for(int i=0; i<m_profileIdList.size(); i++)
			{
				profIds.add(m_profileIdList.get(i).toString());		
			}
			Vector profiles = managementProxy.getProfilesInfo(profIds, m_dimensionGroup,(HttpServletRequest)pageContext.getRequest());
            		// Only the first profile's dimension values are used for the lookup table. An
            		// empty profile list makes this throw, and the error is rethrown as a
            		// TopazSiteException.
            		Profile profile = (Profile)profiles.elementAt(0);
			Vector dimValues = profile.getDimension(viewByDimId);
			
			Element lookupTable = m_chartDefinitionElt.getOwnerDocument().createElement("LookupTable");
			HashMap dimIdDimValue = new HashMap(dimValues.size());

			//profile type AIM_PROFILE_TYPE: every dimension value keeps its own color, even if it
			//is already used
			if (profile.getProfileType()==ManagementProxy.AIM_PROFILE_TYPE)
			{
				for (int i = 0; i < dimValues.size(); i++)
				{
					Dimension dim = (Dimension)dimValues.elementAt(i);

					Element lookupEntry = m_chartDefinitionElt.getOwnerDocument().createElement("LookupEntry");
					String dimValId = dim.getValId();
					String color = dim.getColor();
					if (color==null || color.length()==0)
					{
						color = ReportsManager.getDimValColor(dimValId);
						dim.setColor(color);
					}
					lookupEntry.setAttribute("id", dimValId);
					lookupEntry.setAttribute("color", color);
					lookupTable.appendChild(lookupEntry);
					m_chartDefinitionElt.appendChild(lookupTable);
				}
				// Profiles are handed to the BB only after their colors are set, so the BB sees
				// the same colors as the lookup table.
				bbMng.setProfilesInfo(m_bbKey, profiles);
				return;
			}

			HashMap dimColors = new HashMap(dimValues.size());
			ArrayList dimWithoutColor = new ArrayList(); // dimensions whose color is already taken
			for (int i = 0; i < dimValues.size(); i++)
			{
				Dimension dim = (Dimension)dimValues.elementAt(i);
				String dimValId = dim.getValId();
				String color = dim.getColor();
				if (color==null || color.length()==0)
				{
					color = ReportsManager.getDimValColor(dimValId);
				}

				// The first dimension to claim a color keeps it. Later dimensions with the same
				// color are deferred and recolored in the second loop, so the order of dimValues
				// decides who keeps the original.
				if (dimColors.get(color)!=null)
					dimWithoutColor.add(dim); // If we have the color in dimColors add this dim to dimWithoutColor
				else
				{
					dim.setColor(color);
					dimColors.put(color,dim);
					addColorToLookupTable(dimValId, color, lookupTable);
				}
			}

			for (int i = 0; i < dimWithoutColor.size(); i++)
			{
				Dimension dim = (Dimension)dimWithoutColor.get(i);
				String dimValId = dim.getValId();
				String color = dim.getColor();
				boolean colorFound = false;

				// Each deferred dimension tries up to size candidate colors, keyed by its id with
				// the counter appended as text. For id "17" and 3 values the keys are "171", "172"
				// and "173". The first color not yet in dimColors is taken.
				for (int j=1; j < dimValues.size()+1; j++)
				{
					color = ReportsManager.getDimValColor(dimValId+j);
					if (dimColors.get(color)==null)
					{
						dimColors.put(color,dim);
						dim.setColor(color);
						colorFound = true;
						break;
					}
				}
				// If every candidate collides, the dimension falls back to its default color, so
				// two entries can share a color.
				if (!colorFound)
				{
					color = ReportsManager.getDimValColor(dimValId);
					dim.setColor(color);
				}
				addColorToLookupTable(dimValId, color, lookupTable);
			}
			
			bbMng.setProfilesInfo(m_bbKey, profiles);
		}
		catch (Exception e)
		{
			CAT.error("Failed to build colors lookup xml", e);
			throw new TopazSiteException("Failed to build colors lookup xml", e);
		}
		
	}


	private void addColorToLookupTable(String id, String color, Element lookupTable)
	{
		Element lookupEntry = m_chartDefinitionElt.getOwnerDocument().createElement("LookupEntry");
		lookupEntry.setAttribute("id",id);
		lookupEntry.setAttribute("color",color);
		lookupTable.appendChild(lookupEntry);
		m_chartDefinitionElt.appendChild(lookupTable);
	}


	private void setUserInfo(Element chartDefinition) throws TopazSiteException
	{
    	try
		{
        	//set user name for Navigation Bar presentation
        	NodeList userInfoNodeList = chartDefinition.getElementsByTagName("UserInfo");
        	Element userInfo = null;
        			
        	if(userInfoNodeList == null || userInfoNodeList.getLength() == 0)
        	{   
            	userInfo = chartDefinition.getOwnerDocument().createElement("UserInfo");
				chartDefinition.appendChild(userInfo);
        	}    
        	else
        	{
            	userInfo = (Element)userInfoNodeList.item(0);
        	}
    	
        	ManagementProxy managementProxy = new ManagementProxy((HttpServletRequest)pageContext.getRequest());
        	UserSettings us = managementProxy.getUserSettings();

        	//set user name
        	String userName = us.getUserName();
        	userInfo.setAttribute("userName", userName);

        	//set the language if not already set
        	if(userInfo.getAttribute("language") == null || userInfo.getAttribute("language").equalsIgnoreCase(""))
            	userInfo.setAttribute("language", us.getUserLocale().getLanguage());

        	//set the country if not already set
        	if(userInfo.getAttribute("country") == null || userInfo.getAttribute("country").equalsIgnoreCase(""))
            	userInfo.setAttribute("country", us.getUserLocale().getCountry());

        	//set the dateFormat if not already set
			if(userInfo.getAttribute("dateFormat") == null || userInfo.getAttribute("dateFormat").equalsIgnoreCase(""))
        	{
            	Step step = m_clonedReportSettings.getStep();
            	// Hour and minute steps use pattern style 2. Every other step unit uses style 3.
            	if (step.getUnit() == StepUnit.HOUR || step.getUnit() == StepUnit.MINUTE)
            	{
                	userInfo.setAttribute("dateFormat", LocalTopazDateFormat.getTopazDatePattern(us.getUserLocale(), 2));
            	}
            	else
            	{
            		userInfo.setAttribute("dateFormat", LocalTopazDateFormat.getTopazDatePattern(us.getUserLocale(), 3));
            	}
        	}
		}
		catch (Exception e)
		{
    		throw new TopazSiteException("Failed to set user info", e);			
		}
	}


	private void setActions(Element chartDefinition) throws TopazSiteException
	{
		if(chartDefinition == null)
		{
			return;
		}

		NodeList actionList = chartDefinition.getElementsByTagName("Action");
					
		int actionLength = actionList.getLength();
		if(actionLength == 0)
		{
			return;		
		}
		
    	Step step = m_clonedReportSettings.getStep();
    	String predefinedTimeFrame = m_clonedReportSettings.getPredefinedTimeFrame();

		for(int ac=0; ac<actionLength; ac++)
		{
			try
			{
				Element actionElt = (Element) actionList.item(ac);

				// Set timeFrameUnit and timeFrameValue only if timeFrame attribute is set to
				// "RUNTIME".
				String timeFrame = actionElt.getAttribute("timeFrame");
								
				// the actions take the report's step if the timeFrame is "RUNTIME"
				if(timeFrame != null && timeFrame.equalsIgnoreCase(UPDATE_IN_RUNTIME))
				{
					actionElt.setAttribute("timeFrameUnit", step.getUnit().getUnitName());
					actionElt.setAttribute("timeFrameValue", Integer.toString(step.getAmountOfUnits()));
				}
			
				if(timeFrame != null && timeFrame.equalsIgnoreCase(UPDATE_IN_RUNTIME_WITHOUT_NEXT_TIME_JUMP))
				{
					// A custom predefined time frame cannot be reused, so timeFrame is cleared.
					// Otherwise the action gets the predefined frame with value 1 and the report's
					// start time.
					if(predefinedTimeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_CUSTOM) == false)
					{			
						actionElt.setAttribute("timeFrameUnit", predefinedTimeFrame);
						actionElt.setAttribute("timeFrameValue","1" );
						actionElt.setAttribute("timeFrame",predefinedTimeFrame);
						
						Calendar startCal = Calendar.getInstance();
						startCal.setTime(m_clonedReportSettings.getStartTime());
						
						actionElt.setAttribute("startTime", StringFormat.getStartTime(startCal));
					}
					else
						actionElt.setAttribute("timeFrame","");
	    		}			

                String requestFields = actionElt.getAttribute("requestFields");
                // getAttribute never returns null, so this branch always runs. An empty value sets
                // nothing.
                if (requestFields != null)
                {
                    ManagementProxy managementProxy = new ManagementProxy((HttpServletRequest)pageContext.getRequest());
                    // RUNTIME takes the view-by dimension. Its attributes are set only if a name
                    // is found for it.
                    if (requestFields.equalsIgnoreCase("RUNTIME"))
                    {
                        String measId = getViewByDimId();
                        String measurementName = ManagementProxy.getDimensionName(measId);
                        if( measurementName != null )
                        {
                            actionElt.setAttribute("requestIds", measId);
                            actionElt.setAttribute("requestFields", measurementName);
                        }
                    }
					else if(requestFields.equalsIgnoreCase("") == false)
					{
						StringTokenizer requestFieldsTokens = new StringTokenizer(requestFields,",");
						String requestIds = "";	
						int tokenCount = requestFieldsTokens.countTokens();						
						boolean success = true;
						
						for(int i=0; i<tokenCount; i++)
						{
							String requestField = requestFieldsTokens.nextToken();
							
							//get dimension id
							String dimId = ManagementProxy.getDimensionId(requestField);
							
							if (dimId == null)
							{
								success = false;
							}
							// A field with no dimension id still adds "null" to the string, but
							// then success is false and requestIds is not set. For example, "a,b"
							// maps to "12,34" only when both ids exist.
							requestIds = requestIds + dimId;
							if(i != tokenCount-1)//coma is not needed after the last field
							{
								requestIds = requestIds + ",";
							}
						}
						if(success == true)
						{
							actionElt.setAttribute("requestIds", requestIds);
						}
							
					}		
                }
			}
			catch (Exception e)
			{
				// A failing action is logged and skipped, and the other actions are still
				// processed.
				CAT.error("Failed to set actions", e);
			}
		}
	}	

	protected ArrayList getProfileIdListFromDataView(HttpServletRequest request, ReportsManager repMgr, Element dataView)
	{
		int profileId = -1;
		ArrayList arr = new ArrayList();

		/* Take the static profiles of the data view, or else the active profiles */
		try
		{
			NodeList staticProfilesNL = dataView.getElementsByTagName("ProfileFilter");

      		boolean staticProfileFilterFound = false;
       		if(staticProfilesNL.getLength() > 0)
       		{
           		for(int i=0; i < staticProfilesNL.getLength(); i++)
           		{
    				Element profileElem = (Element)staticProfilesNL.item(i);
    				String profileIdStr = profileElem.getAttribute(ATT_PROFILE_ID);
					            				
    				// All ProfileFilter elements with a ProfileId are collected. Active profiles
    				// are used only if none has one.
    				if(profileIdStr.length() != 0)
    				{
                        staticProfileFilterFound =true;
    					// A non-numeric ProfileId ends the collection. It is logged and the ids
    					// gathered so far are returned.
    					profileId = Integer.parseInt(profileIdStr);
    					CAT.debug("Static profile found: " + profileId); 
    					arr.add(new Integer(profileId));
    				}
                }
        	}
            
            if (!staticProfileFilterFound)
            {
    			String reportName = request.getParameter("reportName");
				ManagementProxy managementProxy = new ManagementProxy(request);
				// The multi-selection flag and active profile are looked up by the request's
				// reportName parameter, not by m_reportId.
				if(repMgr.getMultiSelectionFlag(reportName))
				{
					arr = getUserActiveProfileList(dataView, managementProxy);
				}
				else
				{
					profileId = repMgr.getActiveProfile(reportName, request);
					CAT.debug("Active profile found: " + profileId);
					// -1 means there is no active profile, which leaves the list empty.
					if(profileId != -1) arr.add(new Integer(profileId));
				}
			}
		}
		catch (Exception e)
		{
			CAT.error("An exception occurred while trying to get profile ids according to ptofile type from RDL", e);
		}

		return arr;
	}


	private ArrayList getUserActiveProfileList(Element dataView, ManagementProxy managementProxy) throws Exception
	{
		String profileTypeStr = dataView.getAttribute(XML_PROFILE_TYPE);
		if(profileTypeStr != null && profileTypeStr.length() != 0)
		{
			String[] profileTypeIdsStr = StringUtils.split(profileTypeStr, ",");
			int profileTypeCnt = profileTypeIdsStr.length;
			
			ArrayList profileTypeIdIntegers = new ArrayList(profileTypeCnt);
			//add the valid profile type ids, starting from the last one
			for (int i=profileTypeCnt-1; i>=0; i--)
			{
				try
				{
					profileTypeIdIntegers.add(new Integer(profileTypeIdsStr[i]));
				}
				catch (NumberFormatException e)
				{
					CAT.error("Bad profile type identifier: " + profileTypeIdsStr[i], e);
				}
			}
			
			profileTypeCnt = profileTypeIdIntegers.size();
			int[] profileTypeIds = new int[profileTypeCnt];
			for (int i=profileTypeCnt-1; i>=0; i--)
			{
				profileTypeIds[i] = ((Integer)profileTypeIdIntegers.get(i)).intValue();
			}
			return managementProxy.getActiveProfiles(profileTypeIds);
		}
		else
		{
			// With no profileType on the data view, active profiles of all types are used.
			return managementProxy.getActiveProfiles(ManagementProxy.ALL_PROFILE_TYPES);
		}	
	}
		
	private ArrayList getProfileIdListFromDataView(HttpServletRequest request, ReportsManager repMgr)
	{
		return getProfileIdListFromDataView(request, repMgr, m_dataViewElm);
	}

    	public void setQueryTime()
	{
		if(m_inputDataElt == null) return;
		
		//a ContinuousFilter with requiredValue sets the time frame of the report settings
		NodeList nodeList = m_inputDataElt.getElementsByTagName("ContinuousFilter");					
		// Only the first ContinuousFilter counts. A requiredValue replaces the report's time frame
		// with one unit, ending steps units back (default 1), with the default drill-down step for
		// that unit.
		if(nodeList != null && nodeList.getLength() != 0)
		{
			Element continuousFilterElt = (Element)nodeList.item(0);
			String requiredValue = continuousFilterElt.getAttribute("requiredValue");
			if(requiredValue != null && requiredValue.equalsIgnoreCase("") == false)
			{
				String sStepsBack  =  continuousFilterElt.getAttribute("steps");
				HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

				int istepBack;

				if(sStepsBack == null || sStepsBack.equalsIgnoreCase(""))
				{
					istepBack = 1;
				}
				else
				{
					// A non-numeric steps value throws NumberFormatException, which executeBB
					// wraps.
					istepBack = Integer.parseInt(sStepsBack);
				}
				
				Step ago = new Step(StepUnit.valueOf(requiredValue),istepBack);
				Step timeFrame = new Step(StepUnit.valueOf(requiredValue),1);
				Step step = Step.getDefaultDrillDownStep(timeFrame.getUnit().getUnitName());
				
				m_clonedReportSettings.updateCustomTimeFrame( timeFrame, ago, step, request);
				
				// requiredValue must be a StepUnit constant name. valueOf throws for any other
				// text and matches letter case exactly.
				m_clonedReportSettings.setPredefinedTimeFrame(requiredValue);
			}
		}
	}

	
	//the view by field ID is taken from one of the following:
	//1) from RDL (<Measurement> tag)
	//2) from report settings
	private String getViewByDimId() throws TopazSiteException
	{		
		String viewByDimId = null;
		NodeList measNodeList = m_inputDataElt.getElementsByTagName("Measurement");					
		if(measNodeList != null && measNodeList.getLength() != 0)
		{
			Element measElm = (Element)measNodeList.item(0);		
			String viewByDimName = measElm.getAttribute("dimension_name");			
			if(viewByDimName != null)
			{
				// A Measurement with no dimension_name gives "", which is still looked up. Only a
				// null id falls back to the report settings.
				viewByDimId = ManagementProxy.getDimensionId(viewByDimName);
			}		
		}
		if(viewByDimId == null)
		{
			// The fallback takes the first measurement of the dimension group.
			viewByDimId = m_clonedReportSettings.getMeasurements(m_dimensionGroup)[0];
		}
		return viewByDimId;
	}

	private boolean isColorLookupNeeded()
	{
		//add <LookupTable> section to data-view chart definition
		String buildColorLookup = m_chartDefinitionElt.getAttribute(ADD_COLOR_LOOKUP);
        //the property is seted from RDL
       	if ( buildColorLookup!=null && buildColorLookup.length()!=0 )
        {
            // Only "yes", ignoring case, turns the lookup table on. An absent attribute turns it
            // off.
            if ( buildColorLookup.equalsIgnoreCase("yes") ) return true;
            else return false;
        }
        return false;
	}
	
	protected Element updateChartRunTimeAttributes(Element chartDefinition) throws TopazSiteException
	{
		//update startTime (resolve RUNTIME statement) - it must correspond to the actual start time that was used to calculate the charts
		String startTime = chartDefinition.getAttribute("startTime");
		// The check runs only when the attribute says RUNTIME in any letter case. Any other
		// non-empty value is passed through unchanged.
		if(startTime.length() > 0 && startTime.equalsIgnoreCase(UPDATE_IN_RUNTIME))
		{
			//start time of the report settings, rounded down to the minute
			Date startDate = m_clonedReportSettings.getStartTime();
			long stratTimeMs = startDate.getTime();
			// The division is done on longs before conversion, so the value is already whole
			// minutes. For example, 90,500 ms becomes 1 minute and then 60,000 ms.
			double dStratTimeMsInMIn = stratTimeMs/(1000*60);
			double stratTimeMsInMIn = Math.floor(dStratTimeMsInMIn);
			stratTimeMs = ((long)stratTimeMsInMIn) * (1000*60);
			chartDefinition.setAttribute("startTime", String.valueOf(stratTimeMs));
		}
		//update endTime( resolve RUNTIME statement)
		String endTime = chartDefinition.getAttribute("endTime");
		if(endTime.length() > 0 && endTime.equalsIgnoreCase(UPDATE_IN_RUNTIME))
		{
        	//end time of the report settings
			Date endDate = m_clonedReportSettings.getEndTime();
			long endTimeMs = endDate.getTime();
			chartDefinition.setAttribute("endTime", String.valueOf(endTimeMs));
		}
		//update step ( resolve RUNTIME statement)
		String stepAtt = chartDefinition.getAttribute("step");
		if(stepAtt.length() > 0 && stepAtt.equalsIgnoreCase(UPDATE_IN_RUNTIME))
		{
			chartDefinition.setAttribute("step", m_clonedReportSettings.getStep().getUnit().getUnitName());
		}
	
		//Update Actions (resolve  UPDATE_IN_RUNTIME)in chart definition					
		setActions(chartDefinition);	
		setUserInfo(chartDefinition);

		return chartDefinition;
	}	
	
	protected String getBBName(Element dataView)
	{
		return m_dataViewElm.getAttribute("bbName");
	}	
	
	protected void addConfAttributes(Element inputData)
	{
		//adding sitescope configuration settings
		String only_rawdata_hours_Value = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.sitescope.only_rawdata_hours");
		String aggr_reasonable_diff_Value = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.sitescope.aggr_reasonable_diff");
		
		// These two diagnostic settings are copied onto the element under shorter names.
		inputData.setAttribute("only_rawdata_hours", only_rawdata_hours_Value);
		inputData.setAttribute("aggr_reasonable_diff", aggr_reasonable_diff_Value);
	}

	public String getCache()
	{
		return m_cache;
	}
	
	public void setCache(String cache)
	{
		m_cache = cache;
	}
	
	public boolean isDisplayHint()
	{
		return m_displayHint;
	}

	
	public void setDisplayHint(boolean displayHint)
	{
		this.m_displayHint = displayHint;
	}
	static Class loadClass(String className) 
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing core class is rethrown as NoClassDefFoundError, so callers need not catch
			// ClassNotFoundException.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}			
	static Class stringClass;
	static Class arrayListClass;
	static Class servletRequestClass;
	static Class elementClass;

}
