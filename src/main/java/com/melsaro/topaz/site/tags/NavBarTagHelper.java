/*
 * Prepares what the navigation bar tag renders for one report. init reads the report settings and
 * the report definition document, records which Component names the document declares, and builds
 * the time frame combo items. It also reads the AutoRefresh, hideNavBar, AllowApply and
 * TargetFrame settings into fields. The getters and getAllViewsFunction then read those fields, so
 * init must run first; getAllViewsFunction emits JavaScript that shows or hides the bar's layers
 * by their div ids. Time formatting, the breakdown combo and the resource lookups instead fetch
 * report settings, resources or user settings on each call.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.NavBarHandler;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helper for the navigation bar tag.
 */

public class NavBarTagHelper {
    /**
     * Request name according to xml file.
     */
    public static String	HANDLER_REQUEST_TYPE = "navbar";
    /**
     * Div ids of the bar's parts. COMP_BREAKDOWN, COMP_TIME_FRAME and COMP_STEP are also looked up
     * among Component names in the report definition. All but COMP_BREAKDOWN are emitted as layer
     * ids by getAllViewsFunction.
     */
    private static String	COMP_BREAKDOWN = "BreakdownDiv";
    private static String	COMP_TIME_FRAME = "TimeFrameDiv";
    private static String	COMP_START_AREA = "StartAreaDiv";
    private static String	COMP_START_TIME = "StartTimeDiv";
    private static String	COMP_END_AREA = "EndAreaDiv";
    private static String	COMP_END_TIME = "EndTimeDiv";
    private static String	COMP_STEP = "StepDiv";
    private static String	COMP_DATE_PREV = "DatePrevDiv";
    private static String	COMP_DATE_NEXT = "DateNextDiv";
    public static String	PREDEFINED_TIME_FRAME_CUSTOM = "Custom";
    public static String	PREDEFINED_TIME_FRAME_HOUR = "Hour";
    public static String	PREDEFINED_TIME_FRAME_DAY = "Day";
    public static String	PREDEFINED_TIME_FRAME_WEEK = "Week";
    public static String	PREDEFINED_TIME_FRAME_MONTH = "Month";
    public static String	PREDEFINED_TIME_FRAME_QUARTER = "Quarter";
    public static String	PREDEFINED_TIME_FRAME_YEAR = "Year";
    public static String	PREDEFINED_TIME_FRAME_LAST_HOUR = "LastHour";
    public static String	PREDEFINED_TIME_FRAME_LAST_DAY = "LastDay";
    public static String	PREDEFINED_TIME_FRAME_LAST_WEEK = "LastWeek";
    public static String	PREDEFINED_TIME_FRAME_LAST_MONTH = "LastMonth";
    public static String	PREDEFINED_TIME_FRAME_LAST_QUARTER = "LastQuarter";
    public static String	PREDEFINED_TIME_FRAME_LAST_YEAR = "LastYear";
    /**
     * Fallback used by initRestParams when the NavBar element has an empty TargetFrame attribute.
     */
    public static String	COMMON_TARGET_FRAME = "displayFrame";

    /**
     * Report name which is set as property in the tag.
     */
    private String		m_reportName = new String("");

    /**
     * Navigation bar components hash table.
     */
    private Hashtable		m_navBarCompHash = new Hashtable();

    /**
     * Time frame combo items.
     */
    private Vector		m_timeFrameVec = new Vector();

    /**
     * Report settings object
     */
    private ReportSettings	m_reportSettings = null;
    /**
     * Cleared by initRestParams only when the NavBar AllowApply attribute is false, in any letter
     * case.
     */
    private boolean			m_applyAllowed = true;

