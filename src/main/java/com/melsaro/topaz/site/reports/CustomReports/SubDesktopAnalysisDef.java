/*
 * Keeps the settings of a single-profile Desktop Analysis sub-report: one profile id and name, one
 * ProfileFilter, and a DesktopAnalysisRS holding desktop quantity and report flavour. reinit sets
 * this state from an HTTP request after checking that the user may use the requested profile.
 * initFromRdl sets it instead from a saved RDL element. getRDLElement rebuilds the element by
 * deep-importing sections from a template document, which is parsed once and cached in the
 * TopazSite object store, then appending the filter and settings. The FilteredSubReport methods
 * let the filter framework clear, seed and query that single filter.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteConstants;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.DesktopAnalysisRS;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.profile.ProfileFilter;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;

import java.io.File;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubDesktopAnalysisDef extends AbstractSubReport implements FilteredSubReport
{

    public static final String REPORT_SPECIFIC_SETTINGS = "DesktopAnalysisSpecialSettings";
    public static final String DESKTOP_QTY = "DesktopQty";
    public static final String REPORT_FLAV = "ReportFlavor";
    
    /**
     * Built with the platform separator, e.g. MyTopaz/templates/DesktopAnalysis.jsp on Unix, while
     * the wizard path below is a fixed slash-separated path.
     */
    static final String TEMPLATE_JSP_LOCATION = new StringBuffer().append("MyTopaz").append(File.separator)
    				.append("templates").append(File.separator).append("DesktopAnalysis.jsp").toString();
    static final String WIZARD_JSP_LOCATION = "/MyTopaz/SubReportDesktopAnalysis.jsp";
    
    
    private static final Log CAT = LogFactory.getEasyLog(loadClassByName("com.melsaro.topaz.site.reports.CustomReports.SubDesktopAnalysisDef"));
    private static final String PROFILE_ID = "ProfileID";
    
    private DesktopAnalysisRS m_reportSettings = null;
    private static final String BB_FLAG_TABLE = "1";
    private static final String DEFAULT_DIM_GRP = "1";
    
    /**
     * m_profileName caches the display name: null means it has not been looked up yet, and an
     * empty string means setProfileID found the id missing or not permitted.
     */
    private String m_profileID = null;
    private String m_profileName = null;
    private ProfileFilter m_profileFilter = null;

    private static String COMPONENT_DESCRIPTION = null;

	/**
	 * Runs once at class load, so the description is read from the Strings resource a single time
	 * and shared by all instances.
	 */
	static
	{
		ResourceManager resMgr = ResourceManager.getInstance();
		Resource rc = resMgr.getResource("Strings");
		COMPONENT_DESCRIPTION = rc.getString("reports.a_client_monitor.name");
	}

    
    public String getEntityTitle() {
        return PROFILE_PREFIX;
    }
    
    public String getProfileNames(HttpServletRequest req) throws TopazSiteException 
    {
        // Looks the name up only when nothing is cached and an id is set, as happens right after
        // initFromRdl; the result is stored, so later calls skip ManagementProxy.
        if((m_profileName == null) && (m_profileID != null) && (m_profileID.length() != 0))
        {
            ManagementProxy mp = new ManagementProxy(req);
            m_profileName = mp.getProfileName(m_profileID);
        }
        return m_profileName;
    }
    
    public AbstractSubReport copy() 
    {
        SubDesktopAnalysisDef copy = (SubDesktopAnalysisDef)super.clone();
        // Gives the copy its own settings object through clone; the other fields keep whatever
        // super.clone put in them.
        copy.m_reportSettings = (DesktopAnalysisRS)m_reportSettings.clone();
        return copy;
    }
    
    public String getComponentDescription()
    {
        return COMPONENT_DESCRIPTION;
    }
    
    public String getEditActionScript()
     {
         return new StringBuffer("createGeneralSub('")
         		.append(WIZARD_JSP_LOCATION).append("', true, false, '")
                 .append(getSubId())
                 .append("','width=640,height=350,resizable=0,scrollbars=0,screenX=30,screenY=30');")
                 .toString();
     }
    
    public String getJSPTemplatePath()
    {
        return TEMPLATE_JSP_LOCATION;
    }
    
    public DesktopAnalysisRS getReportSettings()
    {
        return m_reportSettings;
    }
        
    public void reinit(HttpServletRequest request)
    {
        // Order matters: setProfileFilter uses the id that setProfileID just stored. It receives
        // null when the profile was missing or not permitted, and then leaves the current filter
        // untouched.
        setProfileID(request);
        setProfileFilter(m_profileID);
        m_reportSettings = new DesktopAnalysisRS(request);
    }
     
    private void setProfileID(HttpServletRequest request)
    {
        m_profileID = request.getParameter(PROFILE_ID);
        
        // A missing or empty parameter clears the id and sets the name to an empty string, so
        // getProfileNames then returns "" without a lookup.
        if((m_profileID == null)||(m_profileID.length() == 0))
        {
            CAT.error("No profile ID was selected by user.");
            m_profileID = null;
            m_profileName = "";
            return;
        }
        
        ManagementProxy mp = new ManagementProxy(request);
        boolean permitted = false;
        try 
        {
            permitted = mp.canUserUseProfile(m_profileID);
            if (permitted)
            {
                m_profileName = mp.getProfileName(m_profileID);
            }
            else 
            {
                CAT.error("Bad profile ID: no permissions");
                m_profileID = null;
                m_profileName = "";
            }
        }
        catch (Exception e) 
        {
            CAT.warn("failed to get profile name for profile id:" + m_profileID);
            // Only a failure in the permission check clears the profile; if canUserUseProfile
            // returned true and getProfileName then threw, the id is kept and the name keeps its
            // previous value.
            if (!permitted)
            {
                m_profileID = null;
                m_profileName = "";
            }
        }       
    }
    
    private void setProfileFilter(String profileID)
    {
        if(profileID == null)
        {
            CAT.error("No filter can be applied to a Desktop Analysis component without a profile.");
            return;
        }
         
        // Keeps the existing filter when it already belongs to this profile, so dimension
        // selections survive a reinit with the same profile; any other id gets a fresh filter
        // marked unmodified.
        if((m_profileFilter != null) && (m_profileFilter.getProfileId().equals(profileID)))
        {
            return;
        }
        
        m_profileFilter = new ProfileFilter(profileID);
        m_profileFilter.setIsModified(false);
    }
    
    public String getFilterActionScript()
    {
        return new StringBuffer().append("openFiletrWin('")
                .append(getSubId()).append("')").toString();
    }
    
    public Element getRDLElement(Document ownerDoc) throws Exception 
    {
        Element dataView = createBaseRDLElement(ownerDoc);
        dataView.setAttribute("bbFlags", BB_FLAG_TABLE);
        Document templateRDL = getRDLTemplate();
        
        // InputData must be appended before the profile filter goes into it; the filter is
        // serialised into the passed owner document, not into the template.
        Element inputData = insertElement(dataView, templateRDL, "InputData");
        inputData.appendChild(m_profileFilter.toXml(ownerDoc));
        
        // When m_useGlobalTime is false, the first ContinuousFilter under the base element is
        // detached and re-attached under InputData; otherwise it stays in place.
        if(!m_useGlobalTime)
        {
            NodeList contFilterList = dataView.getElementsByTagName("ContinuousFilter");
            if(contFilterList.getLength() > 0)
            {
                Node contFilter = contFilterList.item(0);
                contFilter.getParentNode().removeChild(contFilter);
                inputData.appendChild(contFilter);
            }
        }
                
        // Appended after InputData, so the new children end in the order InputData,
        // DimensionGroups, Table, DesktopAnalysisSpecialSettings, after whatever the base element
        // already held.
        insertElement(dataView, templateRDL, "DimensionGroups");
        insertElement(dataView, templateRDL, "Table");
        
        Element elem = ownerDoc.createElement(REPORT_SPECIFIC_SETTINGS);
        elem.setAttribute(DESKTOP_QTY,m_reportSettings.getDesktopQty());
        elem.setAttribute(REPORT_FLAV,m_reportSettings.getReportFlavour());
        dataView.appendChild(elem);
        
        return dataView;
    }

    /**
     * Deep-imports the first element with the given tag from the template into the target's
     * document and appends it. importNode copies the node, so the shared cached template stays
     * unchanged, and a node owned by another document could not be appended directly. Logs and
     * returns null when the tag is absent or the import throws.
     */
    private static Element insertElement(Element targetElem, Document source, String elemName)
    {
        NodeList elemList = source.getElementsByTagName(elemName);
        if(elemList.getLength() < 1)
        {
            CAT.error("No element found in template RDL of Desktop Analysis component: " + elemName);
            return null;
        }
        
        try
        {
            Document targetDoc = targetElem.getOwnerDocument();
            Node importedElem =  targetDoc.importNode(elemList.item(0), true);
            return (Element)targetElem.appendChild(importedElem);
        }
        catch(DOMException e)
        {
            CAT.error("Element could not be imported: " + elemName + e.getMessage());
            return null;
        }
    }
    
    public String getProfileID()
    {
        return m_profileID;
    }
    
    /**
     * Expects a DesktopAnalysisSpecialSettings element below the given element; a missing
     * InputData or ProfileFilter is only logged and leaves the profile fields as they were.
     */
    public void initFromRdl(Element dataViewElem) throws Exception 
    {
        setReportTitle(dataViewElem.getAttribute("title"));
                
        if(!initProfileDataRDL(dataViewElem))
        {
            CAT.error("Failed to initialize profile data from saved RDL");
        }
        
        Element reportSettingsEl = (Element)(dataViewElem.getElementsByTagName(REPORT_SPECIFIC_SETTINGS).item(0));
        String desktopQty = reportSettingsEl.getAttribute(DESKTOP_QTY);
        String reportFlavor = reportSettingsEl.getAttribute(REPORT_FLAV);
        
        m_reportSettings = new DesktopAnalysisRS(desktopQty, reportFlavor);
    }
    
    private boolean initProfileDataRDL(Element dataViewElem)
    {
        NodeList inputDataNL = dataViewElem.getElementsByTagName("InputData");
        if(inputDataNL.getLength() == 0)
        {
            return false;
        }
        
        NodeList profileFilterNL = ((Element)(inputDataNL.item(0))).getElementsByTagName("ProfileFilter");
        int numOfProfiles = profileFilterNL.getLength();
        if( numOfProfiles == 0)
        {
            return false;
        }
                
        // Uses only the first ProfileFilter in the first InputData, fitting the single-profile
        // rule; the name is reset to null so that getProfileNames resolves it lazily for the
        // restored id.
        m_profileFilter = new ProfileFilter((Element)(profileFilterNL.item(0)));
        m_profileID = m_profileFilter.getProfileId();
        m_profileName = null;
        return true;
    }
    
    protected static Document loadRDLTemplate() throws TopazSiteException
    {
        // The path is the TopazRoot site object directly followed by the template constant, with
        // no separator added here.
        String rdlLocation = new StringBuffer().append(
                TopazSite.getTopazSiteObject("TopazRoot")).append(
                TopazSiteConstants.RDL_DESKTOP_ANALYSIS_TEMPLATE_PATH)
                .toString();

        try
        {
            Document doc = XMLUtil.parseXMLFile(rdlLocation);
            // Caches the parsed document under a fixed key, so getRDLTemplate stops parsing once
            // one load succeeds and every instance shares this one Document.
            TopazSite.putTopazSiteObject("RDL_DESKTOP_ANALYSIS_TEMPLATE", doc);
            CAT.debug(rdlLocation + " was loaded.");
            return doc;
        }
        catch (Exception e)
        {
            // Any read or parse failure is rethrown as a TopazSiteException whose message is the
            // path directly followed by the cause's message.
            throw new TopazSiteException("Failed to load " + rdlLocation + e.getMessage());
        }
    }
    
    private Document getRDLTemplate() throws TopazSiteException
    {
        Document templateRDL = (Document) TopazSite.getTopazSiteObject("RDL_DESKTOP_ANALYSIS_TEMPLATE");
        if (templateRDL == null)
            templateRDL = loadRDLTemplate();
        
        return templateRDL;
    }

    /**
     * Reads breakdown dimensions from the first DataView in the template; any failure, including a
     * template load error, is logged and yields an empty list instead of an exception.
     */
    public ArrayList getBreakDownList()
    {
        try
        {
            Document templateRDL = getRDLTemplate();
            NodeList dataViewList = templateRDL.getElementsByTagName("DataView");
            return FilteredSubReportUtil.getBreakDownDims((Element)dataViewList.item(0));
        } 
        catch (Exception e)
        {
            CAT.error("No breakdown dimension found", e);
        }
        
        return new ArrayList();
    }

    public String getDimensionsGroup()
    {
        return DEFAULT_DIM_GRP;
    }
    
    public String[] getProfilesID()
    {
        return new String[]{m_profileID};
    }

    
    public void clearFilters()
    {
        // Dropping the filter lets addProfileFilter accept a new one and makes isAllFiltersCleared
        // report true.
        m_profileFilter = null;
    }
    
    public void setEmptyFilters(String profileIds[])
    {
        // Accepts exactly one profile id; any other count is logged and ignored, e.g. two ids
        // leave the current filter unchanged. A single id goes through setProfileFilter, which
        // keeps a filter already bound to that profile.
        if(profileIds.length != 1)
        {
            CAT.error("Invalid number of profiles for Desktop Analysis CR component: " + profileIds.length);
            return;
        }
        
        setProfileFilter(profileIds[0]);
    }
    
    public void addProfileFilter(ProfileFilter filter)
    {
        // Accepts the filter only when none is set and it belongs to m_profileID; otherwise it is
        // logged and dropped, so clearFilters must run before a replacement can be added.
        if(m_profileFilter == null)
        {
            if (m_profileID.equals(filter.getProfileId()))
                m_profileFilter = filter;
            else
            {
                CAT
                        .error("An attempt to set profile filters for profile "
                                + filter.getProfileId() + " instead of " + m_profileID);
            }
        }
        else
        {
            CAT.error("Desktop Analysis CR component may have only a single ProfileFilter");
        }
    }

    
    /**
     * This component has no view-by choice, so setting one is ignored and getViewByKey always
     * returns an empty key.
     */
    public void setViewByKey(String viewBy)
    {
    }


    public String getViewByKey()
    {
        return "";
    }


    public boolean isAllFiltersCleared()
    {
        // True when no filter is present or it has no dimension filters.
        return (m_profileFilter == null) || (m_profileFilter.getDimensionsFilterMap().size() == 0);
    }

    
    public boolean isSelectedFilter(String profileId, String dimName, String dimValId)
    {
        // Logs and returns false when there is no filter or the profile id differs; only a
        // matching filter is checked against the dimension and value.
        if(m_profileFilter == null)
        {
            CAT.error("No profile selected");
        }
        else if(!m_profileFilter.getProfileId().equals(profileId))
        {
            CAT.error("An incorrect profile ID is checked for filter existence. Expected: "
                    + m_profileFilter.getProfileId() + ".Received: " + profileId);
        }
        else
        {
            return FilteredSubReportUtil.isSelectedFilter(m_profileFilter, dimName, dimValId);
        }
        
        return false;
    }

    
	/**
	 * Converts the checked ClassNotFoundException to NoClassDefFoundError so the static CAT
	 * initializer can call it.
	 */
	static Class loadClassByName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
