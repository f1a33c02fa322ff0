/*
 * Stores and restores the settings of a SiteScope cross performance sub-report: a title,
 * show-table and consolidate flags, a list of profiles (id plus name) and lists of selected
 * servers, monitors and measurements. All of these live in one SSCrossFilterContainer. initFromRdl
 * fills it from a saved RDL element, and getRDLElement writes it back out under the same attribute
 * and child names, so the two methods round-trip each other. updateFilters changes the same
 * container from an HTTP request, and copy gives a duplicate its own container. The remaining
 * methods return fixed strings the framework uses to open the edit window and render the template.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.reports.crossPerformance.SSCrossFilterContainer;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SiSCrossPerformanceSubReport extends AbstractSubReport
{
    
    /**
     * Holds every setting this sub-report has; the RDL reader, the RDL writer and updateFilters
     * all go through it, so a new setting must be added here and in both XML methods.
     */
    private SSCrossFilterContainer _filterData = new SSCrossFilterContainer();
    
    public static final String CONSOLIDATE_ATTR = "consolidate";
    public static final String SHOW_TABLE_ATTR = "show_table";
    public static final String PROFILES_ELEMENT = "Profiles";
    public static final String SERVERS_ELEMENT = "Servers";
    public static final String MONITORS_ELEMENT = "Monitors";
    public static final String MEASUREMENTS_ELEMENT = "Measurements";
    public static final String INNER_ELEMENT = "InnerElement";
    public static final String ID_ATTR = "id";
    public static final String NAME_ATTR = "name";
    /**
     * Resolved through loadClassByName by its fully qualified name, so moving or renaming the
     * class means changing this string too.
     */
    private static Log _log = LogFactory
    .getEasyLog(loadClassByName("com.melsaro.topaz.site.reports.CustomReports.SiSCrossPerformanceSubReport"));
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#getEntityTitle()
     */
    public String getEntityTitle()
    {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#getProfileNames(javax.servlet.http.HttpServletRequest)
     */
    public String getProfileNames(HttpServletRequest httpServletRequest)
    throws Exception
    {
        // Joins the names with commas and no spaces, e.g. names A and B give "A,B"; an empty array
        // gives an empty string. The request argument is not used.
        String[] profiles = _filterData.getProfileNames();
        StringBuffer profilesResult = new StringBuffer();
        for (int i = 0; i < profiles.length; i++)
        {
            if (i > 0)
            {
                profilesResult.append(",");
            }
            profilesResult.append(profiles[i]);
        }
        
        return profilesResult.toString();
    }
    
    public String getComponentDescription()
    {
        return "SiteScope Cross Performance report";
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#getFilterActionScript()
     */
    public String getFilterActionScript()
    {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#getEditActionScript()
     */
    public String getEditActionScript()
    {
        // Builds the JavaScript call for the edit link; with a sub id of 12 it yields
        // createGeneralSub('/MyTopaz/SSCrossPerformanceSubReport.jsp', true, false,
        // '12','width=1000,height=480,...').
        return (new StringBuffer())
        .append("createGeneralSub('")
        .append("/MyTopaz/SSCrossPerformanceSubReport.jsp")
        .append("', true, false, '")
        .append(getSubId())
        .append(
        "','width=1000,height=480,resizable=0,scrollbars=0,screenX=30,screenY=30')")
        .toString();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#getJSPTemplatePath()
     */
    public String getJSPTemplatePath()
    {
        // Uses the platform separator, so on Unix the result is
        // MyTopaz/templates/SSCrossPerformanceTemplate.jsp, and on Windows it has backslashes.
        return new StringBuffer().append("MyTopaz").append(File.separator).append("templates")
        .append(File.separator).append("SSCrossPerformanceTemplate.jsp").toString();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#initFromRdl(org.w3c.dom.Element)
     */
    public void initFromRdl(Element element)
    throws Exception
    {
        setReportTitle(element.getAttribute("title"));
        // Boolean.valueOf yields true only for the text true in any letter case; a missing
        // attribute reads as an empty string and so becomes false.
        _filterData.setShowTable(Boolean.valueOf(element.getAttribute(SHOW_TABLE_ATTR)));
        _filterData.setConsolidate(Boolean.valueOf(element.getAttribute(CONSOLIDATE_ATTR)));
        
        // Each reader replaces one part of the container, using the Profiles, Servers, Monitors
        // and Measurements children that getRDLElement appends.
        readProfiles(element);
        readServers(element);
        readMonitors(element);
        readMeasurements(element);
    }
    
    private void readProfiles(Element element)
    {
        Element profilesElement = XMLUtil.getFirstElementByTagName(element,PROFILES_ELEMENT);
        // getElementsByTagName searches all descendants in document order, so InnerElement nodes
        // nested below direct children are collected too.
        NodeList innerElements = profilesElement.getElementsByTagName(INNER_ELEMENT);
        int numOfProfiles = innerElements.getLength();
        // Ids and names are parallel arrays: index i in both comes from the same InnerElement, and
        // addProfiles relies on this when writing them back.
        String[] profileIds = new String[numOfProfiles];
        String[] profileNames = new String[numOfProfiles];
        for (int i = 0; i < numOfProfiles; i++)
        {
            Element curInnerEl = (Element)innerElements.item(i);
            profileIds[i] = curInnerEl.getAttribute(ID_ATTR);
            profileNames[i] = curInnerEl.getAttribute(NAME_ATTR);
        }
        
        _filterData.setProfileIds(profileIds);
        _filterData.setProfileNames(profileNames);
    }
    
    private void readServers(Element element)
    {
        Element serversElement = XMLUtil.getFirstElementByTagName(element,SERVERS_ELEMENT);
        String[] servers = readInnerElements(serversElement);
        _filterData.setSelectedServers(servers);
    }
    
    private void readMeasurements(Element element)
    {
        Element measElement = XMLUtil.getFirstElementByTagName(element,MEASUREMENTS_ELEMENT);
        String[] measurements = readInnerElements(measElement);
        _filterData.setSelectedMeasurements(measurements);
    }
    
    private void readMonitors(Element element)
    {
        Element monitorElement = XMLUtil.getFirstElementByTagName(element,MONITORS_ELEMENT);
        String[] monitors = readInnerElements(monitorElement);
        _filterData.setSelectedMonitors(monitors);
    }
    
    /**
     * Returns one string per InnerElement descendant of the given section; a section with none
     * yields a zero-length array rather than null.
     */
    private String[] readInnerElements(Element element)
    {
        NodeList innerElements = element.getElementsByTagName(INNER_ELEMENT);
        int numOfInnerEl = innerElements.getLength();
        String[] inners = new String[numOfInnerEl];
        for(int i = 0 ; i < numOfInnerEl ; i++)
        {
            Element curInnerEl = (Element)innerElements.item(i);
            // the name attribute overrides the id, so only names are kept
            inners[i] = curInnerEl.getAttribute(ID_ATTR);
            inners[i] = curInnerEl.getAttribute(NAME_ATTR);
        }
        return inners;
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#getRDLElement(org.w3c.dom.Document)
     */
    public Element getRDLElement(Document document)
    throws Exception
    {
        // Writes the same two flag attributes that initFromRdl parses, as the text true or false.
        Element element = createBaseRDLElement(document);
        element.setAttribute(CONSOLIDATE_ATTR,String.valueOf(_filterData.isConsolidate()));
        element.setAttribute(SHOW_TABLE_ATTR,String.valueOf(_filterData.showTable()));
        // Children go in the order Profiles, Servers, Monitors, Measurements; initFromRdl looks
        // each one up by tag name, so reading does not depend on this order.
        addProfiles(element,document);
        addServers(element,document);
        addMonitors(element,document);
        addMeasurements(element,document);
        
        return element;
    }
    
    private void addProfiles(Element element, Document document)
    {
        Element profiles =  document.createElement(PROFILES_ELEMENT);
         String[] profileNames = _filterData.getProfileNames();
         String[] profileIds = _filterData.getProfileIds();
         // Loops over the names and indexes the ids with the same i, so the id array must be at
         // least as long as the name array.
         for(int i = 0 ; i < profileNames.length ; i++)
         {
             Element profile = document.createElement(INNER_ELEMENT);
             profile.setAttribute(ID_ATTR,profileIds[i]);
             profile.setAttribute(NAME_ATTR,profileNames[i]);
             profiles.appendChild(profile);
         }
    
        element.appendChild(profiles);
        
    }
    
    private void addServers(Element element, Document document)
    {
        Element servers = document.createElement(SERVERS_ELEMENT);
        String[] selectedServers = _filterData.getSelectedServers();
        createInnerElements(servers,document,selectedServers);
        element.appendChild(servers);
    }
    private void addMonitors(Element element, Document document)
    {
        Element monitors = document.createElement(MONITORS_ELEMENT);
        String[] selectedMonitors = _filterData.getSelectedMonitors();
        createInnerElements(monitors,document,selectedMonitors);
        element.appendChild(monitors);
    }
    private void addMeasurements(Element element, Document document)
    {
        Element measuremenst = document.createElement(MEASUREMENTS_ELEMENT);
        String[] selectedMeasurements = _filterData.getSelectedMeasurements();
        createInnerElements(measuremenst,document,selectedMeasurements);
        element.appendChild(measuremenst);
    }
    
    private void createInnerElements(Element element, Document document, String[] data )
    {
        // Writes only the name attribute, which is the one readInnerElements keeps; an empty array
        // leaves the section with no children, but the caller still appends the section.
        for(int i = 0 ; i < data.length ; i++)
        {
            Element inner = document.createElement(INNER_ELEMENT);
            inner.setAttribute(NAME_ATTR,data[i]);
            element.appendChild(inner);
        }
    }
    /**
     * @return the _filterData
     */
    public SSCrossFilterContainer getFilterContainer()
    {
        return this._filterData;
    }
    
    public void updateFilters(HttpServletRequest request)
    throws TopazSiteException
    {
        // All request parsing happens inside the container; this report has no other state to
        // update.
        _filterData.updateFilter(request);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#copy()
     */
    public AbstractSubReport copy()
    {
        // After the base clone, the copy is given its own container object from the container's
        // clone, so later updateFilters or initFromRdl calls on one report work on a different
        // container from the other's.
        SiSCrossPerformanceSubReport clonedSubReport = (SiSCrossPerformanceSubReport) clone();
        clonedSubReport._filterData = (SSCrossFilterContainer) _filterData.clone();
        return clonedSubReport;
    }
    
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * static logger initializer can call this method.
	 */
	static Class loadClassByName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