    /**
     * Request to get session and user locale
     */
    private HttpServletRequest	m_request = null;
    /**
     * Set by updateTimeFrame when a component has hideNavBar="true"; it turns every emitted
     * showLayer call into hideLayer.
     */
    private boolean		hideNavBar = false;
    /**
     * Holds the raw NavBar AutoRefresh attribute text, which is inserted unquoted into the
     * generated JavaScript as the bAutoRefresh value; defaults to "true".
     */
    private String		m_sAutoRefresh = "true";


    private String		m_baseImgURL = "";

    /**
     * Stays null until initRestParams finds a NavBar element.
     */
    private String m_targetFrame = null;

    protected Log LOG = LogFactory.getEasyLog(getClass());

    public NavBarTagHelper (String reportName, HttpServletRequest request)
    {
        // Only stores its inputs and the image base; no report data is loaded until init runs.
        m_baseImgURL = TopazSite.getImgBase(request);
        m_reportName = reportName;
        m_request = request;
    }


    /**
     * Lets a caller supply settings directly; a later init replaces them with the settings loaded
     * from ReportsManager.
     */
    public void setReportSettings(ReportSettings rs)
    {
    m_reportSettings = rs;
    }

    public boolean init()
    {
    try
    {
        ReportsManager repMgr = ReportsManager.getInstance();
        // Settings are loaded before the per-document steps because updateTimeFrame reads the
        // predefined time frame from them.
        m_reportSettings = repMgr.getReportSettings(m_reportName,m_request);
        Document doc = repMgr.getReportDef(m_reportName);

        /** Update component names */
        updateComponentNames(doc);

        /** Update time frame vector */
        updateTimeFrame(doc);
        initRestParams(doc);

    }catch(Exception e)
    {
        // Any failure is logged and reported as false. Fields already filled by earlier steps keep
        // their values, and a second init call appends the time frames again.
        TopazSiteSystemOut.error("Error in init Navbar.", e);
        return false;
    }

    return true;
    }


    /**
     * Get user offset from GMT in milliseconds, including daylight saving.
     * @throws TopazSiteException
     */
    public int getUserGMTOffset()
    		throws TopazSiteException
    {

        ManagementProxy mgp = new ManagementProxy(m_request);
        Calendar cal = Calendar.getInstance(mgp.getUserSettings().getUserTimeZone());
        // Adds the zone's raw offset and the current daylight saving offset, both in milliseconds.
        // For example, a zone two hours ahead of GMT during summer time returns 7200000 + 3600000
        // = 10800000.
        return cal.get(Calendar.DST_OFFSET)+cal.get(Calendar.ZONE_OFFSET);
    }

