package com.melsaro.topaz.site.reports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.NavBarHandler;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.tags.NavBarTagHelper;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.profile.DimensionType;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;
import com.melsaro.topaz.webinfra.utils.TopazColorPalette;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A singleton class, used to provide access to all the report definitions (RDLs).
 */
public class ReportsManager
{
	/** Map of all report wrappers, kept hashed by their report ids */
	private HashMap reportMap = null;
	protected static Log CAT = LogFactory.getEasyLog(ReportsManager.class);
	public static final String XML_ATTR_DEFAULT = "default";
	public static final String NOC_REPORT_WINDOW_NAME = "NOC_Report";
	/** singleton instance */
	private static volatile ReportsManager theObject = null;
	private String topazRoot = null;

	private final static String XML_DIR_NAME = "/xml/site_xml/";
	private final static String REPORT_LIST_DIR_NAME = XML_DIR_NAME + "reports/";
	private final static String REPORT_LIST_FILE_NAME = XML_DIR_NAME + "reports.xml";

	/** Request attribute holding the reportSettings object */
	public final static String REQ_REPORT_SETTINGS_ATT = "reportSettings";

	private final static TopazColorPalette colorPalette = new TopazColorPalette();
	private static final String REPORT_APPLICATION_TYPE = "reportApplicationType";
	private static final String J2EE_MEASURMENT_RESOURCE = "j2eeMeasurmentResource";
	public static final String REPORT_APPLICATION_TYPE_J2EE = "J2EE";
	public static final String J2EE_MEASURMENT_RESOURCE_OBJECT = "object";
	public static final String J2EE_MEASURMENT_RESOURCE_METHOD = "method";
	public static final String J2EE_MEASURMENT_RESOURCE_OVERTIME = "overtime";
	public static final String J2EE_MEASURMENT_RESOURCE_OVERSERVER = "overserver";
	public static final String J2EE_RESOURCETYPE = "j2eeResourceType";
	public static final String J2EE_RESOURCESUBTYPE = "j2eeResourceSubType";
	private static final String J2EE_LOOKFORSTRING = "lookforstring";
	private static final String J2EE_SUBSITUTETYPE = "${Type}";
	private static final String J2EE_SUBSTITUTESUBTYPE = "${SubType}";

	/** Warning message */
	private final static String REPORT_SETTINGS_SESSION_WARNING = "The Global Report Settings is not stored in the session.The user session must be already invalidaded";

	/** This method returns the single instance of this class,
	 * creating it if necessary.
     */
	public static ReportsManager getInstance()
	{
		// Double-checked locking: the outer check skips the lock once the singleton exists, the
		// inner check keeps two racing threads from both building it.
		if (theObject == null)
			synchronized (ReportsManager.class)
			{
				if (theObject == null)
				{
					// The instance is fully built and init() has run before it is published to
					// theObject, so a thread that passes the unsynchronized check never sees a
					// half-loaded map.
					ReportsManager tmp = new ReportsManager();
					tmp.init();
					theObject = tmp;
				}
			}
		return theObject;
	}

	/**
	 * Check if report rdl is custom report
	 * @param report_name  rdl name
	 * @return true, if rdl is a custom report
	 */
	public boolean isCustomReport(String report_name) {
		RDLWrapper rep = (RDLWrapper) reportMap.get(report_name);
		return rep != null ? rep.isCustom() : false;
	}


	/**
	 * check if global time frame exist in RDL
	 * @param reportName the name of the report
	 * @return true if global time frame exist in RDL, otherwise false
	 */
	public boolean ifGlobalTimeFrame(String reportName) {
		RDLWrapper rep = (RDLWrapper) reportMap.get(reportName);
		if (rep == null) {
			return false;
		}

		if (!rep.isCustom()) { // if the report is not custom,  we should set
								// useGlobalTimeFrame to be always true
			return true;
		} else {
			// Custom reports use the global time frame only when their definitions exist and
			// enable it; non-custom reports always use it.
			ReportDefinitions defs = CustomReportsManager.getInstance().getCustomReportDefinitions(reportName);
			return (defs != null && defs.isUseGlobalTimeFrame());
		}
	}

