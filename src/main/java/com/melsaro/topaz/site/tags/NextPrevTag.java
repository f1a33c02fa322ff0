package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.NavBarHandler;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.Calendar;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 *         This class is responsible for printing Next / Prev buttons at the top
 *         of the a FlatView table that presents report data. Each time the user
 *         clicks either Next / Prev, the counter that stores the current "page"
 *         user has reached is incremented or decremented by the amount of rows
 *         specified by (next > prev) or (prev > next) the "top" attribute in
 *         the input data element of the report's RDL section of type dataview.
 *         Also, if the logged in user has indicated to get dimension filters r
 *         elated report data then the equivalent filters based of that
 *         current "page" are accounted for when they to execution & displaying
 *         of the report.
 */
public class NextPrevTag extends TagSupport
{
	/**
	 * HTML string containing the next / prev button images (with their
	 * links), or null if no buttons should be displayed
	 */ 
	private String m_imagesPath = "";

	/**
	 * The name of the report read from "reportName"
	 */
	private String m_reportName = null;

	/**
	 * a flag indicating whether the data source returned an empty dataset
	 */
	private boolean m_isEmptyData = false;
    
    /**
     * A flag indicating whether we are in mail mode or not (set to true or
     * false if the method isEmailMode is called
     */
    private Boolean m_bEmailMode = null;
    
    /**
     * The target of next/prev button
     */
    private String m_target = "";
    
    /**
     * A flag indicating whether we are in printer friendly mode (set to true or
     * false if the method isPrinterFriendlyMode is called
     */
    private Boolean m_bPrinterFriendlyMode = null;
    
    /**
     * Name of the page section this tag is associated with; only declared here and not read
     * anywhere in this class.
     */
    public static final String TAG_NEXT_PREV_SECTION = "NextPrev";

    //Default "top" value if nothing else specified in a RDL file.
	public static final int TOP_DEFAULT = 20;
	
	static Class nextPrevTagClass;
	
	/**
	 * The class object is looked up by name once and cached in nextPrevTagClass, so the logger is
	 * bound to this class even if the lookup runs again.
	 */
	private static final Log CAT = LogFactory.getEasyLog(nextPrevTagClass == null ? (nextPrevTagClass = classForName("com.melsaro.topaz.site.tags.NextPrevTag")) : nextPrevTagClass);
	