    /**
     * Method which returns JS to be used to syncronize all layers.
     * @return JS code.
     */
    public String getAllViewsFunction()
    {
        String retVal = "";

        // Nothing is emitted unless the report definition declared a TimeFrameDiv component, in
        // which case the caller gets an empty string.
        if (m_navBarCompHash.containsKey(COMP_TIME_FRAME))
        {
            retVal += "\t\tvar timeFrameLayer = getLayer(" + "\"" + COMP_TIME_FRAME + "\");\n";
            retVal += "\t\tvar startAreaLayer = getLayer(" + "\"" + COMP_START_AREA + "\");\n";
            retVal += "\t\tvar startTimeLayer = getLayer(" + "\"" + COMP_START_TIME + "\");\n";
            retVal += "\t\tvar endAreaLayer = getLayer(" + "\"" + COMP_END_AREA + "\");\n";
            retVal += "\t\tvar endTimeLayer = getLayer(" + "\"" + COMP_END_TIME + "\");\n";
            retVal += "\t\tvar divGMT = getLayer(\"GMTDiv\");\n";
            retVal += "\t\tvar stepLayer = getLayer(" + "\"" + COMP_STEP + "\");\n";
            retVal += "\t\tvar dateNextLayer = getLayer(" + "\"" + COMP_DATE_NEXT + "\");\n";
            retVal += "\t\tvar datePrevLayer = getLayer(" + "\"" + COMP_DATE_PREV + "\");\n";
            retVal += "\t\tbAutoRefresh=" + m_sAutoRefresh + ";\n";

            if ( !hideNavBar)
                {
                    retVal += "\t\tshowLayer(timeFrameLayer);\n";
                    retVal += "\t\tshowLayer(startAreaLayer);\n";
                    retVal += "\t\tshowLayer(startTimeLayer);\n";
                    retVal += "\t\tshowLayer(endAreaLayer);\n";
                    retVal += "\t\tshowLayer(endTimeLayer);\n";
                    retVal += "\t\tshowLayer(divGMT);\n";
                    retVal += "\t\tshowLayer(dateNextLayer);\n";
                    retVal += "\t\tshowLayer(datePrevLayer);\n";
                    // The step layer is shown only if a StepDiv component was declared; otherwise
                    // it is hidden even when the rest of the bar is visible.
                    retVal += (m_navBarCompHash.containsKey(COMP_STEP) ? "\t\tshowLayer(stepLayer);\n" : "\t\thideLayer(stepLayer);\n");
                }
                else
                {
                    retVal += "\t\thideLayer(timeFrameLayer);\n";
                    retVal += "\t\thideLayer(startAreaLayer);\n";
                    retVal += "\t\thideLayer(startTimeLayer);\n";
                    retVal += "\t\thideLayer(endAreaLayer);\n";
                    retVal += "\t\thideLayer(endTimeLayer);\n";
                    retVal += "\t\thideLayer(divGMT);\n";
                    retVal += "\t\thideLayer(dateNextLayer);\n";
                    retVal += "\t\thideLayer(datePrevLayer);\n";
                    retVal += "\t\thideLayer(stepLayer);\n";
                }
        }
        return retVal;
    }

    /**
     * Return vecrtor with all time frames.
     * @return Vector with time frames data
     */
     public Vector getAllTimeFrames(){
        // Returns the field itself, filled by updateTimeFrame during init. It is empty when the
        // definition lacks a time frame combo.
        return m_timeFrameVec;
    }

    /**
     * Returns string that represents currently selected time frame.
     * @return Selected time frame string.
     */
    public String getSelectedTimeFrame(){
        // Reads m_reportSettings, which is null until init or setReportSettings has run.
        return m_reportSettings.getPredefinedTimeFrame();
    }

    /**
     * Returns the step.
     * @return Step.
     */
    public Step getStep(){
        return m_reportSettings.getStep();
    }


    /**
     * Format the calendar as digits of year, month, day, hour and minute.
     * @param cal
     * @return  Formated time string
     */
    private String getFormatedTime (Calendar cal)
    {
        String formatStartTime = "";

        int iYear 	= cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January yields 00 here and December 11.
        int iMonth 	= cal.get(Calendar.MONTH);
        int iDay 	= cal.get(Calendar.DAY_OF_MONTH);
        int iHour 	= cal.get(Calendar.HOUR_OF_DAY);
        int iMinute = cal.get(Calendar.MINUTE);

        formatStartTime = Integer.toString(iYear);

        // Each field below ten gets one leading zero, while the year is not padded. For a year Y
        // with MONTH 2, day 5, hour 9 and minute 7, the result is Y followed by 02050907.
        if (iMonth < 10)
            formatStartTime += "0";

        formatStartTime += Integer.toString(iMonth);

        if (iDay < 10)
            formatStartTime += "0";

        formatStartTime += Integer.toString(iDay);

        if (iHour < 10)
            formatStartTime += "0";

        formatStartTime += Integer.toString(iHour);

        if (iMinute < 10)
            formatStartTime += "0";

        formatStartTime += Integer.toString(iMinute);

        return formatStartTime;
    }