	/** The constructor.	 */
	private ReportsManager()
	{
		reportMap = new HashMap();
		topazRoot = TopazConfiguration.getTopazHome();
	}

	/**
	 * Reads the report list XML and fills the reportMap.
     */
	private void init()
	{
		// parse the report list file
		Document reportsdoc = null;
		NodeList reportsList = null;
		File reportDir = new File(topazRoot, REPORT_LIST_DIR_NAME);
		reportsdoc = XMLUtil.parseXMLFile(topazRoot + REPORT_LIST_FILE_NAME);
		if (reportsdoc == null) {
			throw new IllegalStateException("Report list file is invalid " +
					topazRoot + REPORT_LIST_FILE_NAME);
		}
		reportsList = reportsdoc.getDocumentElement().getElementsByTagName("Report");
		int numOfReports = reportsList.getLength();
		synchronized (reportMap) {
			for (int i = 0; i < numOfReports; i++) {
				Element reportElem = (Element) (reportsList.item(i));
				RDLWrapper rep = new RDLWrapper(reportElem, reportDir);
				reportMap.put(rep.getReportID(), rep);
			}
		}
		CAT.debug("Report Manager object created. Number of elements: " + reportMap.size());
	}

	public void removeCustomReportDoc(String reportName) {
		synchronized (reportMap) {
			if (reportMap.containsKey(reportName)) {
				reportMap.remove(reportName);
			}
		}
	}

	public void addCustomReportDoc(String reportID, Document reportRDL) {
		boolean shouldWarn = false;
		RDLWrapper rep = new RDLWrapper(reportID, reportRDL);
		synchronized (reportMap) {
			// Replacing an existing id is allowed but logged, so a custom report can overwrite a
			// built-in one.
			shouldWarn = reportMap.containsKey(rep.getReportID());
			reportMap.put(rep.getReportID(), rep);
		}
		if (shouldWarn) {
			CAT.info("Report definition was replaced for report " + rep);
		}
	}

	/**
	 * check if the RDL contains a ClockWait element
	 * @return  true if enabled, otherwise false
	 */
	public boolean ifClockWaitEnabled(String reportName) {
			Document doc = getReportDef(reportName);
			if (doc != null) {
				Node clock = doc.getElementsByTagName("ClockWait").item(0);
				if (clock != null) {
					return true;
				}
			}
			return false;
}

	/**
	 * @param reportName ID of the report
	 * @return Document representing the report definition
	 */
	public Document getReportDef(String reportName) {
		// A null or empty id is rejected before the map is touched, so callers get
		// IllegalArgumentException rather than a cached wrapper under an empty key.
		if (reportName == null || reportName.length() == 0){
			throw new IllegalArgumentException("Report identifier cannot be neither null nor empty");
		}

		RDLWrapper report = null;
		synchronized (reportMap) {
			report = (RDLWrapper) reportMap.get(reportName);
			if (report == null) {
				// An id not listed in reports.xml is still wrapped and cached here, so every later
				// lookup of the same id reuses this wrapper.
				report = new RDLWrapper(reportName);
				reportMap.put(report.getReportID(), report);
			} else if (report.isCustom() && !reportName.startsWith("USER_TMP_REPORT_RDL")) {
				// check if version ok

				CustomReportsManager crm = CustomReportsManager.getInstance();
				if (!crm.checkVersionOk(reportName)) {
					// Clearing the cached document makes the wrapper reload the definition on the
					// next getReportDef(); temporary user reports (ids starting with
					// "USER_TMP_REPORT_RDL") skip this version check.
					report.setRDLDoc(null);
				}
			}
			return report.getReportDef();
		}
	}

