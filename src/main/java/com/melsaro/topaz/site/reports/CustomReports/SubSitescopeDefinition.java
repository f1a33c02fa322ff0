package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.sitescope.InfrastructureQualityUserFields;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.profile.ProfileFilter;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SubSitescopeDefinition  extends AbstractSubReport implements Cloneable
{
    protected static Log CAT = LogFactory.getEasyLog(SubSitescopeDefinition.class);

    static final String MONITOR_TYPE_ATT = "monitorType";
    static final String TOP_TYPE_ATT = "topType";
    static final String TOP_NUMBER_ATT = "topNumber";
    static final String MONITOR_TITLE_ATT = "monitorTitle";
    static final String SERVER_TITLE_ATT = "serverTitle";
    
    static final String SITESCOPE_COMP_ELE= "SitescopeSubComp";
    
    private String[] m_profiles = null;
    private String monitorType = "";
    private String monitorKey = "";
    private String serverKey = "";
    private String topType = "";
    private int topViewNum = -1;

    public SubSitescopeDefinition()
    {
        super();
    }

    /**
     * Loads this sub report from its RDL element; local attributes are read first, then profile
     * ids, and having no profile filters is an error.
     */
    public void initFromRdl(Element dataViewElem)
            throws Exception
    {
        setReportTitle(dataViewElem.getAttribute("title"));
        
        //Initialize class fields with local parameters.
        initLocalparameters(dataViewElem);

        //Initialize class fields with RDL parameters.
        if (!initRDLparameters(dataViewElem))
            throw new IllegalArgumentException("failed to update sitescopesub report component profile filter: " + getReportTitle());

    }
    
    /**
     * Reads the SitescopeSubComp attributes written by appendGlobalElement; missing or empty
     * attributes leave the field defaults untouched.
     */
    protected void initLocalparameters(Element dataViewElem)
    {
        /*Extending class should initialize their local parameters here. */
                
        Element subCompElem = XMLUtil.getFirstElementByTagName(dataViewElem, SITESCOPE_COMP_ELE);
        if(subCompElem != null)
        {
            String str = subCompElem.getAttribute(MONITOR_TYPE_ATT);
            if (str != null && str.length() > 0) {
                setMonitorType(str);
            }
            
            str = subCompElem.getAttribute(TOP_TYPE_ATT);
            if (str != null && str.length() > 0) {
                setTopType(str);
            }
                       
            str = subCompElem.getAttribute(TOP_NUMBER_ATT);
            // A non-numeric topNumber throws NumberFormatException, which propagates out of
            // initFromRdl.
            if (str != null && str.length() > 0) {
                setTopViewNum(Integer.parseInt(str));
            }
            
            str = subCompElem.getAttribute(MONITOR_TITLE_ATT);
            if (str != null && str.length() > 0) {
                setMonitorKey(str);
            }
            
            str = subCompElem.getAttribute(SERVER_TITLE_ATT);
            if (str != null && str.length() > 0) {
                setServerKey(str);
            }
        }

    }

    /**
     * This function is to initialized class field with RDL global and input data parameters.
     *
     * @param dataViewElem 
     * @return true if intialization completed successfully
     * @exception java.lang.Exception
     */
    protected boolean initRDLparameters(Element dataViewElem) throws Exception
    {
        // Only the first InputData element is read; false is returned when it is missing or holds
        // no ProfileFilter.
        NodeList inputDataNL =  dataViewElem.getElementsByTagName("InputData");
        if (inputDataNL.getLength() == 0)
            return false;

        NodeList profileFilterNL = ((Element) inputDataNL.item(0)).getElementsByTagName("ProfileFilter");
        int numOfProfiles = profileFilterNL.getLength();
        if (numOfProfiles == 0)
            return false;
        //
        // For each Profile filter we set all profiles Id
        //
        String[] profilesID = new String[numOfProfiles];
        for (int profileNum=0; profileNum<numOfProfiles; profileNum++)
        {
            Element profileFilterElm = (Element) profileFilterNL.item(profileNum);
            // Get profile Id
            String profileId = profileFilterElm.getAttribute("ProfileId");
            profilesID[profileNum] = profileId;
        }
        //Update SubReportSitescope class fields.
        setProfileIds(profilesID);

        return true;
    }

    public Element getRDLElement(Document ownerDoc)
            throws Exception
    {
        Element rdl= createBaseRDLElement(ownerDoc);

        //Add component global elements.
        appendGlobalElement(ownerDoc, rdl);

        //Add RDL entries for Sitescope sub report.
        appendRDL(ownerDoc, rdl);

        return rdl;
    }
    
    /**
     * Writes the attributes that initLocalparameters reads back; a topViewNum that was never set
     * is written as "-1".
     */
    protected void appendGlobalElement(Document ownerDoc, Element parent) throws Exception
    {
        //Append Sitescope component specific elements eg, data selection.
        Element elem = ownerDoc.createElement(SITESCOPE_COMP_ELE);
        elem.setAttribute("monitorType",   getMonitorType());
        elem.setAttribute("topType",       getTopType());
        elem.setAttribute("topNumber",     String.valueOf(getTopViewNum()));
        elem.setAttribute("monitorTitle",  getMonitorKey());
        elem.setAttribute("serverTitle",   getServerKey());
        parent.appendChild(elem);
    }

    protected void appendRDL(Document ownerDoc, Element parent)
            throws Exception
    {
        // Get the cached template, loading it on first use
        Document rdlTemplate = (Document) TopazSite.getTopazSiteObject("RDL_SITESCOPE_WIZARD_TEMPLATE");
        // The parsed template is cached as a site object, so the file is read only on the first
        // call; later calls reuse the same Document.
        if (rdlTemplate == null) 
        {
            rdlTemplate = loadRDLSitescopeWizardTemplate();
        }
        Element elm = rdlTemplate.getDocumentElement();
        NodeList nl = elm.getElementsByTagName("SitescopeDataView_REPLACE");
        String entry = "";
        // If the template has no SitescopeDataView_REPLACE element, entry stays empty and every
        // replacement below works on an empty string.
        if (nl.getLength() > 0)
        {
            entry = XMLUtil.getXMLString((Element) nl.item(0));
        }
       //... profile filters
        ProfileFilter[] filters = new ProfileFilter[m_profiles.length];
        for(int i=0; i<filters.length; i++)
        {
            filters[i] = new ProfileFilter(m_profiles[i]);
        }
        
        StringBuffer profileFilters = new StringBuffer();
        Document tmpDoc = XMLUtil.newXMLDocument();
        for (int profIndex=0; profIndex<filters.length; profIndex++)
        {
            ProfileFilter filter = filters[profIndex];
            Element filterElm = filter.toXml(tmpDoc);
            profileFilters.append(XMLUtil.getXMLString(filterElm));
        }
        // Each profile id becomes one serialized ProfileFilter element, concatenated in array
        // order; with two ids the placeholder gets two filter elements back to back.
        entry = StringUtils.replaceStr(entry, "PROFILE_FILTERS_TO_REPLACE", profileFilters.toString());
       
       // Add time filter
        StringBuffer timeFrameStr = new StringBuffer("");
        // When global time is used no ContinuousFilter is written and the placeholder is replaced
        // with an empty string.
        if (!this.isUseGlobalTime())
        {
            timeFrameStr.append("<ContinuousFilter requiredValue=\"").append(this.getTimeFrame()).append("\" steps=\"").append(this.getStartOn()).append("\"/>");
        }
        entry = StringUtils.replaceSubStr(entry, "CONTINUOUS_FILTERS_TO_REPLACE", timeFrameStr.toString());
        
        // Every "_REPLACE" suffix gets the position, so at position 3 "SitescopeDataView_REPLACE"
        // becomes "SitescopeDataView_3", keeping ids unique per data view.
        String dvPos = "_" + Integer.toString(this.getPosition());
        // This runs after the filter placeholders are filled, so "_REPLACE" inside
        // "PROFILE_FILTERS_TO_REPLACE" or "CONTINUOUS_FILTERS_TO_REPLACE" is already gone and
        // cannot be hit.
        entry = StringUtils.replaceStr(entry, "_REPLACE", dvPos);

        // Build Element
        Element erdl = XMLUtil.getXMLFromString(entry);

        // The element is built in a separate document, so it has to be imported into ownerDoc
        // before it can be appended.
        if (erdl != null)
            parent.appendChild(ownerDoc.importNode(erdl, true));

    }

    /**
     * Parses the Sitescope RDL template under TopazRoot and caches it; any failure is rethrown as
     * TopazSiteException carrying only the message.
     */
    protected static Document loadRDLSitescopeWizardTemplate() throws TopazSiteException 
    {
        try
        {
            String RDL_Wizard = TopazSite.getTopazSiteObject("TopazRoot") + "/xml/site_xml/reports/custom_reports/SitescopeRDLTemplate.xml";
            Document doc = XMLUtil.parseXMLFile(RDL_Wizard);
            TopazSite.putTopazSiteObject("RDL_SITESCOPE_WIZARD_TEMPLATE", doc);
            return doc;
        }
        catch (Exception e)
        {
            throw new TopazSiteException("Failed to load RDL_SITESCOPE_Wizard_Template.xml file. " + e.getMessage());
        }
    }

    /**
     * Get monitor type, i.e. selection, such as network, Memory, etc.
     * @return this sub report monitor type.
     */
    public String getMonitorType() {
        return monitorType;
    }

    /**
     * Set this sub report monitor type.
     * @param monitorType monitor type.
     */
    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getMonitorKey() {
        return monitorKey;
    }

    /**
     * Set this sub report Monitor Key according to the selected monitor type.
     * @param monitorKey this sub report monitor name.
     */
    public void setMonitorKey(String monitorKey) {
        this.monitorKey = monitorKey;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public String getTopType() {
        return topType;
    }

    public void setTopType(String topType) {
        this.topType = topType;
    }

    public int getTopViewNum() {
        return topViewNum;
    }

    public void setTopViewNum(int topViewNum) {
        this.topViewNum = topViewNum;
    }
    /**
     * Get profile id on which this sub report based.
     *
     * @return an array containing profile Ids.
     */
    public String[] getProfilesID() throws TopazSiteException
    {
        if (m_profiles == null) {
            throw new TopazSiteException("Main profile was not set.");
        }
        return m_profiles;
    }

    /**
     * Set profile Ids on which this sub report based on.
     *
     * @param profiles profile Ids.
     */
    public void setProfileIds(String[] profiles) {
        m_profiles = profiles;
    }

    /**
     * This abstract method should be implemented by extending class to indicate the entity used to filter on,
     * such as profiles, businessprocess, etc.
     * The method may be used for example on component title generation.
     *
     * @return A string representing the constraint entity type.
     */
    public String getEntityTitle() 
    {
        return PROFILE_PREFIX;
    }

    /**
     * This abstract method should be implemented by extending class in order to
     * provice logic for generating a string representing the actual constraint entity names,
     * for example names of selected profiles, businessprocess, etc.
     * The method may be used for example on component title and hover info generation.
     *
     * @param req Httprequest
     * @return A string representing the actual constraint entity names
     * @exception com.melsaro.topaz.site.exceptions.TopazSiteException
     */
    public String getProfileNames(HttpServletRequest req) throws TopazSiteException 
    {
        // Each id is looked up on its own, so one failed lookup only affects that entry; the names
        // are joined with commas, for example "A,B,ID:7".
        if ((m_profiles == null) || (m_profiles.length == 0))
            return "";

        ManagementProxy mp = new ManagementProxy(req);

        String profName =  m_profiles[0];
        try
        {
            profName = getProfileName(mp, m_profiles[0]);
        }
        catch (Exception ex) {}
            
        StringBuffer buf = new StringBuffer(profName);
        for (int i = 1; i < m_profiles.length; i++) 
        {
            buf.append(",");
            //Make sure we do not fail to build component based on single profile id
            profName =  m_profiles[i];
            try
            {
                profName = getProfileName(mp, m_profiles[i]);
            }
            catch (Exception ex) {}
            buf.append(profName);
        }

        return buf.toString();
    }

    /**
    * Retuen profile name for given profile id,
    * <br> In case of exception, the method sets the name to a default value based on given id, and log a warning message.
    * @param mp Management proxy used to look up the profile.
    * @param profId Profile id.
    * @return profile name for given profile id.
    */
    private String getProfileName(ManagementProxy mp, String profId)
    {
        String profName = "ID:" + profId;
        try
        {
            // A profile the user may not use keeps the "ID:" form without a lookup, and so does
            // one whose lookup throws.
            if(mp.canUserUseProfile(profId))
                profName = mp.getProfileName(profId);
        }
        catch (Exception e)
        {
            CAT.warn("failed to get profile name for profile id:" + profId);
        }
        return profName;
    }

    /**
     * This  abstract method should be implemented by extending class in order to provide logic for
     * generating a string describing the component.
     * The method may be used for example on component hover description generation.
     *
     * @return A string describing this component.
     */
    public String getComponentDescription() 
    {
        ResourceManager resMgr = ResourceManager.getInstance();
        Resource rc = resMgr.getResource("Strings");
        return rc.getString("application.crm.component.sitescope");
    }

    /**
     * Generates and return filter dialog JS action service
     *
     * @return Filter dialog JS action service
     */
    public String getFilterActionScript() 
    {
        //Return null since it is single dialog action.
        return null;
    }

    /**
     * Generates and return Edit dialog JS action service
     *
     * @return Edit dialog JS action service
     */
    public String getEditActionScript() 
    {
        String editLink = "createGeneralSub('" +
                    "/MyTopaz/SubReportSitescope.jsp?action=EditSubReport" +
                    "', true, false, '" + getSubId() + "','width=410,height=420," +
                    "resizable=0,scrollbars=0,screenX=30,screenY=30');";

        return editLink;
    }

    /**
     * Returns a copy of this sub report with its own copy of the profile ids.
     *
     * @return A copy of this component.
     */
    public AbstractSubReport copy() 
    {
        try
        {
            SubSitescopeDefinition newSub = (SubSitescopeDefinition)this.clone();
            String[] profilesIds = null;
            if (this.m_profiles != null)
            {
                profilesIds = new String[this.m_profiles.length];
                System.arraycopy(this.m_profiles, 0, profilesIds, 0, this.m_profiles.length);
            }
            newSub.setProfileIds(profilesIds);
            return newSub;
        }
        catch (Throwable ex)
        {
            // Checked exceptions from clone are rethrown unchanged, even though copy declares
            // none.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Rethrows the given throwable unchanged, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    public String getJSPTemplatePath()
    {
        String jspTemplateName = "dataview_key_name_sitescope.jsp";
        jspTemplateName = "MyTopaz/templates/" + jspTemplateName;
        return jspTemplateName;
    }
    
    /**
     * The top number is passed as text, so an unset value arrives as "-1".
     */
    public InfrastructureQualityUserFields getInfrastructureQualityUserFields()
    {
        InfrastructureQualityUserFields fields = new InfrastructureQualityUserFields(String.valueOf(getTopViewNum()),
                                                                                     getMonitorKey(),
                                                                                     getMonitorType(),
                                                                                     getTopType(),
                                                                                     getServerKey());
        return fields;
    }
 }
