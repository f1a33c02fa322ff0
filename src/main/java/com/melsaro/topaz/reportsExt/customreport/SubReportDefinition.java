/*
 * Holds one data-view component of a custom report and converts it to and from RDL XML. The
 * component keeps its data view, media, category, view-by dimension and one ProfileFilter per
 * profile. initFromRdl reads an RDL data-view element, looks up display names in the "Strings"
 * resource and rebuilds the filters and profile ids. updateProfiles and setEmptyFilters later
 * reshape the filter list. getRDL goes the other way: it picks the matching entry from the
 * RDL_WIZARD_TEMPLATE site object and fills its placeholders from this object's state, and
 * getRDLElement turns that text into an element of a caller's document.
 */
package com.melsaro.topaz.reportsExt.customreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.NavBarHandler;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.CustomReports.FilteredSubReport;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.profile.ProfileFilter;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SubReportDefinition extends AbstractSubReport implements Cloneable, FilteredSubReport {
	
	private String m_dataViewKeyName = "";			// key name of a DataViewType object
	private String m_dataViewName = "";				// display name of the data view
	
	/**
	 * Stays null until setProfileIds runs; while it is null getProfilesID throws, and
	 * getProfileNames reads index 0 directly.
	 */
	private String[] m_profiles = null;				// profile ids
	private String m_viewBy = "";					// dimension key to 'view by'
	private String m_mediaKey = "";					// media key to filter to
	private String m_mediaName = "";				// media name
	private String m_categoryKey = "";				// category key to filter to
	private String m_categoryName = "";				// category name
	/**
	 * Holds ProfileFilter objects; isSelectedFilter and updateProfiles find entries in it by
	 * profile id, and updateSubReportFilters and updateProfiles fill it in the same order as
	 * m_profiles.
	 */
	private Vector m_profileFilters = new Vector();	// list of profile filters. One filter per profileId
	private String m_dimGroup;						// key of the dimension group
	private static final Log LOG = LogFactory.getEasyLog(SubReportDefinition.class);
	

	/**
	 * Keys come straight from the element's attributes, while names are looked up in the "Strings"
	 * resource by those keys. The method throws IllegalArgumentException when the element has no
	 * InputData or no ProfileFilter, and by then the key and name fields are already set.
	 */
	public void initFromRdl(Element dataViewElem) throws Exception{
		ResourceManager resMgr   = ResourceManager.getInstance();
        final Resource rc = resMgr.getResource("Strings");

        setCategoryKey(dataViewElem.getAttribute("category"));
        setReportTitle(dataViewElem.getAttribute("title"));
        String mediaKey = dataViewElem.getAttribute("media");
        String dvKey    = dataViewElem.getAttribute("dataViewKeyName");
        String dvName   = rc.getString(dvKey);
        String mediaName = rc.getString(mediaKey);
        String categoryName = rc.getString(getCategoryKey());
        
        setCategoryName(categoryName);
        setMediaKeyName(mediaKey, mediaName);
        setDataViewKeyName(dvKey, dvName);

        if (!updateSubReportFilters(dataViewElem)) {
			throw new IllegalArgumentException("failed to update sub report component profile filter: " + getReportTitle());
		}
	}
	
	
	/*
	 * Update filter values and breakdown by, from a given data view element
	 */
	private boolean updateSubReportFilters(Element dataViewElem) throws TopazSiteException {
		NodeList inputDataNL = dataViewElem.getElementsByTagName("InputData");
		// Only the first InputData element is read. Returning false here or below leaves the
		// existing filters and profile ids untouched, because clearFilters runs only after both
		// checks pass.
		if (inputDataNL.getLength() == 0) return false;
  
		// get profile filters
		NodeList profileFilterNL = ((Element)inputDataNL.item(0)).getElementsByTagName("ProfileFilter");
        int numOfProfiles = profileFilterNL.getLength();
	    if (numOfProfiles == 0) return false;
	    String[] profilesID = new String[numOfProfiles];
	    
	    String dimesionsGroup = dataViewElem.getAttribute("dimesionsGroup");
	    setDimensionsGroup(dimesionsGroup);
	    this.clearFilters();
        // Each ProfileFilter element yields one filter and its ProfileId, so profilesID[k] belongs
        // to the k-th filter added.
        for (int profileNum = 0; profileNum < numOfProfiles; profileNum++) {
			Element profileFilterElm = (Element)profileFilterNL.item(profileNum);
			ProfileFilter profFilter = new ProfileFilter(profileFilterElm);
			String profileId = profileFilterElm.getAttribute("ProfileId");
			profilesID[profileNum] = profileId;
			this.addProfileFilter(profFilter);
		}
        setProfileIds(profilesID);
        
        // get breakdown
        NodeList filterByNL = ((Element)inputDataNL.item(0)).getElementsByTagName("Measurement");
        // Only the first Measurement is used. Its dimension_name is turned into a dimension id,
        // and setViewByKey stores "" if that lookup gives null. With no Measurement the previous
        // view-by key is kept.
        if(filterByNL.getLength() > 0) {
            // get viewby key
            this.setViewByKey(ManagementProxy.getDimensionId(((Element) filterByNL.item(0)).getAttribute("dimension_name")));
        }
        
        return true;
	}
	
	
	public void setDataViewKeyName(String dataViewKeyName, String dataViewName) {
		this.m_dataViewKeyName = dataViewKeyName;
		this.m_dataViewName = dataViewName;
	}
	
	public String getDataViewKeyName() {
		return m_dataViewKeyName;
	}
	
	public String getDataViewName() {
		return m_dataViewName;
	}
	
	public void setMediaKeyName(String mediaKey, String mediaName) {
		this.m_mediaKey = mediaKey;
		this.m_mediaName = mediaName;
	}
	
	public String getMediaKey() {
		return m_mediaKey;
	}

	public String getMediaName() {
		return m_mediaName;
	}

	public void setCategoryKey(String categoryKey) {
		this.m_categoryKey = categoryKey;
	}

	public String getCategoryKey() {
		return m_categoryKey;
	}
	
	public void setCategoryName(String categoryName) {
		this.m_categoryName = categoryName;
	}

	public String getCategoryName() {
		return m_categoryName;
	}
	
	public void setViewByKey(String viewBy) {
        // Mapping null to "" lets getRDL test for an unset view-by with equals("") without meeting
        // null.
        if (viewBy == null) viewBy = "";
		this.m_viewBy = viewBy;
	}

	public String getViewByKey() {
		return m_viewBy;
	}

	/**
	 * Throws rather than returning null until setProfileIds or initFromRdl has run.
	 */
	public String[] getProfilesID() throws TopazSiteException {
		if (this.m_profiles != null) 
			return m_profiles;
		else
			throw new TopazSiteException("Main profile was not set.");
	}

	public void setProfileIds(String[] profiles) {
		this.m_profiles = profiles;
	}
	
	public void addProfileFilter(ProfileFilter filter) {
		this.m_profileFilters.add(filter);
	}
	
	public void clearFilters() {
		this.m_profileFilters.clear();
	}	
	
	/**
	 * Replaces all filters with fresh ones, one per id, each marked unmodified; m_profiles is not
	 * changed here.
	 */
	public void setEmptyFilters(String[] profileIds) {
		clearFilters();
		for(int pf = 0; pf < profileIds.length; pf++) {
			ProfileFilter filter = new ProfileFilter(profileIds[pf]);
			filter.setIsModified(false);
			addProfileFilter(filter);
		 }
	}
	
	/**
	 * Keeps the old filter for each id still present, creates an unmodified filter for each new id
	 * and drops the filters of removed ids, following the order of newProfileIds. Example: old
	 * filters for A and B with new ids [B, C] give B's old filter, then a new C filter. If old
	 * filters share an id, the last one wins in the map.
	 */
	public void updateProfiles(String[] newProfileIds) {
		
		// build a map with ProfileFilters mapped to profile ids
		int size = m_profileFilters.size();
		HashMap oldFilterMap = new HashMap(size);
		for(int i=0; i<size;i++) {
			ProfileFilter filter = (ProfileFilter)m_profileFilters.get(i);		
			oldFilterMap.put(filter.getProfileId(), filter);
		}

		clearFilters();
		this.setProfileIds(newProfileIds);
		
		// add old filters with data, for exisitng profiles
		for(int pf = 0; pf < newProfileIds.length; pf++) {
			ProfileFilter filter = null;
			if (oldFilterMap.containsKey(newProfileIds[pf])) {
				filter = (ProfileFilter)oldFilterMap.get(newProfileIds[pf]);
			} else {
				filter = new ProfileFilter(newProfileIds[pf]);
				filter.setIsModified(false);
			}
			
			this.addProfileFilter(filter);
		}
	}
	
	/**
	 * Returns true when no filter has any dimension entry, and also when there are no filters at
	 * all.
	 */
	public boolean isAllFiltersCleared() {
		ProfileFilter[] filters = this.getProfileFilters();
		for(int i=0; i < filters.length; i++) {
			if (filters[i].getDimensionsFilterMap().size() > 0) {
				return false;
			}
		}		
		return true;
	}
	

	/**
	 * Copies the filters into a new array, so callers can't reorder the internal Vector, though
	 * the ProfileFilter objects themselves are shared.
	 */
	public ProfileFilter[] getProfileFilters() {
		ProfileFilter[] filters = new ProfileFilter[m_profileFilters.size()];
		m_profileFilters.toArray(filters);
		return filters;
	}
	
	/**
	 * Joins the resolved names with commas in m_profiles order and needs at least one profile id.
	 * Example: ids [7, 9], where the lookup for 9 fails, give "<name of 7>,ID:9".
	 */
	public String getProfileNames(HttpServletRequest req) throws TopazSiteException{
        ManagementProxy mp = new ManagementProxy(req);
		String profName = getProfileName(mp, this.m_profiles[0]);
        StringBuffer buf = new StringBuffer(profName);
		for(int i = 1; i < m_profiles.length; i++) {
            buf.append(",");
			buf.append(getProfileName(mp, this.m_profiles[i]));
		}
		return buf.toString();
	}
	
	/**
	 * Falls back to "ID:" plus the id and logs a warning when the lookup throws, so one bad id
	 * doesn't fail the whole list.
	 */
	private String getProfileName(ManagementProxy mp, String profId) {
		String profName = "ID:" + profId;
		try {
			profName = mp.getProfileName(profId);
		} catch (Exception e) {
			LOG.warn("failed to get profile name for profile id:" + profId);
		}
		return profName; 
	}
	
	public String getEntityTitle() {
		return PROFILE_PREFIX;
	}
	
	public String getComponentDescription() {
		return getDataViewName();
	}
	
	/**
	 * Builds JavaScript call text with the sub id quoted as its only argument.
	 */
	public String getFilterActionScript() {
		return "openFiletrWin('"+getSubId()+"')";
	}
	
	public String getEditActionScript() {
		return "editSubReport('"+getSubId()+"')";
	}	
	
	public void setDimensionsGroup(String groupId) {
		m_dimGroup = groupId;
	}
	
	public String getDimensionsGroup() {
		return m_dimGroup;
	}	

	/**
	 * Uses the first filter whose profile id matches. It returns false when there is no such
	 * filter, when the dimension has no discrete values, or when dimValId is not among them.
	 */
	public boolean isSelectedFilter(String profileId, String dimName, String dimValId) {
		ProfileFilter filter = null;
		for(int i=0; i < m_profileFilters.size(); i++) {
			ProfileFilter tmp = (ProfileFilter)m_profileFilters.get(i);
			if (tmp.getProfileId().equals(profileId)) {
				filter = tmp;
				break;
			}
		}
		
		if (filter == null) {
			LOG.info("in isSelectedFilter - no filter found for profile: " + profileId);
			return false;
		}
			
		String[] dimVals = filter.getDiscreteFilterData(dimName);
		if (dimVals == null) return false;
		
		for(int i=0; i < dimVals.length; i++) {
			if(dimVals[i].equals(dimValId))
				return true;
		}

		return false;
	}	

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#copy()
	 */
	public AbstractSubReport copy() {

		// The fields below are copied again so the copy does not share the profile array or the
		// ProfileFilter objects with this object.
		SubReportDefinition newSub = (SubReportDefinition)this.clone();
		
		if (m_profiles != null)
			newSub.setProfileIds(m_profiles.clone());

		// clone profile filters
		if (m_profileFilters != null) {
          int size = m_profileFilters.size();
          newSub.m_profileFilters = new Vector(size);
          for (int i = 0; i < size; i++) {
			  ProfileFilter filter = (ProfileFilter)m_profileFilters.get(i);
              newSub.m_profileFilters.add(filter.copy());
			}
        }
		
		return newSub;
	}
	
	/**
	 * Returns the path to the jsp template for this sub report,
	 * built from the data view key name and the media key.
	 */
	public String getJSPTemplatePath() {
		// Example: key "dataviews.key.name.x" and media "web" become
		// MyTopaz/templates/dataviews_key_name_x_web.jsp, with File.separator between the parts.
		String jspTemplateName = this.getDataViewKeyName() + "." + this.getMediaKey();
		jspTemplateName = StringUtils.replaceStr(jspTemplateName, ".", "_");
		jspTemplateName = jspTemplateName + ".jsp";
		jspTemplateName = "MyTopaz" + File.separator + "templates"  + File.separator + jspTemplateName;
		return jspTemplateName;
	}
	
	/**
	 * Parses the generated RDL text into an element, stamps it with this class name and sub id,
	 * and imports a deep copy into ownerDoc so it can be appended there.
	 */
	public Element getRDLElement(Document ownerDoc) throws Exception {
		String rdl = getRDL();
		Element erdl = XMLUtil.getXMLFromString(rdl);
		erdl.setAttribute("className", this.getClass().getName());
		erdl.setAttribute("subId", String.valueOf(this.getSubId()));
		return (Element)ownerDoc.importNode(erdl, true);
	}

	/*
	 * Builds the RDL xml of this sub report from the wizard template.
	 */
	 private String getRDL() throws Exception {
   		
		// The loop below picks the first DataView_REPLACE entry whose dataViewKeyName and media
		// both match this sub, ignoring case.
		Document rdlTemplate = (Document)TopazSite.getTopazSiteObject("RDL_WIZARD_TEMPLATE");
		Element elm = rdlTemplate.getDocumentElement();
		
		// get dataview
		String entry = "";
		NodeList nl = elm.getElementsByTagName("DataView_REPLACE");
		int i, nlSize = nl.getLength();
		// Obsolete key names are rewritten on this object itself before matching.
		String dataViewKeyName = upgradeDataViewKeyName(this);
		for (i = 0; i < nlSize; i++) {
			if  (((Element)nl.item(i)).getAttribute("dataViewKeyName").equalsIgnoreCase(dataViewKeyName)){
			    if (((Element)nl.item(i)).getAttribute("media").equalsIgnoreCase(this.getMediaKey())){
					break;
			    }
            }
		}
		// When no entry matched, i equals the list length and the else branch throws.
		if ( i<nl.getLength()) {

			Element selected = (Element)nl.item(i);
			// From here on the chosen entry is handled as text, and placeholders are filled by
			// string substitution.
			entry = XMLUtil.getXMLString( selected );
			
			// get chart size and set its chart name, width & height
			NodeList chartNL = selected.getElementsByTagName("Chart_REPLACE");
			if (chartNL.getLength() > 0) {
                String width = "";
                String pfWidth = "";
                String height = "";
                String pfHeight = "";
				String xAxisTitleFont = "";
				String yAxisTitleFont = "";
				String xAxisLabelFont = "";
				String yAxisLabelFont = "";
				String chartName;
                Element chartElm = (Element)chartNL.item(0);
				// Wide and narrow layouts read separate attribute sets for size, axis fonts,
				// printer-friendly size and chart name.
				if (this.isWide()) {
					width = chartElm.getAttribute("wideWidth");
					height = chartElm.getAttribute("wideHeight");
					xAxisTitleFont = chartElm.getAttribute("wideXAxisTitleFont");
					yAxisTitleFont = chartElm.getAttribute("wideYAxisTitleFont");
					xAxisLabelFont = chartElm.getAttribute("wideXAxisLabelFont");
					yAxisLabelFont = chartElm.getAttribute("wideYAxisLabelFont");
					pfWidth = chartElm.getAttribute("printerFriendlyWideWidth");
					pfHeight = chartElm.getAttribute("printerFriendlyWideHeight");
                    chartName = chartElm.getAttribute("wideChartName");
				} else {
                    width = chartElm.getAttribute("narrowWidth");
					height = chartElm.getAttribute("narrowHeight");
					xAxisTitleFont = chartElm.getAttribute("narrowXAxisTitleFont");
					yAxisTitleFont = chartElm.getAttribute("narrowYAxisTitleFont");
					xAxisLabelFont = chartElm.getAttribute("narrowXAxisLabelFont");
					yAxisLabelFont = chartElm.getAttribute("narrowYAxisLabelFont");
					pfWidth = chartElm.getAttribute("printerFriendlyNarrowWidth");
					pfHeight = chartElm.getAttribute("printerFriendlyNarrowHeight");
                    chartName = chartElm.getAttribute("narrowChartName");
                }

                entry = StringUtils.replaceSubStr(entry, "__WIDTH__", width);
				entry = StringUtils.replaceSubStr(entry, "__PFWIDTH__", pfWidth);
               	entry = StringUtils.replaceSubStr(entry, "__HEIGHT__", height);
               	entry = StringUtils.replaceSubStr(entry, "__PFHEIGHT__", pfHeight);
				entry = StringUtils.replaceSubStr(entry, "__XAXIS_TITLE_FONT__", xAxisTitleFont);
				entry = StringUtils.replaceSubStr(entry, "__YAXIS_TITLE_FONT__", yAxisTitleFont);
				entry = StringUtils.replaceSubStr(entry, "__YAXIS_LABEL_FONT__", yAxisLabelFont);
				entry = StringUtils.replaceSubStr(entry, "__XAXIS_LABEL_FONT__", xAxisLabelFont);
                entry = StringUtils.replaceSubStr(entry, "__CHART_NAME__", chartName);
            }
			
			// set profile filters  
			StringBuffer dimensionsStr = new StringBuffer("");
			StringBuffer profileFilters = new StringBuffer();
            ProfileFilter[] filters = getProfileFilters();
            Document tmpDoc = XMLUtil.newXMLDocument();
			// Each filter contributes its XML to the filter list and its active-filter string to
			// the comma-separated list.
			for (int profIndex = 0; profIndex < filters.length; profIndex++) {
                final ProfileFilter filter = filters[profIndex];
                final Element filterElm = filter.toXml(tmpDoc);
                profileFilters.append(XMLUtil.getXMLString(filterElm));

				// dimensionsStr (active filters)
				dimensionsStr.append(filter.toActiveFilterString());
				dimensionsStr.append(',');
			}
			// if the dimensionsStr is not empty, remove the last comma from it:
			if(dimensionsStr.length() > 0) {
				dimensionsStr.deleteCharAt(dimensionsStr.length()-1);
			}
			// set viewby
			StringBuffer measurementStr = new StringBuffer();
            String viewByString = "";
			// With no view-by key, no Measurement element is written and the view-by title later
			// falls back to the first entry of NavBarHandler.viewByToMeasurement.
			if (!this.getViewByKey().equals("")) {
				String viewByName = ManagementProxy.getDimensionName(this.getViewByKey());
				measurementStr.
					append("<Measurement dimension_name=\"").
					append(viewByName).
					append("\"");
                // Measurements on the TopazTransaction dimension also get
                // complete_with="TransDescription".
                if (viewByName.equalsIgnoreCase("TopazTransaction")) {
                    measurementStr.append(" complete_with=\"TransDescription\"");
                }
				measurementStr.append(" selected=\"yes\" action=\"replace\"/>");
                viewByString = NavBarHandler.getViewByTitleById(this.getViewByKey());
			}

			entry = StringUtils.replaceStr(entry, "PROFILE_FILTERS_TO_REPLACE", profileFilters.toString());
			entry = StringUtils.replaceSubStr(entry, "MEASUREMENT_TO_REPLACE", measurementStr.toString());
			entry = StringUtils.replaceStr(entry, "ACTIVE_FILTERS_TO_REPLACE", dimensionsStr.toString());
            if (viewByString.length() == 0) viewByString = NavBarHandler.viewByToMeasurement[0][0];
            entry = StringUtils.replaceStr(entry, "VIEWBY_TO_REPLACE", viewByString);
			// set sub reports title place
			if (this.isWide()) {
				entry = StringUtils.replaceSubStr(entry, "$SUB_WIDTH$", "wide");
			} else {
				entry = StringUtils.replaceSubStr(entry, "$SUB_WIDTH$", "narrow");
			}
			// The report title is escaped so it can sit inside an XML attribute value.
			entry = StringUtils.replaceSubStr(entry, "$BB_TITLE$", ReportsGenerator.escapeXmlAttr(getReportTitle()));
			
			// set continuous filter (time frame) place
			StringBuffer timeFrameStr = new StringBuffer("");
			// A ContinuousFilter is written only when the sub uses its own time frame instead of
			// the global one.
			if (! isUseGlobalTime()) {
				timeFrameStr.
					append("<ContinuousFilter requiredValue=\"").
					append(getTimeFrame()).
					append("\" steps=\"").
					append(getStartOn()).
					append("\"/>");	
			}
			entry = StringUtils.replaceSubStr(entry, "CONTINUOUS_FILTERS_TO_REPLACE", timeFrameStr.toString());
			
			// replace all idx with actual position
            String dvPos = "_" + Integer.toString(getPosition());
            // This must run after the *_TO_REPLACE placeholders above are filled, because every
            // remaining "_REPLACE" suffix becomes the position. At position 3, DataView_REPLACE
            // and Chart_REPLACE become DataView_3 and Chart_3.
            entry = StringUtils.replaceStr( entry, "_REPLACE", dvPos );
			
			// set title
            entry = StringUtils.replaceSubStr(entry, "__TITLE__", ReportsGenerator.escapeXmlAttr(getReportTitle()));
            
        } else {
			throw new TopazSiteException("Error no dataview key name was found for the key nem: "+this.getDataViewKeyName());
		}
   	
   		return entry;
   		
   	}
	
	/*
	 * upgradeDataViewKeyName replaces obsolete dataview key names with their current names.
	 */
	private String upgradeDataViewKeyName(SubReportDefinition sub) {
		// Renames three obsolete keys on sub itself and keeps the display name, so the stored key
		// stays upgraded after getRDL; any other key is returned unchanged.
		String keyName = sub.getDataViewKeyName();
		String name = sub.getDataViewName();
		
		if (keyName.equalsIgnoreCase("dataviews.key.name.overall.performance")) {
			sub.setDataViewKeyName("dataviews.key.name.overall.performance.by.profiles", name);
		} else if (keyName.equalsIgnoreCase("dataviews.key.name.sm.alerts.count.over.time")) {
			sub.setDataViewKeyName("dataviews.key.name.alerts.count.over.time", name);
		} else if (keyName.equalsIgnoreCase("dataviews.key.name.sm.alerts.by.severity")) {
			sub.setDataViewKeyName("dataviews.key.name.alerts.by.severity", name);
		}
		
		return sub.getDataViewKeyName();
	}
    
	/**
	 * Returns list of all break-down dimension for dataview.
     */
    public ArrayList getBreakDownList() throws TopazSiteException {
        // Breakdown dimensions come from ReportsGenerator for this sub's data view key and media
        // key.
        return ReportsGenerator.getAllBreakdownDims(getDataViewKeyName(), getMediaKey());
    }

}