	/**
	 * @param dataViewTagId DataView Identifier which will be fetched.
	 * @param reportId  report Identifier,must not be null or empty.
	 * @return top from the RDL.
	 */
	public String getTop(String dataViewTagId, String reportId)
			throws TopazSiteException {
		Document reportDef = getReportDef(reportId);
		// Assumes a Report element, the named data view and a parsed definition; only a missing
		// InputData gives the empty string.
		Element report = (Element) reportDef.getElementsByTagName("Report").item(0);
		Element dataView = (Element) report.getElementsByTagName(dataViewTagId).item(0);
		Element inputData = (Element) dataView.getElementsByTagName("InputData").item(0);
		String top = "";
		if (inputData != null) {
			top = inputData.getAttribute("top");
		} else {
			CAT.debug("top not found in rdl:" + reportId + " in dataview:" + dataViewTagId);
		}
		return top;
	}



	/**
	 * Find the active profile type of the given report if it support this feature,
	 * if not find which profile type hold resources and/or get active profile type from the session
	 * using session proxy
	 * @param reportName  report id
	 * @param req HttpServletRequest which contains info about the session
	 * @return active profile type of the given report if exist, otherwise -1
	 */
	public int getActiveProfileType(String reportName, HttpServletRequest req) {
		// try to get the active profile type of the report from his RDL
		int[] profileTypes = getActiveProfileTypes(reportName);
		// The session's active type is used only when the RDL lists more than one profile type and
		// the session type is one of them.
		if (profileTypes != null && profileTypes.length > 1) {
			// get the active profile type from the session
			TSSessionProxy ses = new TSSessionProxy(req);
			int activeProfileType = ses.getActiveProfileTypeInt();
			if (activeProfileType > -1) {
				for (int j = 0; j < profileTypes.length; j++) {
					if (profileTypes[j] == activeProfileType) {
						return activeProfileType;
					}
				}
				CAT.debug("Active profile type doesn't found in RDL");
			}
		}

		if (profileTypes == null || profileTypes.length == 0) {
			return -1;
		}
		// Falls back first to the first listed type that has any active profiles, then to the
		// first type with a selected profile, and finally to -1.
		ManagementProxy mng = new ManagementProxy(req);
		// try to get first profile type that holds resources, if exist
		for (int j = 0; j < profileTypes.length; j++) {
			try {
				ArrayList arr = mng.getActiveProfiles(profileTypes[j]);
				if (arr.size() != 0) {
					return profileTypes[j];
				}

			} catch (Exception e) {
				CAT.error("Failed to get profile list of type " + profileTypes[j], e);
			}
		}

		// try to get active(selected) profile type
		for (int i = 0; i < profileTypes.length; i++) {
			int activeProfile = mng.getActiveProfile(profileTypes[i]);
			if (activeProfile != -1) {
				return profileTypes[i];
			}

		}

		return -1;
	}

	/**
	 * Get the active profile type of this rdl
	 * @param reportName  rdl name
	 * @return array of active profile types, if relevant.otherwise null
	 */
	public int[] getActiveProfileTypes(String reportName) {
		try {
			Document doc = getReportDef(reportName);
			Element rep = null;
			rep = doc.getDocumentElement();

			NodeList nl = doc.getElementsByTagName( "Report" );
			rep = (Element) nl.item( 0 );

			String profileTypeStr = rep.getAttribute( "profiletype" );
			if (profileTypeStr == null || profileTypeStr.length() == 0) {
				CAT.debug("Profile type is not defined in this report's RDL : " + reportName);
				return null;
			}
			// The profiletype attribute is a comma-separated list of ints, for example "1,4" gives
			// {1, 4}.
			int[] idVec = StringUtils.splitInt(profileTypeStr, ",");
			return idVec;
		} catch (Exception e) {
			CAT.error("Error in ReportsManager.getActiveProfileTypes()", e);
			return null;
		}
	}