	/**
	 * Tag start method. This handles the display printing of the following /
	 * prev buttons (including the mechanism that associates the users' click
	 * with a report retrieval requests.
	 */
	public int doStartTag() throws JspTagException
	{		  
	    // Both print modes are tested before any report work, so an e-mailed or printed report
	    // gets no buttons and no script, and the manager and session objects are never created.
	    HttpServletRequest request = ((HttpServletRequest)pageContext.getRequest());
	    // The tag instance may be reused, so buttons and the empty-data flag from an earlier use are
	    // dropped before any early return or failure below; doEndTag then prints nothing unless the
	    // buttons are rebuilt.
	    m_imagesPath = null;
	    m_isEmptyData = false;
		
	    // In email mode there is no need for next prev tag.
        // Do not print the next prev buttons if we are in e-mail mode or printer friendly. 
        if (TopazSiteUtilLib.isEmailMode(request) || TopazSiteUtilLib.isPrinterFriendly(request)) {
            return EVAL_BODY_INCLUDE;
        }
	    
		try
		{
			ReportsManager repMng = ReportsManager.getInstance();

			m_reportName = request.getParameter("reportName");

			TSSessionProxy tsSessionProxy = new TSSessionProxy(request);
			
			// The page size comes from the report definition; any lookup or parse failure falls
			// back to TOP_DEFAULT, so top is always a usable value.
			int top = getTopAttributeValue(repMng, m_reportName, pageContext);
			
			String index = request.getParameter("currentIndex");
			
			int indexInt;
			
			// currentIndex is 1-based; a missing or blank value means the first page. A
			// non-numeric value throws here, and the outer catch then logs it and renders nothing.
			if ((index != null) && !index.equalsIgnoreCase(""))
			{
				indexInt = Integer.parseInt(index);
			}
			else indexInt = 1;
			
			int nextIndex = 0;
            int prevIndex = 0;
			
			// prevIndex stays 0 on the first page. From page two on it is indexInt - top, for
			// example 21 - 20 = 1 and 41 - 20 = 21.
			if(indexInt > 1)
			{
				prevIndex = indexInt - top;
			}
			
            // The next index is always one page further on, for example 1 + 20 = 21, even when no
            // further page exists; getImagesPath decides whether Next is enabled.
            nextIndex = indexInt + top ;
			
			long bbKey;
			
			try
			{
				// bbKey must be a numeric string page attribute. A missing attribute passes null
				// to parseLong, which throws NumberFormatException and so ends in the same
				// TopazSiteException.
				bbKey = Long.parseLong((String)pageContext.getAttribute("bbKey"));
			}
			catch (NumberFormatException e)
			{
				throw new TopazSiteException("Failed to obtain bb key due to exception " + e.getMessage());
			}
			
	        TopazSiteReportBuildingBlocksManager topazSiteReportBuildingBlocksManager = (TopazSiteReportBuildingBlocksManager)(TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager"));
	        
	        if (topazSiteReportBuildingBlocksManager == null)
	        {
	            throw new TopazSiteException("Failed to get report building blocks manager");
	        }

	        Document xmlDoc = topazSiteReportBuildingBlocksManager.getDOMData(bbKey, tsSessionProxy);
	        
	        if (xmlDoc == null)  
	        {
	            throw new TopazSiteException("Failed to retrieve data fragment from rbb");
	        }
	        
	        // Only an empty first page hides the buttons completely. An empty later page still
	        // renders them so the user can page back.
	        if (TopazSiteReportBuildingBlocksManager.isEmptyData(xmlDoc) && indexInt == 1)
	        {
	            m_isEmptyData = true;
	            
	            return EVAL_BODY_INCLUDE;
	        }
	        
	        int rowNum = getRowNum(xmlDoc);
			
			// NOC-style custom reports always send paging events to the "NOC_Report" frame and
			// ignore the configured target.
			if(repMng.isCustomReport(m_reportName))
			{
				CustomReportsManager cusMan = CustomReportsManager.getInstance();
				ReportDefinitions repDef = cusMan.getCustomReportDefinitions(m_reportName);
				if (repDef != null && repDef.isNocStyle()) {
				    m_imagesPath = getImagesPath(top, indexInt, rowNum, "NOC_Report");
				}
				else {
				    m_imagesPath = getImagesPath(top, indexInt, rowNum, m_target);
				}
			}
			else
			{				
				m_imagesPath = getImagesPath(top, indexInt, rowNum, m_target);
			}
			
			 
			try
			{
		        JspWriter out = pageContext.getOut();
		        
		        // A null m_imagesPath means no buttons are wanted, so the script is not written
		        // either. The script string ends with its own closing script tag.
		        if (m_imagesPath != null)
		        {
			      out.write(" <script language=\"javascript\">");
			      out.write(addScriptFunction(prevIndex, nextIndex));
		        }
			}
			catch (Exception e)
			{
			    throw new TopazSiteException("Failed print output table due to exception " , e);
			}	
		}
	    
		catch (Exception e)
		{
			// Every failure is logged and swallowed, so the page goes on rendering without buttons
			// rather than failing.
			TopazSiteSystemOut.error(e);			
		}

		return EVAL_BODY_INCLUDE;
	}
	 
	
    /**
     * Adds the following/previous script function
     * 
     * @param prev
     *            Previous index
     * @param next
     *             Next index
     */
    private String addScriptFunction(int prev,int next) throws TopazSiteException
    { 
        StringBuffer res = new StringBuffer();
        // The generated NextPrev(action, target) function builds a ReportEvent and sends it
        // through drilldown. It relies on the page already defining ReportEvent and drilldown.
        res.append("\nfunction NextPrev(action,target)\n{").append("\n window.giveFocusToParent = false;\n").append("\n var ev = new ReportEvent();\n");
        
        HttpServletRequest request = ((HttpServletRequest)pageContext.getRequest());	
        //get different attributes from the report
        ReportsManager repoMam = ReportsManager.getInstance();
        ReportSettings rs = repoMam.getReportSettings(m_reportName, request);
        String ActiveFilters = NavBarHandler.getDimFilters(rs);
        String activeProfile = request.getParameter("filterProfileId");
        String reportName = request.getParameter("reportName");
        String destName = request.getParameter("destName");
        String locationName = request.getParameter("locationName");
        String measurementName = request.getParameter("measurementName");
        String startTime = request.getParameter("startTime");
        String maxAggregationType = NavBarHandler.getMaxAggregationType(request);
        
        Calendar startCal = Calendar.getInstance();
        // The start and end time come from the resolved report settings, not from the raw request,
        // so the page being moved to keeps the same time window.
        startCal.setTime(rs.getStartTime());
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(rs.getEndTime());
        Step step = rs.getStep();
        
        // Each field is emitted only when it has a non-empty value, so the event carries only the
        // parameters the current request carries.
        if((ActiveFilters != null) && !ActiveFilters.equalsIgnoreCase(""))
        {
        	res.append("ev.dimension=\"" + escapeJs(ActiveFilters) + "\";\n");
        }
        // The startTime request parameter only acts as a switch. The values written come from the
        // settings, and the end time is formatted with the same start-time formatter.
        if((startTime != null) && !startTime.equalsIgnoreCase(""))
        {
        	res.append("ev." + "startTime" + "=\"" + StringFormat.getStartTime(startCal) + "\";\n");
        	res.append("ev." + "endTime" + "=\"" + StringFormat.getStartTime(endCal) + "\";\n");
        	res.append("ev." + "stepUnit" + "=\"" + step.getUnit().getUnitName() + "\";\n");
        	res.append("ev." + "stepValue" + "=\"" + step.getAmountOfUnits() + "\";\n");
        }
    	if((activeProfile != null) && !activeProfile.equalsIgnoreCase(""))
    	{
    		res.append("ev.profile=\"" + escapeJs(activeProfile) + "\";\n");
    	}
    	if((reportName != null) && !reportName.equalsIgnoreCase(""))
    	{
    		res.append("ev.reportName=\"" + escapeJs(reportName) + "\";\n");
    	}
    	if((destName != null) && !destName.equalsIgnoreCase(""))
    	{
    		res.append("ev.destName=\"" + escapeJs(destName) + "\";\n");
    	}
    	if((locationName != null) && !locationName.equalsIgnoreCase(""))
    	{
    		res.append("ev.locationName=\"" + escapeJs(locationName) + "\";\n");
    	}
    	if((measurementName != null) && !measurementName.equalsIgnoreCase(""))
    	{
    		res.append("ev.measurementName=\"" + escapeJs(measurementName) + "\";\n");
    	}
    	
    	if (maxAggregationType != null) {
    		res.append("ev.").append("maxAggregationType").append('=').append('"').append(escapeJs(maxAggregationType)).append("\";\n");    		
    	}
    	
    	// appendCrumb=false keeps paging clicks from adding breadcrumb entries.
    	res.append("ev.appendCrumb=false;\n");
        res.append("if(typeof(target!='undefined') && target != null && target.length > 0){\n");
        res.append("ev.displayFrame=target;\n");
        res.append("}\n");
        
        // The prev branch is emitted only when prev >= 0, checked inside the script. On the first
        // page prev is 0, so it still sends currentIndex 0.
        res.append(
                    "\nif(action==\"prev\"&&").append(prev).append(">=0)\n{"            
        ).append(
                "\nev.currentIndex=\"").append(prev).append("\";"      
        ).append(
                "\n}").append(
                "\nelse if(action==\"next\")\n{").append(                             
                "\nev.currentIndex=\"").append(next).append("\";\n}").append("ev.restore=true;"
                
        ).append("\ndrilldown(ev);\n}").append("</script>");
        
        return res.toString();
    }

    /**
     * Escapes a value so it can be placed inside a quoted JavaScript string
     * within a script block.
     */
    private static String escapeJs(String value) {
        // Null passes through unchanged, so callers must test for null before appending the
        // result.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': escaped.append("\\\\"); break;
                case '"': escaped.append("\\\""); break;
                case '\'': escaped.append("\\'"); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                // '<' and '>' become hex escapes so a value cannot close the surrounding script
                // element early.
                case '<': escaped.append("\\x3c"); break;
                case '>': escaped.append("\\x3e"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
	
	/**
	 * Returns the HTML of the Next / Prev buttons, each enabled or disabled
	 * according to the current page and the number of rows
	 * 
	 * @return the buttons HTML, or null if no buttons should be displayed
	 */
	private String getImagesPath(int top,int curIndex,int rowNum, String target) 
	{			
		String imageNextALT = null;
		String imagePrevALT = null;
		String baseImgURL = null;	
		// Starts as true, so the buttons are shown without links unless the mode checks below
		// complete.
		boolean disableActions = true;
		
		try
        {
            HttpServletRequest request = ((HttpServletRequest)pageContext.getRequest()); 
            ResourceManager resourceManager = ResourceManager.getInstance();
            ManagementProxy managementProxy = new ManagementProxy(request);
                
            UserSettings userSettings = managementProxy.getUserSettings();
                
            Resource resource = resourceManager.getResource("Strings",
                                                                   userSettings.getUserLocale());
            imageNextALT = resource.getString("reports.next.alt.image");
            imagePrevALT = resource.getString("reports.prev.alt.image");
            baseImgURL = WebSiteConfiguration.getInstance().getBase(request);
            
            // This check uses shouldHideActions rather than isEmailMode from the utility library,
            // so it can differ from the early return in doStartTag.
            disableActions = (isEmailMode(request) || isPrinterFriendlyMode(request));
        }
        catch (TopazSiteException e)
        {
        	CAT.error("Failed to obtain ManagementProxy object", e);
        	return null;
        }
        catch (MissingResourceException e)
        {
            CAT.error("Failed to obtain image locations from resource file", e);
            
            return null;
        }

		StringBuffer buffer = new StringBuffer(320);

	        //a single page of rows - no buttons are needed on the first page
		    if(rowNum < top && curIndex == 1)
			{
		        return null;
			}

			// The "x" images are the disabled variants: Prev is disabled on page one, and Next is
			// disabled when this page came back short (rowNum < top).
			if(curIndex == 1)
			{
				buffer.append("<img border=\"0\" alt=\"").append(imagePrevALT).append("\" src=\"").append(baseImgURL).append("Imgs/buttons/prevx.gif\">");
			}
			else
			{
			    String image = new StringBuffer("<img border=\"0\" alt=\"").append(imagePrevALT).append("\" src=\"").append(baseImgURL)
			                .append("Imgs/buttons/prev.gif\">").toString();
			    
			    if (disableActions){
			        buffer.append(image);
			    } else {
			        buffer.append("<a href=javascript:void(0); onclick=javascript:NextPrev('prev','").append(target).append("')>").append(image).append("</a>");
			    }
			}
			
			buffer.append(' ');
			
			// A full page (rowNum == top) enables Next even if no more rows follow, so the next
			// page may turn out empty.
			if(rowNum < top)
			{
			    buffer.append("<img border=\"0\" alt=\"").append(imageNextALT).append("\" src=\"").append(baseImgURL).append("Imgs/buttons/nextx.gif\">");
			}
			else
			{
			    String image = new StringBuffer("<img border=\"0\" alt=\"").append(imageNextALT).append("\" src=\"").append(baseImgURL)
			                                   .append("Imgs/buttons/next.gif\">").toString();
				if (disableActions){
				    buffer.append(image);
				} else {
				    buffer.append("<a href=javascript:void(0); onclick=javascript:NextPrev('next','").append(target).append("')>").append(image).append("</a>");
				}
			}
			return buffer.toString();		
	}

	/**
	 * Tag end method
	 */
	public int doEndTag() throws JspTagException
	{		
		//no data at all returned from data source - do nothing and continue 
		if(m_isEmptyData)
		{
			return EVAL_PAGE;
		}
				
		try
		{
	        JspWriter out = pageContext.getOut();
	        
	        // doStartTag has written only the script; the button HTML is output here when it is
	        // non-null.
	        if  (m_imagesPath != null) {
	            out.print(m_imagesPath);
	        }
		}
		catch (Exception e)
		{
				TopazSiteSystemOut.error("Failed print output table due to exception " + e.getMessage());
		}
		

		return EVAL_PAGE;
	}
	
    public boolean isEmailMode(HttpServletRequest request) {
        // The result is computed once and cached in the field, so later calls reuse the first
        // request's answer for this tag instance.
        if (m_bEmailMode == null) {
            m_bEmailMode = TopazSiteUtilLib.shouldHideActions(request) ? Boolean.TRUE : Boolean.FALSE;
        }
        
        return m_bEmailMode.booleanValue();
    }
    
    public boolean isPrinterFriendlyMode(HttpServletRequest request) {
        if (m_bPrinterFriendlyMode == null) {
            m_bPrinterFriendlyMode = TopazSiteUtilLib.isPrinterFriendly(request) ? Boolean.TRUE : Boolean.FALSE;
        }
        
        return m_bPrinterFriendlyMode.booleanValue();
    }
	   
	
	/**
	 * Returns the "top" attribute in the InputData Element of the DataView
	 * section whose the DataView tag is currently referenced.
	 * 
	 * @param repMgr
	 *            ReportManager object associated with the report whose "top"
	 *            values should be extracted
	 * @param reportName
	 *            Report name
	 * @param pageContext
	 *            Current page context
	 */

	public static int getTopAttributeValue(ReportsManager repMgr,
			String reportName, PageContext pageContext)
	{
		Document doc = repMgr.getReportDef(reportName);

		if (doc == null)
		{
			CAT.error("Failed to obtain report " + reportName + " definition"); 
			return TOP_DEFAULT;
		}
		
		String dataViewTagId = (String) pageContext
				.getAttribute("datViewTagId");

		try
		{
			// Selects the DataView section
			Element dataViewSection = (Element) doc.getElementsByTagName(
					dataViewTagId).item(0);
			Element inData = (Element) dataViewSection.getElementsByTagName(
					"InputData").item(0);

			// The value is read from the "top" attribute. An absent attribute gives an empty
			// string, so the default is used.
			String topStr = inData.getAttribute("top");
			
			int topInt = 0;

			if ((topStr != null) && (topStr.length() > 0))
			{
				topInt = Integer.parseInt(topStr);
			}
			else
			{
				topInt = TOP_DEFAULT;
			}
			return topInt;
		}
		catch (NumberFormatException e)
		{
			CAT
					.error("Invalid integer value found for \"top\" attribute in InputData element in DataView section "
							+ dataViewTagId
							+ " of RDL " + reportName);
			
			return TOP_DEFAULT;
		}
		catch (NullPointerException e)
		{
			CAT
					.error("No \"top\" attribute was found in InputData element in DataView section "
							+ dataViewTagId
							+ " of RDL " + reportName);
			
			return TOP_DEFAULT;
		}
	}
	
	/**
	 * Returns the number of rows in the flat view root element
	 * 
	 * @param data
	 *            Report data
	 */
	public static int getRowNum(Document data){
		
		Element firstFlatView = (Element) data.getElementsByTagName("FlatView").item(0);
		
		// With no FlatView element the count is 0, which getImagesPath treats as a short page.
		if (firstFlatView == null)
		{
			return 0;
		}
		else
		{		
			// Counts every Row descendant of the first FlatView, including nested rows.
			return firstFlatView.getElementsByTagName("Row").getLength();
		}
	}

	/**
	 * @return target
	 */
	public String getTarget() {
		return m_target;
	}
	/**
	 * @param target target
	 */
	public void setTarget(String target) {
		m_target = target;
	}
    
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
        // Turns the checked lookup failure into an Error so it can be thrown from a static
        // initialiser.
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
}