    /**
     * Get Formated start time.
     * @return  Formated time string
     */
    public String getFormatedStartTime ()
    {
    try
    {
        ReportsManager repMgr = ReportsManager.getInstance();
        // Settings are fetched again here rather than taken from m_reportSettings. The calendar
        // uses the JVM default time zone, not the user's.
        ReportSettings repSet = repMgr.getReportSettings(m_reportName,m_request);

        Date startTime = repSet.getStartTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);

    return getFormatedTime(cal);
    }
    catch (Exception e)
    {
        // On any failure the error is logged and an empty string is returned.
        TopazSiteSystemOut.error("Error in navBarTagHelper", e);
    }

        return "";
    }

    /**
     * Get Formated end time.
     * @return  Formated time string
     */
    public String getFormatedEndTime ()
    {
    try
    {
        ReportsManager repMgr = ReportsManager.getInstance();
        ReportSettings repSet = repMgr.getReportSettings(m_reportName,m_request);

        // Same steps as getFormatedStartTime, applied to the report's end time.
        Date startTime = repSet.getEndTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);

        return getFormatedTime(cal);
    }
    catch (Exception e)
    {
        TopazSiteSystemOut.error("Error in navBarTagHelper", e);
    }

        return "";
    }

    /**
     * Get On/Off gif for the start button.
     * @return  string of relative path of the gif.
     */
    public String getStartGif ()
    {
    ResourceManager resMgr = ResourceManager.getInstance();
            // The JVM default locale is used here, not the user's locale as in updateTimeFrame.
            Locale userLocale = Locale.getDefault();
            Resource rc = resMgr.getResource("Strings",userLocale);
    return m_baseImgURL + rc.getString("buttons.navbar.startOn");
    }

    /**
     * Returns report name.
     * @return Report name.
     */
    public String getReportName()
    {
        return m_reportName;
    }

    /**
     * Returns the request type defined for handler.
     * @return Request type.
     */
    public String getRequestType(){
            return HANDLER_REQUEST_TYPE;
    }

    /**
     * Return the string from res files according to the key passed as parameter.
     * @param key.
     * @return String.
     */
    public String getStringFromResource(String key)
    {
        ResourceManager resMgr = ResourceManager.getInstance();
            // Also uses the JVM default locale; the key is passed straight to the resource lookup.
            Locale userLocale = Locale.getDefault();
            Resource rc = resMgr.getResource("Strings",userLocale);
    return rc.getString(key);

    }

    /**
     * Update component names table, according to the xml file.
     */
    private void updateComponentNames(Document doc)
    {
        Element comp 	= null;
        NodeList nl 	= null;
        int i 			= 0;
        Element navbar 	= null;

        nl =doc.getElementsByTagName("NavBar");
        // item(0) is null when the document has no NavBar element, which ends the method without
        // recording any component.
        if (nl!=null)
            navbar = (Element)nl.item(0);

        if (navbar == null)
        {
            return;
        }

        // Components are collected from the whole document, not only from inside the NavBar
        // element.
        nl =doc.getElementsByTagName("Component");
        int numOfComp = nl.getLength();
        /** Get Component data */
            for (i=0;i<numOfComp;i++)
            {
                comp = (Element)nl.item(i);
            // The name serves as both key and value, so the table acts as a set. Duplicate names
            // collapse, and a missing name is stored as the empty string.
            m_navBarCompHash.put (comp.getAttribute("name"),comp.getAttribute("name"));
            }
    }


    /**
     * Return the selected breakdown.
     * @return Selected breakdown.
     */
     public String getSelectedBreakdown(){

    	// The first measurement for the active filter's dimension group is taken as the selected
    	// breakdown, or null when there is none. This reads m_reportSettings, so init must have
    	// run.
    	int dimGroupId = ReportsManager.getInstance().getActiveFilterDimGroupId(m_reportName);

    	String[] meas = m_reportSettings.getMeasurements(String.valueOf(dimGroupId));
    	if (meas != null && meas.length >0){
            return meas[0];
        }

        return null;
     }

    /**
     * Get breakdowns vector, according to xml definition.
     */
    public Vector getBreakdowns(Document doc, ResourceBundle rc){
        Element combo 	= null;
        Element comp 	= null;
        NodeList nl 	= null;
        int i 			= 0;
        Element comboItem = null;
        Vector breakdownVec = new Vector();
        Element navbar = null;

        nl =doc.getElementsByTagName("NavBar");
        if (nl!=null)
                        navbar = (Element)nl.item(0);

        if (navbar == null)
            return breakdownVec;

        nl =doc.getElementsByTagName("Component");
        int numOfComp = nl.getLength();

        //check for breakdown div
        for (i=0;i<numOfComp;i++)
        {
            comp = (Element)nl.item(i);
            // After this loop i equals numOfComp when no BreakdownDiv exists. The index checks
            // below rely on that to fall through to the empty result.
            if (comp.getAttribute("name").equalsIgnoreCase(COMP_BREAKDOWN))
                break;
        }
        //check for breakdown combo object
        if (i<numOfComp)
        {
            nl = comp.getElementsByTagName("ComboObject");
            numOfComp = nl.getLength();
            /**Get Combo object */
            for (i=0;i<numOfComp;i++)
            {
		combo = (Element)nl.item(i);
		if (combo.getAttribute("name").equalsIgnoreCase("BreakdownCombo"))
                    break;
            }
        }

        //get the combo items
        if (i < nl.getLength()){
            // Reached only when both BreakdownDiv and its BreakdownCombo were found. Items are
            // read from every ComboItem element under the component.
            nl = comp.getElementsByTagName("ComboItem");

            String selectedBreakDown = getSelectedBreakdown();
            String selectedViewBy = null;
            // Each viewByToMeasurement row pairs a view-by value with a measurement, and the
            // selected measurement is mapped back to its view-by value. If several rows match, the
            // last one wins.
            for (i = 0; i<NavBarHandler.viewByToMeasurement.length; i++){
                if(NavBarHandler.viewByToMeasurement[i][1].equals(selectedBreakDown)){
                    selectedViewBy = NavBarHandler.viewByToMeasurement[i][0];
                }
            }

            /** Get Combo Items - by default must exist */
            numOfComp = nl.getLength();
            for (i=0;i<numOfComp;i++){
                comboItem = (Element)nl.item(i);
                String key = comboItem.getAttribute("key");
                String value = comboItem.getAttribute("value");
                // When no breakdown is selected, selectedViewBy stays null and no item is marked
                // selected.
                boolean selected = value.equals(selectedViewBy);
                // The label is looked up in the bundle by the item's key attribute, while the
                // value attribute is kept as the item's value.
                breakdownVec.add(new ComboObject(rc.getString(key),value,selected));
            }

        }
        return breakdownVec;
    }


    /**
     * Update time frame vector, according to the xml file.
     * @param doc Report definition document.
     */

    private void updateTimeFrame(Document doc) throws TopazSiteException
    {
    	// The user's locale, taken from the user settings, picks the resource file for the time
    	// frame labels. A failure here propagates to init.
    	ManagementProxy mng = new ManagementProxy(m_request);
    	UserSettings us = mng.getUserSettings();
    	Locale userLocale = us.getUserLocale();

        ResourceManager resMgr = ResourceManager.getInstance();
        ReportsManager reportsMan = ReportsManager.getInstance();
        Resource rc = resMgr.getResource("Strings",userLocale);
        Element combo 	= null;
        Element comp 	= null;
        NodeList nl 	= null;
        int i 			= 0;
        Element navbar 	= null;

        nl =doc.getElementsByTagName("NavBar");
        if (nl!=null){
            navbar = (Element)nl.item(0);
            // An empty or missing AutoRefresh attribute falls back to "true".
            if (navbar != null)
                m_sAutoRefresh = navbar.getAttribute("AutoRefresh").equals("")? "true": navbar.getAttribute("AutoRefresh");
        }

        if (navbar == null){
            return ;
        }

        //check for time frame div
        boolean isTimeFrameDiv = false;

        nl =doc.getElementsByTagName("Component");
        int numOfComp = nl.getLength();
        for (i=0;i<numOfComp;i++)
        {
            comp = (Element)nl.item(i);
            if (comp.getAttribute("name").equalsIgnoreCase(COMP_TIME_FRAME))
                    {
                        isTimeFrameDiv = true;
                        break;
                    }
        }
        if (isTimeFrameDiv)
        {
            // This scan starts again from the first component rather than only checking the time
            // frame one. Any hideNavBar="true" hides the whole bar.
            for (i=0;i<numOfComp;i++)
            {
                combo = (Element)nl.item(i);
                    if (combo.getAttribute("hideNavBar").equalsIgnoreCase("true"))
                    {
                        hideNavBar = true;
                        break;
                    }
            }
        }
        if (isTimeFrameDiv)
        {
            // comp still holds the TimeFrameDiv found by the first loop, because the hideNavBar
            // scan used the separate variable combo.
            nl = comp.getElementsByTagName("ComboObject");
            numOfComp = nl.getLength();
            //get the correct combo object

            /**Get Combo object */
            for (i=0;i<numOfComp;i++)
            {
                combo = (Element)nl.item(i);
                if (combo.getAttribute("name").equalsIgnoreCase("TimeFrameCombo"))
                    break;
            }
        }

        //get the combo items
        if (i < nl.getLength()){
            // Reached only when a TimeFrameCombo exists under TimeFrameDiv; with no such div, i
            // equals the component count at the check above. The combo only gates this step; the
            // items come from the report's time frame list.
            String viewBy = m_reportSettings.getPredefinedTimeFrame();
            List times = reportsMan.getReportTimeFrames(m_reportName);
            boolean selection = false;
            if (times != null){
                for (Iterator it = times.iterator(); it.hasNext();){
                    String key = (String)it.next();
                    selection = false;
                    // Matching is case-insensitive. The label resource key is NavBar.TimeFrame.
                    // plus the key, for example NavBar.TimeFrame.LastDay for key LastDay.
                    if (key.equalsIgnoreCase(viewBy)){
                        selection = true;
                    }
                    String resKey =  "NavBar.TimeFrame." + key;
                    m_timeFrameVec.add(new ComboObject(rc.getString(resKey),key,selection));
                }
            }
        }
    }

    private void initRestParams(Document doc) {
        NodeList nl = doc.getElementsByTagName("NavBar");
        // Without a NavBar element the defaults stay: apply remains allowed and the target frame
        // stays null.
        if (nl != null && nl.getLength() > 0) {
            Element navBarElem = (Element)nl.item(0);
            // Only the value false, in any letter case, disables apply; a missing attribute reads
            // as an empty string and keeps apply allowed.
            m_applyAllowed = !navBarElem.getAttribute("AllowApply").equalsIgnoreCase("false");
            m_targetFrame = navBarElem.getAttribute("TargetFrame");
            if (m_targetFrame==null || m_targetFrame.length()==0) {
                 m_targetFrame = COMMON_TARGET_FRAME;
            }
        }
    }

    public boolean isApplyAllowed() {
        return m_applyAllowed;
    }
    
    /**
     * Returns the target frame name.
     */
    public String getTargetFrame() {
        return m_targetFrame;
    }

    public String getLocalDatePattern() {
    	ManagementProxy mng = new ManagementProxy(m_request);
    	Locale userLocale = null;
    	try {
			userLocale = mng.getUserSettings().getUserLocale();
		} catch (Exception e) {		
			LOG.error("Failed to get user locale: ", e);
			// If the user settings cannot be read, the JVM default locale is used so that a
			// pattern is still returned.
			userLocale = Locale.getDefault();
		}
    	return LocalTopazDateFormat.getTopazDatePattern(userLocale, 1);
    }

}