	/**
	 * Get the multiSelection flag of the rdl
	 * @param reportName  rdl name
	 * @return boolean true if the report can multi selection, otherwise false
	 */
	public boolean getMultiSelectionFlag(String reportName) {
		try {
			Document doc = getReportDef(reportName);
			Element rep = null;
			boolean flag = false;
			rep = doc.getDocumentElement();

			NodeList nl = doc.getElementsByTagName( "Report" );
			rep = (Element) nl.item( 0 );

			String profileFlagStr = rep.getAttribute( "multiSelection" );
			if (profileFlagStr.equals("true")) {
				flag = true;
			}
			return flag;
		} catch (Exception e) {
			CAT.error("Error in ReportsManager.getMultiProfileFlag()", e);
			return false;
		}
	}

	/**
	 * Get the list of active filter's dimensions
	 * @param reportName  rdl name
	 * @return list of DimensionType objects, or empty list if not exist
	 */
	public ArrayList getActiveFilterDimIdList(String reportName, int profileType) {
		try {
			ArrayList arr = new ArrayList();
			Document doc = getReportDef(reportName);
			boolean  hasLocationDim = false;  // if location dimension found

			Element activeFilter = null;
			Element dimension = null;
			NodeList nl = doc.getElementsByTagName( "ActiveFilter" );
			activeFilter = (Element) nl.item( 0 );
			if (activeFilter == null) {
				return arr;
			}

			nl = activeFilter.getElementsByTagName( "Dimension" );
			for (int i = 0; i < nl.getLength(); i++) {
				dimension = (Element) nl.item( i );
				// A non-numeric id throws, and the catch below returns null instead of an empty
				// list.
				int id = Integer.parseInt(dimension.getAttribute("id"));
				String name = dimension.getAttribute("displayName");
				String ui = dimension.getAttribute("ui");
				DimensionType dimType;
				if (ui.length() > 0) {
					 dimType = new DimensionType(id, name, ui);
				} else {
					dimType = new DimensionType(id, name);
				}
				arr.add(dimType);
				// Dimension id 3 marks the location dimension; with profile type OBS_PROFILE_TYPE
				// it adds a "Hosts" textbox dimension with id 1 after the listed ones.
				if (id == Integer.parseInt("3")) {
					hasLocationDim = true;
				}
			}

			// add hosts dimension for profile type OBS_PROFILE_TYPE when a location dimension
			// exists
			if (profileType == ManagementProxy.OBS_PROFILE_TYPE && hasLocationDim ) {
				int hostId = Integer.parseInt("1");
				arr.add(new DimensionType(hostId, "Hosts", "textbox"));
			}

			return arr;
		} catch (Exception e) {
			CAT.error("Error in ReportsManager.getActiveFilterDimIdList()", e);
			return null;

		}
	}

	/**
	 * Get group id of this Active filter's dimension
	 * @param reportName  rdl name
	 * @return int which is group dimension id
	 */
	public int getActiveFilterDimGroupId(String reportName) {
		try {
			Document doc = getReportDef(reportName);

			Element activeFilter = null;
			NodeList nl = doc.getElementsByTagName( "ActiveFilter" );
			if (nl.getLength() == 0) {
				return -1;
			}
			activeFilter = (Element) nl.item( 0 );
			// A missing or non-numeric dimGroupId makes parseInt throw, which is logged and
			// returns -1.
			int id = Integer.parseInt(activeFilter.getAttribute("dimGroupId"));

			return id;
		} catch (Exception e) {
			CAT.error("Error in ReportsManager.getActiveFilterDimGroupId()", e);
			return -1;

		}
	}


	/**
	 * Sets the report settings object and stores it in the session
	 * @param reportSettings ReportSettings object to be set
	 */
	public void setGlobalReportSettings(ReportSettings reportSettings, HttpServletRequest req) {
		TSSessionProxy sessionProxy = new TSSessionProxy(req);
		sessionProxy.setReportSettings("global", reportSettings);
	}

