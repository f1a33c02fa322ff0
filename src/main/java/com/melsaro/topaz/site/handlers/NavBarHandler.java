package com.melsaro.topaz.site.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.site.exceptions.NoRDLException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.multiprofile.MultiProfDimsFilterHelper;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportFilterEntry;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.reports.StepUnit;
import com.melsaro.topaz.site.tags.NavBarTagHelper;
import com.melsaro.topaz.site.utils.BreadCrumbUtil;
import com.melsaro.topaz.site.utils.PIDateFormat;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TimeAdapter;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.DimensionType;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;
import com.melsaro.topaz.webinfra.tags.breadcrumb.BreadCrumb;
import com.melsaro.topaz.webinfra.tags.breadcrumb.Crumb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Handles navigation bar requests. It applies request parameters to the session's report settings,
 * keeps the application breadcrumb in step, and returns the audit text and the next URL.
 */
public class NavBarHandler
        implements RequestHandler {

    private static Log CAT = LogFactory.getEasyLog(NavBarHandler.class);

    //constants
    public static final String REQ_ACTIVE_FILTERS = "ActiveFilters"; //comprises of profileId_dimensionId_dimensionValue. Multiple sets are separated with ','
    public static final String REQ_START_TIME = "startTime";        //MM/dd/yyyy HH:mm:ss
    public static final String REQ_END_TIME = "endTime";       //MM/dd/yyyy HH:mm:ss
    public static final String REQ_TIME_FRAME_UNIT = "timeFrameUnit";
    public static final String REQ_PREDEFINED_TIME_FRAME = "timeFrame"; // predefined time frame name (example: Last Hour)
    public static final String REQ_TIME_FRAME_VALUE = "timeFrameValue";
    public static final String REQ_STEP_UNIT = "stepUnit";
    public static final String REQ_STEP_VALUE = "stepValue";
    public static final String REQ_REPORT_NAME = "reportName";
    public static final String REQ_BREAKDOWN = "breakdown";        //the "view by" dropdown.
    public static final String REQ_CLEAR_FILTERS = "clearFilters"; //pass "true" to clear all the filter
    public static final String REQ_USE_DEFAULT_STEP = "useDefaultStep";
    public static final String REQ_TRUE_VALUE = "true";
    public static final String REQ_FALSE_VALUE = "false";
    public static final String REQ_ACTIVE_PROFILE = "filterProfileId";
    public static final String REQ_ACTIVE_PROFILES = "filterProfilesId";//comprised of profileId_ ... profilesIdes separated with , (or if the request is for all profiles "all_profiles" is inserted instead)
    public static final String REMOVE_STR = "remove"; //Special string to be inserted instead of active filter in order to remove it from the list. used only internally
    public static final String REQ_DEST_NAME = "destName";      //if present indicates that destination name for the report was changed from the previous request.
    public static final String REQ_LOCATION_NAME = "locationName"; // the name of the location dwarf
    public static final String REQ_MEASUREMENT_NAME = "measurementName"; //the name of the measurement dwarf
    public static final String REQ_GROUP_NAME = "groupName";     //the name of the group by which the measurements are filtered
    public static final String REQ_GROUP_ID = "groupId";       //the ID of the above group
    public static final String REQ_CLEAR_CLONNABLE = "clearClonnable"; //clear clonnable settings when navigating from another report.
    public static final String REQ_MAX_AGGREGATION_TYPE = "maxAggregationType"; //maximum type of aggregation to return from the server (Raw Data, Hour or Day).
    public static final String REQ_AUTO_UPDATE_PAST_TIMES = "autoUpdatePastTime"; //update chart to return most recent data (given we are on a "Last" time frame) before calculating new report.

    public static final String REQ_ERROR_TITLE_KEY = "ErrorTitleKey";
    public static final String REQ_ERROR_MSG_KEY = "ErrorMsgKey";
    public static final String REQ_PANE_SKIN_TYPE = "PaneSkinType";
    public static final String ERROR_BOX_SKIN_TYPE = "ERROR_BOX_SKIN_TYPE";
    public static final String WARNING_BOX_SKIN_TYPE = "WARNING_BOX_SKIN_TYPE";
    public static final String INFO_BOX_SKIN_TYPE = "INFO_BOX_SKIN_TYPE";

    //Constants for: no report settings changes, but need to recaculate and show the same report.
    public static final String REQ_DIMENSION_FILTER_CHANGED = "DimensionFilterChanged";

    //Constants for the application breadcrumb
    public static final String REQ_BREAD_CRUMB_ACTION = "BreadCrumbAction";                          // The action taken when the page loads, should it leave, append or reset the breadcrumb
    public static final String REQ_VAL_LEAVE_BREAD_CRUMB = "leave";
    public static final String REQ_VAL_APPEND_BREAD_CRUMB = "append";
    public static final String REQ_VAL_RESET_BREAD_CRUMB = "reset";
    public static final String REQ_DRILL_UP_TO = "drillUpTo";                                        //On drill up action, this holds the id of the crumb we are jumping to.

    /**
     * This is the crumb attribute that holds the destination calculateForwardToURL returns on a
     * drill-up to that crumb.
     */
    private static final String CRUMB_PARAM_PREV_DESTINATION = "PI_REQUEST_GOTO_PARAM";
    private static final String REQ_GO_TO_ATTRIBUTE = "goto";

    //Template of the drill up action and its placeholders.
    private static final String TPL_REPORT_NAME = "REPORT_NAME";
    private static final String TPL_CRUMB_ID = "CRUMB_ID";
    /**
     * REPORT_NAME and CRUMB_ID are placeholders. manageBreadCrumbs fills them to build the click
     * action of a new crumb.
     */
    private static final String TPL_DRILL_UP_CLICK = "drillUp(\"REPORT_NAME\", \"CRUMB_ID\"); void(0);";

    //Audit information which is sent back to the server (management).
    public static final String AUDIT_TEMPLATE = "|CHART_NAME|BREAKDOWN|START_TIME|END_TIME|STEP_VALUE|STEP_UNIT|999".replace('|', '|');

    /**
     * Map between drop down options and their corresponding measurements id in
     * Profile.xml.
     */
    public static final String[][] viewByToMeasurement = {{"Transactions", "2"},
                                                          {"Locations", "3"},
                                                          {"Organizations", "5"},
                                                          {"AlertSeverity", "29"},
                                                          {"AlertSource", "19"},
                                                          {"AlertType", "20"}
    };

    /**
     * Set of parameters in report settings that should be saved as part of reports bookmark
     */
    public static final HashSet savingParameters = new HashSet();

    static {
        // These request parameters are the ones saved with a report bookmark.
        savingParameters.add(REQ_ACTIVE_PROFILES);
        savingParameters.add(REQ_ACTIVE_PROFILE);
        savingParameters.add(REQ_ACTIVE_FILTERS);
        savingParameters.add(REQ_BREAKDOWN);
        savingParameters.add(REQ_CLEAR_CLONNABLE);
    }

    /**
     * No state is created here; the handler keeps no instance data between requests.
     */
    public NavBarHandler()
            throws TopazSiteException {
    }

    /**
     * The request section configuration is not used.
     */
    public void init(Element httpRequestSection)
            throws TopazSiteException {
    }

    /**
     * Handle a NavBar change actions.
     * Reads the request parameters, modifies the report settings according to changes in the request, 
     * creates the audit information.
     *
     * @param request HttpServletRequest.
     * @return <code>HandlerResponse</code> with the audit trial and the destination url
     * @exception TopazSiteException if errors occured while reading the report settings.
     */
    public HandlerResponse handleHttpRequest(HttpServletRequest request)
            throws TopazSiteException {
        ReportsManager reportsManager = null;
        ReportSettings reportSettings = null;
        String destName = request.getParameter(REQ_DEST_NAME);
        String locationName = request.getParameter(REQ_LOCATION_NAME);
        String reportName = request.getParameter(REQ_REPORT_NAME);

        String activeProfile = request.getParameter(REQ_ACTIVE_PROFILE);
        HandlerResponse handlerResponse = new HandlerResponse();
        String auditInfo = AUDIT_TEMPLATE;

        try {
            HttpSession ses = request.getSession(false);

            if (destName != null)
                ses.setAttribute(REQ_DEST_NAME, destName);
            if (locationName != null)
                ses.setAttribute(REQ_LOCATION_NAME, locationName);
            // The report name is required. Note that destName and locationName have already been
            // stored in the session by the time a missing name throws.
            if (reportName != null)
                auditInfo = StringUtils.replaceSubStr(auditInfo, "CHART_NAME", reportName);
            else
                throw new TopazSiteException("Failed to get http parameter " + REQ_REPORT_NAME);

            ManagementProxy mng = new ManagementProxy(request);
            reportsManager = ReportsManager.getInstance();

            // An active profile id that is not a number is logged and ignored, and processing goes
            // on with the current active profile.
            if (activeProfile != null && activeProfile.length() > 0)
                try {
                    mng.setActiveProfile(Integer.parseInt(activeProfile));
                } catch (NumberFormatException e) {
                    TopazSiteSystemOut.error("Invalid Active Profile Id passed from NavBar form: \"" + activeProfile + "\"",
                                             e);
                }
            if (mng.setActiveProfileList(request))
                // update profile dimension filter when the active profile list is changed.
            {
                // This runs only when setActiveProfileList reports a change. It refreshes the
                // multi-profile filter for the report's filter dimension group.
                int dimGID = reportsManager.getActiveFilterDimGroupId(reportName);
                updateMultiProfileDimFilter(request, dimGID);
            }

            // create, clone or get from session the ReportSettings Object
            reportSettings = manageReportSettings(reportsManager, request, mng.getUserSettings());
            // A report with no settings is shown on the error page rather than raising an
            // exception.
            if (reportSettings == null) {
                handlerResponse.setForwardTo("/ReportErrorPage.jsp");
                return handlerResponse;
            }

        } catch (TopazSiteException e) {
            // TopazSiteException is rethrown as is, so the generic catch below does not wrap it a
            // second time. Catch clauses are tried in order, so a NoRDLException that is also a
            // TopazSiteException would be rethrown here rather than forwarded to the error page.
            throw e;
        } catch (NoRDLException noRDLException) {
            // A report with no RDL is not an error for the caller; the user is forwarded to the
            // error page instead.
            handlerResponse.setForwardTo("/ReportErrorPage.jsp");
            return handlerResponse;
        } catch (Exception e) {
            throw new TopazSiteException("Error in NavBarHelper.", e);
        }

        //create Audit trial.
        auditInfo = StringUtils.replaceSubStr(auditInfo, "BREAKDOWN", reportSettings.getMeasurements("1")[0]);
        // reportSettings is not null here, because every path that leaves it null has already
        // returned or thrown. The start and end times are formatted with the same pattern that the
        // request uses for startTime and endTime.
        auditInfo = StringUtils.replaceSubStr(auditInfo, "START_TIME",
                                              new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(reportSettings.getStartTime()));
        auditInfo = StringUtils.replaceSubStr(auditInfo, "STEP_VALUE",
                                              String.valueOf(reportSettings.getStep().getAmountOfUnits()));
        auditInfo = StringUtils.replaceSubStr(auditInfo, "STEP_UNIT", reportSettings.getStep().getUnit().getUnitName());
        auditInfo = StringUtils.replaceSubStr(auditInfo, "END_TIME",
                                              new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(reportSettings.getEndTime()));

        //Populate the HandlerResponse.
        handlerResponse.setAuditInfo(auditInfo);
        // The forward URL is computed last, after the settings and breadcrumbs for this request
        // have been updated.
        handlerResponse.setForwardTo(calculateForwardToURL(request));

        return handlerResponse;
    }

    /**
     *
     * Updates the start time and end time in the reportSettings in case that a past
     * time frame was selected. That way we make sure that the report will use the
     * most appropriate time frame (last day from now rather than last day 5 days ago . . .)
     *
     * @param reportSettings ReportSettings which will be updated.
     * @param userCurrentTime Calendar with the current time of day the for which the update should be done.
     */
    private void updatePastTimeInReportSettings(ReportSettings reportSettings, Calendar userCurrentTime) {
        // Nothing to do if this is not a past time frame.
        String predefTime = reportSettings.getPredefinedTimeFrame();
        // Moves the window forward to the user's current time and keeps its length. For example, a
        // window of 10:00 to 11:00 refreshed at 14:30 gives diff = 3.5 h, so the new window is
        // 13:30 to 14:30. Frames whose name does not start with "Last" are left unchanged.
        if (predefTime != null && predefTime.startsWith("Last")) {
            Date end = userCurrentTime.getTime();
            Date oldEnd = reportSettings.getEndTime();
            long diff = end.getTime() - oldEnd.getTime();
            Date start = new Date(reportSettings.getStartTime().getTime() + diff);

            reportSettings.setStartTime(start);
            reportSettings.setEndTime(end);
        }
    }

    /**
     *
     * @param reportSettings ReportSettings Object
     * @param request HttpServletRequest
     * @throws com.melsaro.topaz.site.exceptions.TopazSiteException if failed to set start time
     * @return ReportSettings Object.
     */
    public static ReportSettings updateReportSettingByRequest(ReportSettings reportSettings,
                                                              HttpServletRequest request)
            throws TopazSiteException {
        // Update the ReportsSetting according to information that got from request.
        // 1. Get the information from http parameters. 
        // 2. Format the Date and time such that can be used in ReportSetting Object.
        // 3. Set the information into the ReportSettings Object.

        // Printer friendly and e-mail modes keep the current settings.
        if (TopazSiteUtilLib.isPrinterFriendly(request) || TopazSiteUtilLib.isEmailMode(request))
            return reportSettings;

        // Get information from http parameter if have otherwise the variables will become null.
        String strActiveFilters = request.getParameter(REQ_ACTIVE_FILTERS);
        String viewBy = request.getParameter(REQ_BREAKDOWN);
        String strStartTime = request.getParameter(REQ_START_TIME);
        String strEndTime = request.getParameter(REQ_END_TIME);
        String strStepUnit = request.getParameter(REQ_STEP_UNIT);
        String strStepValue = request.getParameter(REQ_STEP_VALUE);
        String strTimeFrameUnit = request.getParameter(REQ_TIME_FRAME_UNIT);
        String strTimeFrameValue = request.getParameter(REQ_TIME_FRAME_VALUE);
        String strPredefinedTimeFrame = request.getParameter(REQ_PREDEFINED_TIME_FRAME);
        String clearFilters = request.getParameter(REQ_CLEAR_FILTERS);
        String useDefaultStep = request.getParameter(REQ_USE_DEFAULT_STEP);
        String reportName = request.getParameter(REQ_REPORT_NAME);

        if (viewBy != null) {
            setMeasurement(request, viewBy, reportSettings);
        }

        // If variables do not become null, set it in ReportSettings.

        // When a crumb is appended, a "Last" time frame is converted to its plain step name.
        boolean isCrumbPage = "append".equals(request.getParameter("BreadCrumbAction"));

        // When a crumb is appended, a "Last ..." frame name is stored as the matching plain step
        // name, for example Last Day becomes Day. Otherwise the name is stored as sent.
        if (strPredefinedTimeFrame != null && strPredefinedTimeFrame.length() != 0) {
            if (isCrumbPage) {
                String stepName = timeFrameToStepName(strPredefinedTimeFrame);
                reportSettings.setPredefinedTimeFrame(stepName);
            } else {
                reportSettings.setPredefinedTimeFrame(strPredefinedTimeFrame);
            }
        }

        if (strStartTime != null && strStartTime.length() != 0)
            // Date for startTime or stopTime should be got over a format such as MM/dd/yyyy HH:mm:ss.
            reportSettings.setStartTime(StringFormat.stringToDate(strStartTime));
        if (strEndTime != null && strEndTime.length() != 0)
            reportSettings.setEndTime(StringFormat.stringToDate(strEndTime));

        // Set Step according to stepUnit and stepValue.
        // When it can not find the defined StepUnit
        // then it will return a null instant.
        if (strStepUnit != null && strStepUnit.length() != 0) {
            // An unknown unit name fails here. A step value that is not an integer makes parseInt
            // throw NumberFormatException, which is not caught in this method.
            StepUnit stepUnit = StepUnit.valueOf(strStepUnit);
            if (stepUnit == null)
                throw new NullPointerException("The attribute stepUnit = " + strStepUnit + " is undefined in class StepUnit");
            else if (strStepValue != null && strStepValue.length() != 0) {
                Step step = new Step(stepUnit, Integer.parseInt(strStepValue));
                reportSettings.setStep(step);
            } else {
                throw new TopazSiteException("The attribute " + REQ_STEP_VALUE + "is missing in the request");
            }
        }

        // Drill down: set the end time and step according to the time frame got from http client
        if (strTimeFrameUnit != null && strTimeFrameUnit.length() != 0) {
            StepUnit tfUnit = StepUnit.valueOf(strTimeFrameUnit);
            if (tfUnit == null) {
                throw new NullPointerException("The attribute timeFrameUnit = " + strTimeFrameUnit +
                                               " is undefined in class StepUnit");
            } else if (strTimeFrameValue != null && strTimeFrameValue.length() != 0) {
                Step tfStep = new Step(tfUnit, Integer.parseInt(strTimeFrameValue));
                if (strStartTime != null && strStartTime.length() != 0) {
                    // Reads the start time back from the settings, not from the request string, so
                    // the start time set from the request above must already be applied. The end
                    // time is found by moving a calendar set to that start by the time-frame step.
                    // For example, a start of 01/05 00:00 with a one-day frame gives an end of
                    // 01/06 00:00.
                    Date startDate = reportSettings.getStartTime();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(startDate);
                    tfStep.moveCalendar(cal, true);
                    Date endDate = cal.getTime();
                    Step newStep = null;
                    // Only the exact value "yes" selects the default drill-down step;
                    // REQ_TRUE_VALUE is not accepted here.
                    if (useDefaultStep != null && useDefaultStep.equals("yes")) {
                        newStep = Step.getDefaultDrillDownStep(strTimeFrameUnit);
                    } else {
                        newStep = tfStep.getDrillDownStep();
                    }
                    // A drill-down overrides any step and end time set earlier in this method, and
                    // marks the time frame as custom. This happens even when a predefined time
                    // frame was sent in the same request.
                    reportSettings.setEndTime(endDate);
                    reportSettings.setStep(newStep);
                    reportSettings.setPredefinedTimeFrame(NavBarTagHelper.PREDEFINED_TIME_FRAME_CUSTOM);
                } else {
                    throw new TopazSiteException("The attribute " + REQ_START_TIME + "is missing in the request");
                }

            } else {
                throw new TopazSiteException("The attribute " + REQ_TIME_FRAME_VALUE + "is missing in the request");
            }
        }

        // Clear all the filters if necessary.
        if (clearFilters != null && clearFilters.equalsIgnoreCase(REQ_TRUE_VALUE)) {
            // Clearing happens before the new active filters are applied. A request can therefore
            // reset all filters and set new ones in one step.
            clearFilters(request, reportSettings);
        }

        if (strActiveFilters != null && strActiveFilters.length() > 0) {
            // The cross-profile analysis report keeps its filters in the multi-profile filter
            // helper, not in reportSettings.
            if ("a_cross_prof_analysis".equals(reportName)) {
                int dimGID = ReportsManager.getInstance().getActiveFilterDimGroupId(reportName);
                setMultiProfDimFilters(request, strActiveFilters, dimGID);
            } else
                setDimFilters(request, strActiveFilters, reportSettings);
        }

        // This is always set, so a request without a valid maxAggregationType resets it to null.
        String maxAgrType = getMaxAggregationType(request);
        reportSettings.setMaxAggregationType(maxAgrType);

        return reportSettings;
    }


    /**
     * Set the current measurement according the user request.
     *
     * @param request HttpServletRequest.
     * @param reportSettings ReportSettings Object.
     * @throws com.melsaro.topaz.site.exceptions.TopazSiteException when it can not get the measurement right.
     *
     */
    public static void setMeasurement(HttpServletRequest request, String viewBy, ReportSettings reportSettings)
            throws TopazSiteException {
        String dimGroup = "";
        for (int i = 0; i < viewByToMeasurement.length; i++) {
            // The match is exact and case-sensitive. A viewBy that matches no row leaves the
            // measurements unchanged without any error.
            if (viewByToMeasurement[i][0].compareTo(viewBy) == 0) {
                String[] measurements = new String[1];
                measurements[0] = viewByToMeasurement[i][1];
                // this should be taken from the measurement, not hardcoded:
                if (i < 3) {
                    dimGroup = "1";
                } else {
                    dimGroup = "3";
                }
                reportSettings.setMeasurements(dimGroup, measurements);
                break;
            }
        }

    }

    /**
     * Sets the profile dimension filters according to the request
     *
     * @param request - HttpServletRequest object
     * @param strActiveFilters - String with the profile dimension filters
     * @param reportSettings  - ReportSetting object to set the profile dimension filters
     * @exception TopazSiteException - if there is an error.
     */
    public static void setDimFilters(HttpServletRequest request, String strActiveFilters, ReportSettings reportSettings)
            throws TopazSiteException {
        if (strActiveFilters == null)
            return;

        try {
            // The entries for profile dimension filters are seperated by comma.
            String[] arrFilters = StringUtils.split(strActiveFilters, ",");
            Vector filterEntries = new Vector();
            for (int i = 0; i < arrFilters.length; i++) {
                filterEntries.add(new ReportFilterEntry(arrFilters[i]));
            }

            // if there are some changes in the request filters
            // then update the ReportSettings.
            Vector currentFilters = reportSettings.getDimFilters();

            Iterator curFilterIter = currentFilters.iterator();

            if (filterEntries.size() > 0) {
                // Merge rule: the new entries come first, followed by each current entry that is
                // not similar to any new one. For example, current [A, B] and new [B', C], with B'
                // similar to B, give [B', C, A]. A request that yields no entries leaves the
                // filters unchanged.
                Vector keptFilters = new Vector(currentFilters.size()); //those should stay

                while (curFilterIter.hasNext()) {
                    ReportFilterEntry curFilter = (ReportFilterEntry)curFilterIter.next();
                    Iterator newFilterIter = filterEntries.iterator();

                    while (newFilterIter.hasNext()) {
                        ReportFilterEntry newFilter = (ReportFilterEntry)newFilterIter.next();

                        if (curFilter.isSimilar(newFilter)) {
                            curFilter = null;
                            break;
                        }
                    }
                    if (curFilter != null)
                    //does not exist in the new list
                    {
                        keptFilters.add(curFilter);
                    }
                }
                filterEntries.addAll(keptFilters);
                reportSettings.setDimFilters(request, filterEntries, true);
            }
        } catch (Exception e) {
            CAT.error("Error in NavBarhelper.", e);
            throw new TopazSiteException("Failed to set active filters", e);
        }
    }

    /**
     * Given ReportsSetting create the appropriate request parameter
     * of active filters
     *
     * @param reportSettings
     */
    public static String getDimFilters(ReportSettings reportSettings) {
        // Builds the REQ_ACTIVE_FILTERS format, profileId_dimensionId_entryId joined by commas,
        // for example "3_1004_17,3_2_5". This matches what setDimFilters parses. No filters give
        // "".
        StringBuffer strActiveFilters = new StringBuffer();
        Vector filterEntries = reportSettings.getDimFilters();
        int size = filterEntries.size();
        for (int i = 0; i < size; i++) {
            ReportFilterEntry rf = (ReportFilterEntry)filterEntries.get(i);
            strActiveFilters.append(rf.getProfileId());
            strActiveFilters.append("_");
            strActiveFilters.append(rf.getDimensionId());
            strActiveFilters.append("_");
            strActiveFilters.append(rf.getEntryId());
            if (i < (size - 1)) {
                strActiveFilters.append(",");
            }
        }

        return strActiveFilters.toString();
    }

    /**
     * remove all dimension filters from the specified report settings,
     * i.e. deselect all dimension values in all Profiles
     *
     * @param request HttpServletRequest
     * @param reportSettings ReportSettings
     * @throws com.melsaro.topaz.site.exceptions.TopazSiteException Exception
     */
    public static void clearFilters(HttpServletRequest request, ReportSettings reportSettings)
            throws TopazSiteException {
        ReportsManager rm = ReportsManager.getInstance();
        String reportName = request.getParameter(REQ_REPORT_NAME);
        String isMultiFilters = request.getParameter("MultiActiveFilters");

        // The multi-profile path applies only when MultiActiveFilters is exactly "true". In that
        // case the single-profile clear flags and text dimensions are not touched.
        if (isMultiFilters != null && isMultiFilters.equals("true")) {
            int dimGroupId = rm.getActiveFilterDimGroupId(reportName);
            MultiProfDimsFilterHelper.getMultiProfileFilter(request, dimGroupId).setAllDimsActive(true);
        } else {
            int activeProfileId = ReportsManager.getInstance().getActiveProfile(reportName, request);

            // With no active profile for the report, nothing is cleared.
            if (activeProfileId == -1) {
                return;
            }

            int profileType = (new TSSessionProxy(request)).getActiveProfileTypeInt();
            ArrayList dimIdArr = rm.getActiveFilterDimIdList(reportName, profileType);

            // A clear flag is set for every filter dimension type that the report lists for the
            // active profile type. Text dimensions are then deactivated separately.
            for (int i = 0; i < dimIdArr.size(); i++) {
                DimensionType dimType = (DimensionType)dimIdArr.get(i);
                reportSettings.setClearFiltersFlag(request, activeProfileId, dimType.getdimTypeId(), true);
            }

            HashMap activeDimensions = (new TSSessionProxy(request)).getTextActiveFilterDims(String.valueOf(
                    activeProfileId));
            if (activeDimensions != null) {
                Iterator iter = activeDimensions.values().iterator();
                while (iter.hasNext()) {
                    ((Dimension)iter.next()).setActive(false);
                }

            }
        }
    }

    /**
     * Get the current breakdown by title given an id.
     *
     * @param dimId  the id of the current breakdown by.
     * @return title of the current breakdown by.
     *
     */
    public static String getViewByTitleById(String dimId) {
        String str = "";
        for (int i = 0; i < viewByToMeasurement.length; i++) {
            if (viewByToMeasurement[i][1].equals(dimId)) {
                str = viewByToMeasurement[i][0];
                break;
            }
        }
        return str;
    }

    /**
     * Returns the max aggregation type as a String. If nothing was specified - null will be returned.
     * @param request
     * @return String
     */
    public static String getMaxAggregationType(HttpServletRequest request) {
        String maxAggregationType = request.getParameter(REQ_MAX_AGGREGATION_TYPE);
        // Only "Day", "Hour" and "Raw Data" are accepted, compared case-sensitively. Any other
        // value, or none, gives null.
        if (maxAggregationType != null && maxAggregationType.length() > 0 && (
                maxAggregationType.equals("Day") || maxAggregationType.equals("Hour") ||
                maxAggregationType.equals("Raw Data")))
            return maxAggregationType;

        return null;
    }

    /**
     * sets multi profile dimension filters from the request
     * @param request
     * @param multiProfDims
     */
    private static void setMultiProfDimFilters(HttpServletRequest request, String multiProfDims, int dimGroupId) {
        MultiProfDimsFilterHelper helper = new MultiProfDimsFilterHelper(dimGroupId, request);
        helper.updateFilter(StringUtils.split(multiProfDims, ","));
    }

    /**
     * Updates the profiles count information in the filter.
     *
     * @param request
     */
    private void updateMultiProfileDimFilter(HttpServletRequest request, int dimGroupId) {
        MultiProfDimsFilterHelper helper = new MultiProfDimsFilterHelper(dimGroupId, request);
        helper.updateActiveProfiles();
    }

    /**
     * set time frame to predefined time frame if the time frame is not properly set
     *
     * @param reportName - the name of the report according to report.xml
     * @param rs - report settings instance
     * @param us - user settings
     * @param request -
     */
    private void setTimeFrame(String reportName, ReportSettings rs, UserSettings us, HttpServletRequest request)
            throws TopazSiteException {
        ReportsManager reportsMan = ReportsManager.getInstance();
        String timeFrame = null;
        String stepName;

        List supportedTimes = reportsMan.getReportTimeFrames(reportName);

        timeFrame = rs.getPredefinedTimeFrame();

        // With no supported time frames configured, the current frame is kept whatever it is. A
        // frame that is not in the list is replaced by the report's default.
        if (supportedTimes == null || supportedTimes.size() == 0) {
            // no time frame setting in report definitions - keep the current time frame
        } else if (!supportedTimes.contains(timeFrame)) {
            timeFrame = reportsMan.getReportDefaultTimeFrame(reportName);
            stepName = timeFrameToStepName(timeFrame);
            Step reportStep = Step.getDefaultDrillDownStep(stepName);
            StepUnit timeFrameStepUnit = StepUnit.valueOf(stepName);
            // If no step can be built for the default frame, the error is logged and the settings
            // are left as they were.
            if (reportStep == null || timeFrameStepUnit == null) {
                CAT.error("failed set time frame for report:" + reportName + "can't create report step for time frame:" +
                          timeFrame);
                return;
            }

            Step timeFrameStep = new Step(timeFrameStepUnit, 1);

            // The step is set before the times are updated, because updateCustomTimeFrame receives
            // reportStep.
            rs.setPredefinedTimeFrame(timeFrame);
            rs.setStep(reportStep);
            Calendar cal = us.getUserTime();
            if (ifLastTimeFrame(timeFrame)) {
                rs.updateCustomTimeFrame(timeFrameStep, timeFrameStep, reportStep, request);
            } else {
                // A frame that is not a "Last" frame keeps its start time. Its end time becomes
                // the start plus one unit of the frame, for example a start of 01/05 00:00 with
                // Day gives 01/06 00:00.
                cal.setTime(rs.getStartTime());
                timeFrameStep.moveCalendar(cal, true);
                rs.setEndTime(cal.getTime());
            }
        }
    }

    /**
     * Comparison is case-insensitive. Any name that is not one of the "Last" frames, including a
     * plain step name, is returned unchanged. frameName must not be null.
     */
    private static String timeFrameToStepName(String frameName) {
        if (frameName.equalsIgnoreCase(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_DAY)) {
            return NavBarTagHelper.PREDEFINED_TIME_FRAME_DAY;
        } else if (frameName.equalsIgnoreCase(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_HOUR)) {
            return NavBarTagHelper.PREDEFINED_TIME_FRAME_HOUR;
        } else if (frameName.equalsIgnoreCase(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_WEEK)) {
            return NavBarTagHelper.PREDEFINED_TIME_FRAME_WEEK;
        } else if (frameName.equalsIgnoreCase(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_MONTH)) {
            return NavBarTagHelper.PREDEFINED_TIME_FRAME_MONTH;
        } else if (frameName.equalsIgnoreCase(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_QUARTER)) {
            return NavBarTagHelper.PREDEFINED_TIME_FRAME_QUARTER;
        } else if (frameName.equalsIgnoreCase(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_YEAR)) {
            return NavBarTagHelper.PREDEFINED_TIME_FRAME_YEAR;
        }

        return frameName;
    }

    /**
     * timeFrame must not be null.
     */
    private boolean ifLastTimeFrame(String timeFrame) {
        if (timeFrame.startsWith("Last")) {
            return true;
        }
        return false;
    }


    /*****************************************************************************
     ***                  BREAD CRUMB AND REPORT SETTING METHODS               ***
     *****************************************************************************/

    /**
     * Calculates the destination for the ForwardTo URL
     * The destination can be derived from two sources: goto parameter or
     * bread crumb parameter list.
     * Default destination is Framework servlet.
     *
     * @param request HttpServletRequest.
     * @return String.
     */
    private String calculateForwardToURL(HttpServletRequest request) {
        String url;
        String breadCrumbId = request.getParameter(REQ_DRILL_UP_TO);
        boolean isDrillUpAction = breadCrumbId != null && breadCrumbId.length() > 0;

        //var declared and initialized out of the if block because it's referenced at the end (return) of the method.
        url = null; //the next JSP page.

        // This runs after manageReportSettings has already handled the drill-up. handleHttpRequest
        // calls that method first, so the last crumb read here reflects that step.
        if (isDrillUpAction) {
            Crumb lastCrumb = BreadCrumbUtil.getApplicationBreadCrumb(request.getSession()).getLastCrumb();
            if (lastCrumb != null) { url = (String)lastCrumb.getAttribute(CRUMB_PARAM_PREV_DESTINATION); }
        } else {
            url = request.getParameter(REQ_GO_TO_ATTRIBUTE);
        }

        // An empty or missing destination falls back to the Framework servlet.
        if (url == null || url.length() == 0) {
            url = "/FrameworkServlet";
        }

        return url;
    }

    /**
     * Handles the report setting logic. Gets the old (current) report setting from session,
     * amends it according to the request parma and if needed replaces the current setting
     * with the previous bread crumb one.
     *
     * @param reportsManager
     * @param request HttpServletRequest.
     * @param userSettings - UserPreferences
     * @return ReportSettings new or cloned instance. OR null in case of error.
     * @throws TopazSiteException on no report rdl
     */
    private ReportSettings manageReportSettings(ReportsManager reportsManager, HttpServletRequest request,
                                                UserSettings userSettings)
            throws TopazSiteException {
        String reportName = null;

        reportName = request.getParameter(REQ_REPORT_NAME);

        ReportSettings reportSettings;
        String crumbId = request.getParameter(REQ_DRILL_UP_TO);
        boolean isDrillUpAction = crumbId != null && crumbId.length() > 0;
        HttpSession session = request.getSession();

        if (isDrillUpAction) {
            // On a drill-up, the crumb's stored settings replace the current ones and become the
            // session's global settings. No request parameters are applied to them.
            reportSettings = (ReportSettings)BreadCrumbUtil.returnToCrumb(session, crumbId);
            if (reportSettings != null) {
                reportsManager.setGlobalReportSettings(reportSettings, request);
            }
        } else {
            if ("true".equalsIgnoreCase(request.getParameter(REQ_CLEAR_CLONNABLE))) {
                reportsManager.removeClonnableReportSettings(request);
            }

            // Clone old ReportsSetting before it was changed, in case we have to put it in a new entry of the breadcrumb.
            reportSettings = reportsManager.getReportSettings(reportName, request);

            // A null here reaches handleHttpRequest, which forwards to the error page.
            if (reportSettings == null) {
                return null;
            }

            // The clone has to be taken before updateReportSettingByRequest runs, because that
            // call changes the session's settings object in place. The new breadcrumb stores this
            // untouched copy, so drilling back up restores the state as it was before this
            // navigation.
            ReportSettings prevReportSettings = (ReportSettings)reportSettings.clone();

            reportSettings = NavBarHandler.updateReportSettingByRequest(reportSettings, request);
            setTimeFrame(reportName, reportSettings, userSettings, request);

            if ("true".equals(request.getParameter(REQ_AUTO_UPDATE_PAST_TIMES)) && !TopazSiteUtilLib.isPrinterFriendly(
                    request) && !TopazSiteUtilLib.isEmailMode(request)) {
                updatePastTimeInReportSettings(reportSettings, userSettings.getUserTime());
            }

            manageBreadCrumbs(request, reportSettings, userSettings, prevReportSettings);
        }
        // This is an identity comparison. The time bar is refreshed only when the settings
        // returned here are the same instance that the session holds as the global settings.
        if (reportSettings == reportsManager.getGlobalReportSettings(request)) { 
            TimeAdapter.updateTimeBar(session, reportSettings, userSettings.getUserTimeZone());
        }
        return reportSettings;
    }

    private static void manageBreadCrumbs(HttpServletRequest request, ReportSettings curReportSettings,
                                          UserSettings userSettings, ReportSettings prevReportSettings) {

        // The bread crumb action parameter tells whether a new crumb is appended
        // or the last crumb is renamed (reset).
        String breadCrumbAction = request.getParameter(REQ_BREAD_CRUMB_ACTION);
        boolean appendCrumb = REQ_VAL_APPEND_BREAD_CRUMB.equals(breadCrumbAction);
        boolean resetBreadCrumbs = REQ_VAL_RESET_BREAD_CRUMB.equals(breadCrumbAction);

        // Any BreadCrumbAction other than append or reset, including "leave" or none, leaves the
        // breadcrumb untouched.
        if (!appendCrumb && !resetBreadCrumbs)
            // No breadcrumbs to add and no need to reset bread crumbs.
            return;

        HttpSession session = request.getSession();
        BreadCrumb breadCrumb = BreadCrumbUtil.getApplicationBreadCrumb(session);
        if (breadCrumb == null) {
            CAT.error("Bread Crumb stack doesn't exist.");
            return;
        }

        Crumb lastCrumb = breadCrumb.getLastCrumb();
        if (lastCrumb == null) {
            CAT.error("Bread Crumb stack is empty.");
            return;
        }
        String lastCrumbId = lastCrumb.getId();
        String reportName = request.getParameter(REQ_REPORT_NAME);

        // Reset only renames the last crumb to the current report's display name; no crumb is
        // added.
        if (resetBreadCrumbs) {
            //Update crumb display name
            ResourceBundle resource = ResourceManager.getResource("Strings", userSettings.getUserLocale());
            String displayName = getCrumbReportDisplayName(reportName, resource, request);
            lastCrumb.setName(displayName);
            return;
        }

        //Initialize all the parameters needed to add the last crumb.
        String newCrumbId = null;
        String action = null;
        String prevReportName = null;

        //These all require the last crumb details
        //Generate crumb id: last crumb id + new crumb id, comma delimited
        newCrumbId = new StringBuffer().append(lastCrumbId).append(',').append(reportName).toString();

        //Get the last report in this history string (which is in last crumb id)
        int prevReportDelimIdx = lastCrumbId.lastIndexOf(',');
        prevReportName = (prevReportDelimIdx > 0) ? lastCrumbId.substring(prevReportDelimIdx + 1) : lastCrumbId;

        //Calculate action to be triggered on Drill Up.
        action = TPL_DRILL_UP_CLICK.replaceFirst(TPL_REPORT_NAME, prevReportName).replaceFirst(TPL_CRUMB_ID, lastCrumbId);

        String drillDownDescription = getDrillDownDescription(request, userSettings, curReportSettings,
                                                              prevReportSettings, prevReportName);

        // Add new crumb according to previous report settings and previous crumb id.
        BreadCrumbUtil.appendCrumb(session, newCrumbId, drillDownDescription, action, prevReportSettings);

        String gotoParam = request.getParameter(REQ_GO_TO_ATTRIBUTE); //only needed by the drillUp tag.
        // The destination is stored on the crumb that was last before the append, not on the new
        // one. calculateForwardToURL reads it back when a later drill-up makes that crumb the last
        // one again.
        if (gotoParam != null) { lastCrumb.setAttribute(CRUMB_PARAM_PREV_DESTINATION, gotoParam); }
    }

    private static String getDrillDownDescription(HttpServletRequest request, UserSettings userSettings,
                                                  ReportSettings curReportSettings, ReportSettings prevReportSettings,
                                                  String prevReportName) {
        String curReportName = request.getParameter(REQ_REPORT_NAME);
        ResourceBundle resource = ResourceManager.getResource("Strings", userSettings.getUserLocale());

        // If drilling down to the same report
        if (curReportName.equals(prevReportName) && prevReportSettings != null) {
            //set the time range
            String curTimeRange = getTimeRangeStr(prevReportSettings, curReportSettings, userSettings);

            // set the dimension filter or group (menu-bar) name.
            String dimFilter = getDimensionFilterStr(request, curReportSettings);

            // Build time range string only if start/end time info is available,
            // same for the filter name.
            if (curTimeRange != null && dimFilter != null) {
                return StringUtils.replaceResourceSubStrings(resource.getString("BreadCrumb.crumb.format"),
                                                             new String[]{"TIME_RANGE", "DIMENSION_FILTER"},
                                                             new String[]{curTimeRange, dimFilter});
            } else if (curTimeRange != null) {
                return curTimeRange;
            } else if (dimFilter != null) {
                return dimFilter;
            }
        }

        //In any other case, return resource string report.xxxx.name
        // where xxx is the report name (like "top_transactions")
        return getCrumbReportDisplayName(curReportName, resource, request);
    }

    private static String getCrumbReportDisplayName(String curReportName, ResourceBundle rc, HttpServletRequest request) {

        try {
            ReportDefinitions repDef = null;
            // Any failure in the definition lookup is logged, and the name then comes from the
            // resource bundle.
            if (curReportName.equals("online_diagnostics_wizard_saved")) {
                String reportId = request.getParameter("onlineReportId");
                if (reportId != null) { ReportsManager.getInstance().getReportDef(reportId); }
                repDef = CustomReportsManager.getInstance().getCustomReportDefinitions(reportId);
                if (repDef == null) { repDef = (ReportDefinitions)request.getSession(false).getAttribute("wizTrendDef"); }
            } else if (ReportsManager.getInstance().isCustomReport(curReportName)) {
                repDef = CustomReportsManager.getInstance().getCustomReportDefinitions(curReportName);
            }

            if (repDef != null)
            // Report name is from report definition.
            { return repDef.getMenuBarEntryName(); }
        } catch (Exception e) {
            CAT.error("Failed to get reports mananger or custom rpeort name", e);
        }

        // The resource key is "reports.<reportName>.name". If the key is missing, the raw report
        // name is returned.
        String resourceKey = "reports." + curReportName + ".name";

        // Check if the resource entry exists.
        // If not, use original report name as in report.xml instead
        try {
            return rc.getString(resourceKey);
        } catch (Exception e) {
            CAT.info("Resource key does not exist: " + resourceKey);
            return curReportName;
        }

    }

    private static String getTimeRangeStr(ReportSettings prevReportSettings, ReportSettings curReportSettings,
                                          UserSettings userSettings) {
        if (curReportSettings == null || prevReportSettings == null) {
            return null;
        }

        Date prevReportStartDate = prevReportSettings.getStartTime();
        Date prevReportEndDate = prevReportSettings.getEndTime();
        Date curReportStartDate = curReportSettings.getStartTime();
        Date curReportEndDate = curReportSettings.getEndTime();

        // Returns a range only when all four dates exist and the start or end differs from the
        // previous settings. Otherwise it returns null, so no time range appears in the crumb.
        if (prevReportStartDate != null && prevReportEndDate != null &&
            curReportStartDate != null && curReportEndDate != null &&
            (!curReportStartDate.equals(prevReportStartDate) || !curReportEndDate.equals(prevReportEndDate))) {
            //time frame has changed, that is we drilled down
            return PIDateFormat.getTimeRangeStr(curReportStartDate, curReportEndDate, userSettings, false);
        } else {
            return null;
        }
    }

    private static String getDimensionFilterStr(HttpServletRequest request, ReportSettings reportSettings) {
        try {
            String dimensionFilterStr = request.getParameter(REQ_ACTIVE_FILTERS);
            // The shortest entry of the form "p_d_v" is five characters, so anything shorter is
            // treated as having no filter. The whole parameter is parsed as a single entry.
            if (dimensionFilterStr == null || dimensionFilterStr.length() < 5) {
                return null;
            }

            ReportFilterEntry filterEntry = new ReportFilterEntry(dimensionFilterStr);

            // If the dimesion is groups - get the group name using AIMS
            if ("1004".equals(filterEntry.getDimensionId()) ||
                "1011".equals(filterEntry.getDimensionId())) {
                ManagementProxy mng = new ManagementProxy(request);
                GroupNode node = mng.getAIMSGroupBasic(Integer.parseInt(filterEntry.getProfileId()),
                                                       Integer.parseInt(filterEntry.getEntryId()));

                return node.getName();
            } else {
                // Getting the filter name from the profileId on demand.
                int dimGroupId = ReportsManager.getInstance().getActiveFilterDimGroupId(request.getParameter(
                        REQ_REPORT_NAME));

                // A report with no filter dimension group gives no filter text.
                if (dimGroupId == -1) {
                    return null;
                }

                //get the active filters for the specific report
                Vector filterVector = reportSettings.getFilters(request, String.valueOf(dimGroupId),
                                                                filterEntry.getProfileId());
                Iterator iterProfile = filterVector.iterator();
                while (iterProfile.hasNext()) {
                    Profile profile = (Profile)iterProfile.next();
                    Vector profileDimValues = profile.getDimension(String.valueOf(filterEntry.getDimensionId()));
                    Iterator iterDimensions = profileDimValues.iterator();
                    while (iterDimensions.hasNext()) {
                        Dimension dimension = (Dimension)iterDimensions.next();
                        if (dimension.getDimId().equals(filterEntry.getDimensionId()) &&
                            dimension.getValId().equals(filterEntry.getEntryId())) {
                            return dimension.getValName();
                        }
                    }
                }
                return null; //profile was not found
            }

        } catch (Exception e) {
            // Any failure is logged and yields null, so the crumb description falls back to the
            // other parts or to the report name.
            CAT.error("Failed to get dimension description. ", e);
            return null;
        }
    }

}