	/**
	 * Gets the report settings object stored in the session
	 * @param req HttpServletRequest
	 * @return ReportSettings object to be set
	 */
	public ReportSettings getGlobalReportSettings(HttpServletRequest req) throws TopazSiteException {
		TSSessionProxy session = new TSSessionProxy(req);
		ReportSettings repSett = session.getReportSettings("global");
		if (repSett == null) {
			CAT.warn(REPORT_SETTINGS_SESSION_WARNING);
			//Couldn't find report settings stored in the session.
			//The only reason the reportSettings can be null is that the user session must be already invalidaded
			throw new TopazSiteException(REPORT_SETTINGS_SESSION_WARNING, false);
		}
		// Throws TopazSiteException when the session holds no global settings; otherwise the prism
		// range is applied and the settings are written back to the session.
		updateReportSettingsFromPrism(req, repSett);
		session.setReportSettings("global", repSett);
		return repSett;
	}

	/**
	 * Gets a copy of the global report settings object stored in the session and updates it with data from the prism.
	 * @param req HttpServletRequest
	 * @return ReportSettings object to be set
	 */
	public ReportSettings getSetClonnableReportSettings(HttpServletRequest req, ReportSettings globalRStoClonnable) throws TopazSiteException {
		String key = "clonnable";
		// Locking the manager serializes the read-clone-store sequence, so two requests cannot
		// both clone the global settings for the same session.
		synchronized(this){
			TSSessionProxy session = new TSSessionProxy(req);
			ReportSettings repSett = session.getReportSettings(key);
			if (repSett == null) {
				// The clonnable settings are cloned from the global ones only the first time;
				// later calls reuse the session copy, so changes to it do not reach the global
				// settings.
				repSett = (ReportSettings)globalRStoClonnable.clone();
			}
			updateReportSettingsFromPrism(req, repSett);
			session.setReportSettings(key, repSett);
			return repSett;
		}
	}

	/**
	 * Removes the copy of the global report settings object stored in the session
	 * @param req HttpServletRequest
	 */
	public void removeClonnableReportSettings(HttpServletRequest req){
		TSSessionProxy session = new TSSessionProxy(req);
		session.removeReportSettings("clonnable");
	}

	private void updateReportSettingsFromPrism(HttpServletRequest req, ReportSettings rs){
		// The prism entry is removed as it is read, so a prism time range is applied once only.
		// req.getSession(false) returns null when there is no session, which makes this line
		// throw.
		Object[] prismArr = (Object[])TopazSite.remove(req.getSession(false).getId());
		// Only a two-element array of start and end dates is taken; any other shape leaves the
		// settings unchanged.
		if (prismArr != null && prismArr.length == 2){
			Date startTime = (Date)prismArr[0];
			Date endTime = (Date)prismArr[1];
			if (startTime != null && endTime != null ){
				synchronized(rs){
					Date oldStartTime = rs.getStartTime();
					Date oldEndTime = rs.getEndTime();
					// The old span is measured before the new dates are set, so
					// getPrismStepSettings can tell whether the span size changed.
					long oldTimeFrame = oldEndTime.getTime()-oldStartTime.getTime();
					rs.setStartTime(startTime);
					rs.setEndTime(endTime);
					long timeFrame = endTime.getTime()-startTime.getTime();
					Step step = getPrismStepSettings(timeFrame, oldTimeFrame);
					if (step != null){
						rs.setStep(step);
					}
					// Any applied prism range marks the time frame as custom, even when the step
					// is kept.
					rs.setPredefinedTimeFrame(NavBarTagHelper.PREDEFINED_TIME_FRAME_CUSTOM);
				}
			}
		}
		return;
	}


	/**
	 * set the proper step size according to the time frame size
	 * @param timeFrame  time frame
	 * @return the step, or null if the time frame size is unchanged
	 */
		private Step getPrismStepSettings(long timeFrame, long oldTimeFrame) {
			Step result = null;
			// Same span size keeps the current step. Otherwise a span over one day gets a one-day
			// step, over two hours a one-hour step, and anything shorter a five-minute step; for
			// example a three-hour span gives Step(HOUR, 1).
			if (timeFrame == oldTimeFrame){
				result = null;
			}else if (timeFrame > StepUnit.DAY.getEstimatedMs()) {
				result = new Step( StepUnit.DAY, 1 );
			} else if (timeFrame > 2* StepUnit.HOUR.getEstimatedMs()) {
				result = new Step( StepUnit.HOUR, 1 );
			} else {
				result = new Step( StepUnit.MINUTE, 5 );
			}
			return result;
	}
	/**
	 * Returns the report settings object. Writes the settings object to the request attribute.
	 * @param req HttpServletRequest
	 * @return ReportSettings
	 */
	public ReportSettings getReportSettings(String reportName, HttpServletRequest req) throws TopazSiteException {
		// Settings are cached in the request attribute, so the session lookup and prism update run
		// at most once per request.
		ReportSettings rs = (ReportSettings) req.getAttribute(REQ_REPORT_SETTINGS_ATT);
		if (rs == null) {
			rs = getGlobalReportSettings(req);
			Document rdlDoc = getReportDef(reportName);
			if (rdlDoc == null) {
				return null;
			}
			String cloneReportSettingsAtt = rdlDoc.getDocumentElement().getAttribute("cloneReportSettings");
			if (cloneReportSettingsAtt.equalsIgnoreCase("yes")){
				rs = getSetClonnableReportSettings(req, rs);
				//if cloneReportSettings was used it must be updated not only from prism but from request too
				rs = NavBarHandler.updateReportSettingByRequest(rs, req);
			}else {
				// A report without cloneReportSettings="yes" drops any clonnable copy, so the next
				// cloning report starts again from the global settings.
				removeClonnableReportSettings(req);
			}
			req.setAttribute(REQ_REPORT_SETTINGS_ATT, rs);
		}
		return rs;
	}

	/**
	 * Sets report settings for the specified ReportSettingsObject
	 * @param reportName String reportName
	 * @param req HttpServletRequest
	 * @param reportSettings ReportSettings
	 */
	public void setReportSettings(String reportName, HttpServletRequest req, ReportSettings reportSettings) {
		Document rdlDoc = getReportDef(reportName);
		TSSessionProxy session = new TSSessionProxy(req);
		String cloneReportSettingsAtt = rdlDoc.getDocumentElement().getAttribute("cloneReportSettings");
		// For cloning reports the global settings are left untouched; their changes stay in the
		// clonnable copy.
		if (!cloneReportSettingsAtt.equalsIgnoreCase("yes")){
			session.setAttribute("global", reportSettings);
		}
	}

	/**
	 * Get the time frame supported list for the given report
	 * @param reportName  report identifier
	 * @return List of time frame strings
	 */
	public List getReportTimeFrames(String reportName) {
		RDLWrapper rep = (RDLWrapper) reportMap.get(reportName);
		if (rep == null) {
			return null;
		} else {
			return rep.getSupportedTimeFrameList();
		}
	}

	/**
	 * Get the default time frame for the given report.
	 * @param reportName  report identifier
	 * @return the default time frame string.
	 */
	public String getReportDefaultTimeFrame(String reportName) {
		RDLWrapper rep = (RDLWrapper) reportMap.get(reportName);
		if (rep == null) {
			return null;
		} else {
			return rep.getDefaultTimeFrame();
		}
	}

	/**
	 * Return a topaz palette color based on a the given dimension value id.
	 * @param strDimValId  dimension value id
	 * @return a char or number string color from topaz palette
	 */
	public static String getDimValColor(String strDimValId) {
		int numOfColors = colorPalette.size();
		if (CAT.isDebugEnabled()) {
			CAT.debug("starting getDimValColor: strDimValId=[" + strDimValId + "],len=" + numOfColors);
		}
		int dimValId = 0;
		try {
			dimValId = Integer.parseInt(strDimValId);
		} catch (NumberFormatException nfe) {
			//if the strDimValId is not a number isn't particularly
			//important to be accurate so we will simply
			//use the method Object.hashCode() to get a suitable
			//unique number for the string.
			dimValId = Math.abs(strDimValId.hashCode());
			if (CAT.isDebugEnabled()) {
				CAT.debug("getDimValColor: strDimValId=[" + strDimValId + "],dimValId=" + dimValId + ",len=" + numOfColors);
			}
		}
		// this will return different color for different number after
		// number the colors start to repeat
		return (String) colorPalette.get(dimValId % numOfColors);
	}

	/**
	 * Get the rdl application type from the rdl(if exist)
	 * @param reportName  rdl name
	 * @return string which contain the application type
	 */
	public String getReportApplicationType(String reportName) {
		try {
			Document doc = getReportDef(reportName);
			Element rep = null;
			rep = doc.getDocumentElement();

			NodeList nl = doc.getElementsByTagName( "Report" );
			rep = (Element) nl.item( 0 );

			String reportType = rep.getAttribute(REPORT_APPLICATION_TYPE);
			return reportType;
		} catch (Exception e) {
			CAT.error("Error in ReportsManager.getReportApplicationType()", e);
			return "";
		}
	}

	/**
	 * Get the j2ee request type from the rdl(if exist)
	 * @param reportName  rdl name
	 * @return string which contain the jtype
	 */
		public String getJ2EEMeasurmentResource(String reportName) {
			try {
				Document doc = getReportDef(reportName);
				Element rep = null;
				rep = doc.getDocumentElement();

				NodeList nl = doc.getElementsByTagName( "Report" );
				rep = (Element) nl.item( 0 );

				return rep.getAttribute(J2EE_MEASURMENT_RESOURCE);
			} catch (Exception e) {
				return "";
			}
		}


	/**
	 * Give an attrib name,  return the measurmentresource attribute from the rdl file
	 * @param reportName
	 * @return string which contain the value of the j2ee reource type measurment
	 */
	public String getJ2EEMeasurmentResourceByName(String reportName, String attribName) {
		try {
			Document doc = getReportDef(reportName);
			Element rep = null;
			rep = doc.getDocumentElement();

			NodeList nl = doc.getElementsByTagName( "Report" );
			rep = (Element) nl.item( 0 );

			return rep.getAttribute(attribName);
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Get the request string to send to data collector for the j2ee report
	 * @param reportName  rdl name
	 * @return the generated string
	 */
	public String getJ2EEMeasurmentRequestString(String reportName) {
		try {
			Document doc = getReportDef(reportName);
			Element rep = null;
			rep = doc.getDocumentElement();

			NodeList nl = doc.getElementsByTagName( "Report" );
			rep = (Element) nl.item( 0 );

			String strType = rep.getAttribute(J2EE_RESOURCETYPE);
			String strSubType = rep.getAttribute(J2EE_RESOURCESUBTYPE);
			String strLookForString = rep.getAttribute(J2EE_LOOKFORSTRING);
			if (strLookForString.length() <= 0) {
				return "";
			}
			// The lookforstring must contain "${Type}" before "${SubType}"; each is replaced once
			// by the type and subtype attributes. For example "a${Type}b${SubType}c" with J2EE and
			// X gives "aJ2EEbXc". A missing placeholder makes indexOf return -1 and substring
			// throws, which returns "".
			String strTmp = strLookForString.substring(0, strLookForString.indexOf(J2EE_SUBSITUTETYPE));
			strTmp += strType;
			strLookForString = strLookForString.substring(strLookForString.indexOf(J2EE_SUBSITUTETYPE) + J2EE_SUBSITUTETYPE.length(), strLookForString.length());
			strTmp += strLookForString.substring(0, strLookForString.indexOf(J2EE_SUBSTITUTESUBTYPE));
			strTmp += strSubType;
			strLookForString = strLookForString.substring(strLookForString.indexOf(J2EE_SUBSTITUTESUBTYPE) + J2EE_SUBSTITUTESUBTYPE.length(), strLookForString.length());
			strTmp += strLookForString;
			return strTmp;
		} catch (Exception e) {
			CAT.error("Error in ReportsManager.getJ2EEMeasurmentRequestString()", e);
			return "";
		}
	}

	/**
	 * Get a single active profile of this rdl
	 * @param reportName report id
	 * @param request HttpServletRequest which contains info about the session
	 * @return active profile of the given report
	 */
	public int getActiveProfile(String reportName, HttpServletRequest request) throws IllegalStateException {
		int[] profileTypes = getActiveProfileTypes(reportName);
		if (profileTypes == null || profileTypes.length <= 0) {
			throw new IllegalStateException("RDL doesn't contain list of profile types");
		}
		ManagementProxy mngPx = new ManagementProxy(request);
		return mngPx.getActiveProfile(profileTypes);
	}

	public String getReportListStr() {
		Object[] reportDefArray;
		synchronized (reportMap) {
			reportDefArray = reportMap.values().toArray();
		}
		// sort the report list; by name; in reverse order;
		java.util.Arrays.sort(reportDefArray, new java.util.Comparator() {
			public int compare(Object reportDefA, Object reportDefB) {
				// The comparator sorts by id in descending order and the loop walks backwards, so
				// the list comes out in ascending id order.
				return ((RDLWrapper) reportDefB).getReportID().compareTo(
						((RDLWrapper) reportDefA).getReportID());
			}
		});
		int reportDefNum = reportDefArray.length;
		StringBuffer reportList =
				new StringBuffer(64 * reportDefNum);
		for (int i = reportDefNum - 1; i >= 0; --i) {
			reportList.append(reportDefArray[i]).append('\n');
		}
		return HTMLUtil.doHTMLEncoding(reportList.toString());
	}

	/**
	 * resets the current report list and reloads
	 * it from the reports.xml list file
	 * @return report list as an HTML string
	 */
	public String reloadReportList() {
		// The map is cleared and refilled under its own lock, so readers that also lock it never
		// see a half-loaded list; unsynchronized readers such as isCustomReport may still do so.
		synchronized (reportMap) {
			reportMap.clear();
			init();
		}
		return getReportListStr();
	}

	public String getReportDefinitionStr(String reportID) {
		String reportStateStr = null;
		synchronized (reportMap) {
			RDLWrapper reportDef = (RDLWrapper) reportMap.get(reportID);
			if (reportDef != null) {
				reportStateStr = reportDef.getReportDefState();
			}
		}
		if (reportStateStr == null) {
			// report definition wasn't found; 
			reportStateStr = "Report defintion was not found for: " + reportID;
		}
		// Collapses doubled breaks that the HTML encoding of the state string produces.
		return HTMLUtil.doHTMLEncoding(reportStateStr).replaceAll("<br><br>", "<br>");
	}

	public String reloadReportDefinition(String reportID) {
		Element reportDefDoc = null;
		synchronized (reportMap) {
			RDLWrapper reportDef = (RDLWrapper) reportMap.get(reportID);
			if (reportDef == null) {
				// report definition wasn't found
				return "Report defintion was not found for: " + reportID;
			}
			//forces RDLWrapper to refresh its contents by reloading the XML document
			reportDef.setRDLDoc(null);
			//gets the reloaded report RDL XML Document
			reportDefDoc = reportDef.getReportDef().getDocumentElement();
		}
		return HTMLUtil.doHTMLEncoding(XMLUtil.getXMLString(reportDefDoc)).replaceAll("<br><br>", "<br>");
	}

}
