/*
 * Dispatches the custom report wizard's HTTP actions and returns, for each one, the JSP path the
 * site should forward to. The report being edited is kept in the session as the default
 * ReportDefinitions. handleHttpRequest first seeds it through initSelectedReport from the user's
 * first allowed std or noc report. The selected action then reads or changes that session object
 * and its sub reports. Save actions change only the session object: generateReport passes it to
 * ReportsGenerator, and deleteReport removes a stored report through the management proxy, the
 * report managers and the disk. Many actions throw TopazSiteException when no session definitions
 * exist.
 */
package com.melsaro.topaz.reportsExt.customreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.reports.tas.CustomReportEntryTASItem;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.CustomReports.FilteredSubReport;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.site.utils.profile.ProfileFilter;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportEntry;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ComponentFactory;
import com.melsaro.topaz.webcore.customreports.ComponentHandler;
import com.melsaro.topaz.webcore.customreports.CustomReportsLoader;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds no per-request state of its own; all wizard state passes through the request and the
 * TSSessionProxy session, so one instance can serve many requests.
 */
public class CustomReportHandler implements RequestHandler
{

    /**
     * Key - use global time frame
     */
    private static final String USE_GLOBAL_TIME_FRAME = "GlobalTimeFrame";
    /**
     * Key - seperate pages in printer friendly view
     */
    private static final String SEPERATE_PAGES_IN_PRINTER_FRIENDLY = "seperatePagesPF";
    /**
     * Key - noc time frame to use (if noc report)
     */
    public static final String NOC_TIME_FRAME = "NocTimeFrame";
    /**
     * Key - report menu entry name
     */
    private static final String MENU_ENTRY_NAME = "menuName";
    /**
     * Key - sub report id
     */
    public static final String SUB_ID = "subId";
    /**
     * Key - sub report media type
     */
    private static final String MEDIA_TYPE = "MediaType";
    /**
     * Key - sub report time interval
     */
    private static final String INTERVAL = "Interval";
    /**
     * Key - sub report start on
     */
    private static final String START_ON = "Start";
    /**
     * Key - profile id
     */
    private static final String PROFILE_ID = "ProfileID";
    /**
     * Key - selected breakdown dimension
     */
    private static final String BREAKDOWN = "SelectedBreakDown";
    /**
     * Key - report name
     */
    private static final String REPORT_TITLE = "reportName";
    /**
     * Key - report refresh interval
     */
    public static final String REFRESH_INTERVAL = "RefreshInterval";
    /**
     * A request parameter for the report display type (noc or std)
     */
    public static final String DISPLAY_TYPE = "DisplayType";
    /**
     * Report type values compared against CustomReportEntry.getReportType() in initSelectedReport,
     * where "std" and "noc" are written as literals.
     */
    public static final String NOC_TYPE = "noc";
    public static final String STD_TYPE = "std";
    /**
     * OVERTIME_TYPE and TIME_COMPARISON are only declared in this class and are not read by any of
     * its methods.
     */
    public static final String OVERTIME_TYPE = "OvertimeType";
    public static final String TIME_COMPARISON = "timeComparison";
    /**
     * HOUR_TF matches the "Hour" literal that saveReportDefs always assigns as the NOC time frame.
     */
    public static final String HOUR_TF = "Hour";
    public static final String DAY_TF = "Day";
    /**
     * Request attribute name under which initSelectedReport publishes the allowed report entries;
     * that method writes the same text as a literal.
     */
    public static final String REPORTS_META = "reportsMetadatalist";
    /**
     * The class object is resolved once through classForName and cached in the static field, so
     * any later instance reuses it instead of looking it up again.
     */
    protected Log LOG = LogFactory.getEasyLog(CustomReportHandler.customReportHandlerClass == null ? (CustomReportHandler.customReportHandlerClass =
            classForName("com.melsaro.topaz.reportsExt.customreport.CustomReportHandler")) : CustomReportHandler.customReportHandlerClass);

    /**
     * Lazily filled by the LOG initializer; it stays null until the first instance is created.
     */
    static Class customReportHandlerClass;

    /**
     * Takes no settings from the configuration element; the handler needs no setup before
     * handleHttpRequest.
     */
    public void init(Element httpRequestSection)
            throws TopazSiteException
    {
    }

    //the query is not forwarded - always empty
    private String getQueryString(HttpServletRequest request)
    {
        // Every forward built by appending this value ends with a bare "?" or "&", for example
        // "/MyTopaz/CustomReport.jsp?".
        String retVal = "";
        return retVal;
    }

    /**
     * Runs initSelectedReport before every action, including the delete and generate actions that
     * later call it again. The action is then matched case-insensitively against a fixed set of
     * names. The checks are separate ifs, but the names are distinct, so at most one branch runs.
     * An action that matches none returns a HandlerResponse with no forward set. Any exception
     * from an action is wrapped in a TopazSiteException that names the action.
     */
    public HandlerResponse handleHttpRequest(HttpServletRequest request)
            throws TopazSiteException
    {
        String action = request.getParameter("action");   // the action type defined on the html forms
        String query = getQueryString(request);

        LOG.debug(new StringBuffer().append("CustomReportHandler: Got request = ").append(query).toString());
        HandlerResponse handlerResponse = new HandlerResponse();

        // A missing or empty action is treated as the wizard's entry page.
        if ((action == null) || (action.equals("")))
        {
            action = "start";
        }
        try
        {
            initSelectedReport(request);
        }
        catch(Exception e)
        {
            // Wrapping here means a failure in seeding the session report stops the request before
            // any action runs.
            throw new TopazSiteException("Failed to init selected report for wizard", e);
        }

        try
        {
            // "goto" forwards to a report page under the user's directory and does not depend on
            // the session definitions.
            if (action.equalsIgnoreCase("goto"))
            {
                handlerResponse.setForwardTo(this.gotoUserReport(request));
            }
            if (action.equalsIgnoreCase("start"))
            {
                handlerResponse.setForwardTo(this.startingPage());
            }
            if (action.equalsIgnoreCase("NewReport"))
            {
                handlerResponse.setForwardTo(this.newReportPage(request));
            }
            if (action.equalsIgnoreCase("SaveReportDefs"))
            {
                handlerResponse.setForwardTo(this.saveReportDefs(request));
            }
            if (action.equalsIgnoreCase("EditReport"))
            {
                handlerResponse.setForwardTo(this.editReport(request));
            }
            if (action.equalsIgnoreCase("DeleteReport"))
            {
                handlerResponse.setForwardTo(this.deleteReport(request));
            }
            if (action.equalsIgnoreCase("NewGenSub"))
            {
                handlerResponse.setForwardTo(this.newGeneralSub(request));
            }
            if (action.equalsIgnoreCase("SaveSubReport"))
            {
                handlerResponse.setForwardTo(this.saveSubReport(request));
            }
            if (action.equalsIgnoreCase("SaveGenSub"))
            {
                handlerResponse.setForwardTo(this.saveGeneralSub(request));
            }
            if (action.equalsIgnoreCase("EditSubReport"))
            {
                handlerResponse.setForwardTo(this.editSubReport(request));
            }
            if (action.equalsIgnoreCase("ChangeMainReport"))
            {
                handlerResponse.setForwardTo(this.changeMainReport(request));
            }
            if (action.equalsIgnoreCase("DeleteSubReport"))
            {
                handlerResponse.setForwardTo(this.deleteSubReport(request));
            }
            if (action.equalsIgnoreCase("FilterSubReport"))
            {
                handlerResponse.setForwardTo(this.filterSubReport(request));
            }
            if (action.equalsIgnoreCase("SaveSubReportFilters"))
            {
                handlerResponse.setForwardTo(this.saveSubReportFilters(request));
            }
            if (action.equalsIgnoreCase("GenerateReport"))
            {
                handlerResponse.setForwardTo(this.generateReport(request));
            }
            if (action.equalsIgnoreCase("updatePublic"))
            {
                handlerResponse.setForwardTo(this.updatePublicState(request));
            }
            if (action.equalsIgnoreCase("updateUser"))
            {
                handlerResponse.setForwardTo(this.updateOwnerUser(request));
            }
            if (action.equalsIgnoreCase("EditHeadFoot"))
            {
                handlerResponse.setForwardTo(this.editHeadeFoot(request));
            }
            if (action.equalsIgnoreCase("SaveHeadFoot"))
            {
                handlerResponse.setForwardTo(this.saveHeadeFoot(request));
            }
            if (action.equalsIgnoreCase("SaveFiltersGenSub"))
            {
                // This branch calls the method whose name starts with a capital letter. It differs
                // from saveGeneralSub because it edits only the filters of an existing sub report.
                handlerResponse.setForwardTo(this.SaveFiltersGenSub(request));
            }
        }
        catch(Exception e)
        {
            throw new TopazSiteException(new StringBuffer().append("Failed in custom handler command: ").append(action).toString(), e);
        }
        return handlerResponse;
    }

    /**
     * get the default report definitions if not exists
     * @param request - HttpServletRequest
     * @throws java.lang.Exception
     */
    private void initSelectedReport(HttpServletRequest request)
            throws Exception
    {
        // Finds the entries the current user may CHANGE for the active customer. Publishes them on
        // the request even when the session already holds a report, so the wizard page always gets
        // a list. The session report is replaced only when it is absent or an over-time report,
        // when the entry list is not empty, and when trendType is not "yes". The replacement is
        // the first entry typed std or noc. Its key is "Report_" plus its id, for example entry id
        // 42 gives "Report_42".
        ManagementProxy mp = new ManagementProxy(request);
        TSSessionProxy tss = new TSSessionProxy(request);
        UserSettings us = mp.getUserSettings();
        CustomReportEntry customRepsMeta[] = CustomReportEntryTASItem.getAllowedEntries(us.getUserID(), us.getActiveCustomerID(), "std", TopazOperation.CHANGE);
        if (customRepsMeta == null)
        {
            // Replaces null with an empty array so the request attribute is never null for the
            // JSP.
            customRepsMeta = new CustomReportEntry[0];
        }
        request.setAttribute("reportsMetadatalist", customRepsMeta);

        CustomReportsManager crm = CustomReportsManager.getInstance();
        ReportsManager repMng = ReportsManager.getInstance();

        String trendType = request.getParameter("trendType");
        ReportDefinitions reportDefs = tss.getDefaultReportDefinitions();
        // A session report that is not over-time is kept as it is; only a missing report or an
        // over-time report gets replaced.
        if ((reportDefs != null) && (!reportDefs.isOverTimeReport()))
        {
            return;
        }
        // The null test repeats a condition already excluded above; the length and trendType tests
        // are what end the method here.
        if ((customRepsMeta == null) || (customRepsMeta.length == 0) || ("yes".equals(trendType)))
        {
            return;
        }
        String defReportID = null;
        for (int i = 0; i < customRepsMeta.length; i++)
        {
            String repType = customRepsMeta[i].getReportType();
            // Other report types are skipped, so a list without std or noc entries leaves the
            // session unchanged.
            if ((repType.equals("std")) || (repType.equals("noc")))
            {
                defReportID = new StringBuffer().append("Report_").append(customRepsMeta[i].getReportId()).toString();
                break;
            }
        }
        if (defReportID == null)
        {
            return;
        }
        Document doc = repMng.getReportDef(defReportID);
        // ReportsManager must know the key before the custom definitions are fetched; otherwise
        // the method only logs a warning and keeps the current session state.
        if (doc == null)
        {
            LOG.warn(new StringBuffer().append("Failed to set valid default report for wizard : ").append(defReportID).toString());
            return;
        }
        reportDefs = crm.getCustomReportDefinitions(defReportID);

        // Stores the result of copy() instead of the managed instance, so wizard edits go to the
        // session object and not to CustomReportsManager's entry.
        tss.setDefaultReportDefinitions(reportDefs.copy());
    }

    /**
     * check if report definitions exists in the session
     * @param request - HttpServletRequest
     * @throws TopazSiteException
     */
    private void checkSessionReportDef(HttpServletRequest request)
            throws TopazSiteException
    {
        // Shared precondition check for actions that only forward to an edit page and so would not
        // otherwise touch the session.
        TSSessionProxy session = new TSSessionProxy(request);
        if (session.getDefaultReportDefinitions() == null)
        {
            throw new TopazSiteException("The default report definitions is not stored in the session");
        }
    }

    /**
     * this is the starting page of this wizard
     */
    private String startingPage()
    {
        // Used for the "start" action and for requests that carry no action.
        LOG.debug("CustomReports: wizard was called from the user menu.");
        return "/MyTopaz/CustomReportWizard.jsp";
    }

    private String newReportPage(HttpServletRequest request)
    {
        // Needs no session state; the new definitions are created later by saveReportDefs when
        // IsNew is "yes".
        LOG.debug("CustomReports: Opern new report window.");
        String query = getQueryString(request);
        return new StringBuffer().append("/MyTopaz/CustomReport.jsp?").append(query).toString();

    }

    /**
     * save the report definitions
     * we take the defs from the servlet session and store some values (name, menu name, etc)
     * @param request  - HttpServletRequest
     * @return new forward to jsp file
     * @throws TopazSiteException
     */
    private String saveReportDefs(HttpServletRequest request)
            throws TopazSiteException
    {
        // IsNew, GlobalTimeFrame and RefreshInterval are required: a null IsNew or GlobalTimeFrame
        // fails on the string comparison, and a non-numeric RefreshInterval fails on parseInt.
        // handleHttpRequest wraps either failure.
        LOG.debug("CustomReports: Save report definitions.");
        String query = getQueryString(request);
        String reportName = request.getParameter("reportName");
        String menuName = request.getParameter("menuName");
        String globalTimeFrame = request.getParameter("GlobalTimeFrame");
        String seperatePagesPF = request.getParameter("seperatePagesPF");
        String state = request.getParameter("IsNew");
        String refreshInterval = request.getParameter("RefreshInterval");

        TSSessionProxy session = new TSSessionProxy(request);

        ReportDefinitions defs = null;

        // A new report starts as a fresh std definition owned by the current user. An existing one
        // comes from the session and is marked edited only if it has not been saved yet, so an
        // unsaved report keeps its new state.
        if (state.equalsIgnoreCase("yes"))
        {
            ManagementProxy mp = new ManagementProxy(request);
            UserSettings us = mp.getUserSettings();
            defs = new ReportDefinitions("std");
            defs.setStateNew(true);
            defs.setReportOwnerId(us.getUserID());
        }
        else
        {
            defs = session.getDefaultReportDefinitions();
            if (defs == null)
            {
                throw new TopazSiteException("The default report definitions is not stored in the session");
            }
            if (!defs.isStateNew())
            {
                defs.setStateEdit(true);
            }
        }

        defs.setReportTitle(reportName);
        defs.setMenuBarEntryName(menuName);
        AbstractSubReport[] subDefs = defs.getAbstractSubReports();
        // GlobalTimeFrame is compared by value, but seperatePagesPF counts as set when it is
        // present at all, as with a checkbox, whatever its value.
        boolean isGlobalTime = globalTimeFrame.equalsIgnoreCase("yes");
        boolean isSeperatePages = seperatePagesPF != null;
        defs.setUseGlobalTimeFrame(isGlobalTime);
        defs.setSeperatePagesInPF(isSeperatePages);

        // Every save resets the NOC time frame to "Hour" (HOUR_TF), whatever the report type.
        defs.setNocTimeFrame("Hour");

        //update all subs (use global)
        if (subDefs != null)
        {
            // Copies the report-level global time flag onto every existing sub report, so a later
            // change at report level overrides each sub's own setting.
            for (int i = 0; i < subDefs.length; i++)
            {
                subDefs[i].setUseGlobalTime(isGlobalTime);
            }
        }
        defs.setReportRefreshInterval(Integer.parseInt(refreshInterval));
        // Puts the definitions back in the session; for a new report this is the first time they
        // are stored there.
        session.setDefaultReportDefinitions(defs);
        return new StringBuffer().append("/MyTopaz/CustomReport.jsp?").append(query).toString();
    }

    private String editReport(HttpServletRequest request)
            throws TopazSiteException
    {
        // Throws when the session holds no report; otherwise it only forwards to the report page.
        checkSessionReportDef(request);
        String query = getQueryString(request);
        return new StringBuffer().append("/MyTopaz/CustomReport.jsp?").append(query).toString();
    }

    /**
     * delete report - removes it from TMC, the report managers and its jsp from the disk
     */
    private String deleteReport(HttpServletRequest request)
            throws Exception
    {
        // Only a report that CustomReportsManager already knows has been saved. For it, the report
        // is deleted through the management proxy first. If that call fails, the method returns an
        // error page and changes nothing else. After success it is removed from
        // CustomReportsManager, then ReportsManager, then its JSP file on disk. A report that was
        // never saved is only dropped from the session.
        checkSessionReportDef(request);
        String refreshParent = "";
        TSSessionProxy session = new TSSessionProxy(request);
        ReportDefinitions report = session.getDefaultReportDefinitions();
        if (report == null)
        {
            throw new TopazSiteException("The default report definitions is not stored in the session");
        }
        CustomReportsManager crm = CustomReportsManager.getInstance();
        if (crm.getCustomReportDefinitions(report.getRDLKeyName()) != null)
        {
            ManagementProxy manag = new ManagementProxy(request); //call TMC
            // The numeric id is the key without its prefix, for example "Report_42" becomes 42; a
            // key that does not parse fails with NumberFormatException.
            int reportId = Integer.parseInt(StringUtils.replaceSubStr(report.getRDLKeyName(), "Report_", ""));
            LOG.debug(new StringBuffer().append("Call TMC to remove report definitions from TMC (reportId=").append(String.valueOf(reportId)).append(")").toString());
            if (!manag.deleteUserReport(reportId))
            {
                LOG.error(new StringBuffer().append("TMC faild to remove the report definitions for reportId=").append(String.valueOf(reportId)).toString());
                return "/MyTopaz/CustomReportWizard.jsp?errorId=unable-delete-report";
            }
            LOG.debug("TMC removed the report definitions successfully.");
            crm.removeReportDef(report.getRDLKeyName()); //remove from list
            LOG.debug("The report was successfully removed from the reports list in the session");
            ReportsManager repManag = ReportsManager.getInstance();
            repManag.removeCustomReportDoc(report.getRDLKeyName()); //remove from reports manager
            LOG.debug("The report was removed from the reports manager.");
            UserSettings us = manag.getUserSettings();
            // Builds "/" + site dir + sep + "MyTopaz" + sep + ("public" or user id) + sep + key +
            // ".jsp". For a private report of user 7 on a "/" separator this ends with
            // "/MyTopaz/7/Report_42.jsp". The user id used is the current user's, not the report
            // owner's.
            StringBuffer jspFileName = new StringBuffer(new StringBuffer().append("/").append(WebSiteConfiguration.SITE_DIR_NAME).toString());
            jspFileName.append(File.separator).append("MyTopaz").append(File.separator);
            if (report.isPublicReport())
            {
                jspFileName.append("public");
            }
            else
            {
                jspFileName.append(us.getUserID());
            }
            jspFileName.append(File.separator).append(report.getRDLKeyName()).append(".jsp");
            CustomReportsLoader.removeUserJSPFile(jspFileName.toString()); //remove from disk
            LOG.debug("The report JSP file was removed from the disk.");
            // Tells the wizard page to refresh its parent only when a stored report was really
            // deleted.
            refreshParent = "?action=UpdateTop";
        }
        session.removeDefaultReportDefinitions();

        // Reseeds the session from the remaining allowed reports, so the wizard opens on another
        // report when one exists.
        initSelectedReport(request);
        return new StringBuffer().append("/MyTopaz/CustomReportWizard.jsp").append(refreshParent).toString();

    }

    private String newGeneralSub(HttpServletRequest request)
            throws TopazSiteException
    {
        String query = getQueryString(request);
        // The forward page comes from the client, so buildForward checks it against the allowed
        // page pattern before use.
        String forward = request.getParameter("generalVal");
        checkSessionReportDef(request); //check defaultReportDefinitions
        return buildForward(forward, query);
    }

    private String editHeadeFoot(HttpServletRequest request)
            throws TopazSiteException
    {
        String query = getQueryString(request);
        checkSessionReportDef(request); //check defaultReportDefinitions
        return new StringBuffer().append("/MyTopaz/HeadFoot.jsp?").append(query).toString();
    }

    private String saveHeadeFoot(HttpServletRequest request)
    {
        // Only parameters that are present replace the header or footer text; an absent one keeps
        // the current value. The report is marked edited either way.
        TSSessionProxy session = new TSSessionProxy(request);
        String headerText = request.getParameter("HeaderText");
        String footerText = request.getParameter("FooterText");
        ReportDefinitions defs = session.getDefaultReportDefinitions();
        if (headerText != null)
        {
            defs.setHeaderText(headerText);
        }
        if (footerText != null)
        {
            defs.setFooterText(footerText);
        }
        defs.setStateEdit(true);
        return "/MyTopaz/HeadFoot.jsp?action=SaveHeadFoot";
    }

    /**
     * Save sub report - save defaultReportdefs, subId, reportTitle, size, mediaType
     * @param request
     * @throws TopazSiteException
     */
    private String saveSubReport(HttpServletRequest request)
            throws TopazSiteException
    {

        // All listed parameters must be present and non-empty. subId must parse as an int, and a
        // missing subId fails before the validation. An unknown subId creates a new sub report
        // under the next counter id, not under the requested id. The stored sub report must be a
        // SubReportDefinition, otherwise the cast fails. When the data view key changes, the
        // filters are rebuilt for the new view; otherwise only the profile list is updated.
        String query = getQueryString(request);

        String dataViewKey, dataViewName, subReportTitle, mediaName, category, categoryName, profileType, mediaType;
        String profilesID[];
        boolean toClearFilters = false;

        dataViewKey = request.getParameter("DataViewKey");
        dataViewName = request.getParameter("DataViewName");
        subReportTitle = request.getParameter("SubReportTitle");
        profilesID = request.getParameterValues("ProfileID");
        mediaName = request.getParameter("MediaName");
        category = request.getParameter("Category");
        categoryName = request.getParameter("CategoryName");
        profileType = request.getParameter("ProfileType");
        mediaType = request.getParameter("MediaType");
        int subId = Integer.parseInt(request.getParameter("subId"));
        if ((dataViewKey == null) || (dataViewKey.equals("")) ||
            (dataViewName == null) || (dataViewName.equals("")) ||
            (subReportTitle == null) || (subReportTitle.equals("")) ||
            (profilesID == null) || (profilesID.equals("")) ||
            (mediaType == null) || (mediaType.equals("")) ||
            (mediaName == null) || (mediaName.equals("")) ||
            (categoryName == null) || (categoryName.equals("")) ||
            (category == null) || (category.equals("")) ||
            (profileType == null) || (profileType.equals("")))
        {
            throw new TopazSiteException(new StringBuffer().append("Error in parameters ").append(query).toString());
        }

        TSSessionProxy session = new TSSessionProxy(request);
        ReportDefinitions defs = session.getDefaultReportDefinitions();
        if (defs == null)
        {
            throw new TopazSiteException("The default report definitions is not stored in the session");
        }
        SubReportDefinition sub = null;
        sub = (SubReportDefinition) defs.getSubReport(subId);
        if (sub == null)
        {
            sub = new SubReportDefinition();
            sub.setSubId(defs.increaseSubCounter());
            defs.addNewSubReport(sub);
        }
        //the report key has changed - we need to remove all the filters
        if (!dataViewKey.equals(sub.getDataViewKeyName()))
        {
            toClearFilters = true;
        }
        saveBaseSubReport(request, defs, sub); //save  - subReportWidth(narrow, wide), subReportTitle, use global time
        // interval, starton are also taken care of - look at saveBaseSubReport
        sub.setCategoryKey(category);
        sub.setCategoryName(categoryName);
        sub.setMediaKeyName(mediaType, mediaName);
        sub.setDataViewKeyName(dataViewKey, dataViewName);

        // The wizard RDL template is a site object; entries tagged DataView_REPLACE describe each
        // data view and media pair.
        Document rdlTemplate = (Document) TopazSite.getTopazSiteObject("RDL_WIZARD_TEMPLATE"); //load RDL template
        NodeList nl = rdlTemplate.getElementsByTagName("DataView_REPLACE");
        int i = 0;
        boolean bSuccess = false;
        String key;
        int length = nl.getLength();
        // find the template entry of this data view and media; i stays on the match
        while ((i < length) && (!bSuccess))
        {
            key = ((Element) nl.item(i)).getAttribute("dataViewKeyName");
            String media = ((Element) nl.item(i)).getAttribute("media");
            if (key.equalsIgnoreCase(dataViewKey) && media.equalsIgnoreCase(mediaType))
            {
                bSuccess = true;
                continue;
            }
            i++;
        }

        // The attribute name is spelled "dimesionsGroup" in the template lookup and must stay
        // exactly so to be found.
        String profGroup = ((Element) nl.item(i)).getAttribute("dimesionsGroup");
        sub.setDimensionsGroup(profGroup);
        if (toClearFilters)       // true if the data view key has changed
        {
            // get all the breakdown dimensions of the data view
            ArrayList dims = ReportsGenerator.getAllBreakdownDims(sub.getDataViewKeyName(), sub.getMediaKey());
            // The first breakdown dimension becomes the default view-by; when there is none, the
            // previous view-by key is kept.
            if (dims.size() > 0)
            {
                // set the default (first) dimension on this breakdown dimension
                sub.setViewByKey((String) dims.get(0));
            }
            sub.setProfileIds(profilesID);
            // Two data view families get a ready-made filter built from the first selected profile
            // only: the SiteScope over-time view gets a measurement filter, and the AimSummary and
            // overall SM views get a top-level groups filter. Any other view gets empty filters
            // for every selected profile.
            if (dataViewKey.equals("dataviews.key.name.sm.performance.over.time.new"))
            {
                sub.clearFilters();
                sub.addProfileFilter(createSSFilter(request, profilesID[0], profGroup));
            }
            else if (dataViewKey.equals("AimSummary") || dataViewKey.equals("dataviews.key.name.overall.performance.sm"))
            {
                sub.clearFilters();
                sub.addProfileFilter(createSSGroupsFilter(request, profilesID[0]));
            }
            else
            {
                sub.setEmptyFilters(profilesID);
            }
        }
        else
        {
            sub.updateProfiles(profilesID);
        }
        // Stores the definitions back, so a newly added sub report is kept in the session.
        session.setDefaultReportDefinitions(defs);
        return new StringBuffer().append("/MyTopaz/SubReport.jsp?").append(query).toString();
    }

    private ProfileFilter createSSGroupsFilter(HttpServletRequest request, String profileId)
            throws TopazSiteException
    {
        // Collects the ids of the profile's top-level SiteScope groups and puts them into one
        // SMGroupAll dimension filter for that profile. No groups gives an empty id array.
        // profileId must be numeric, or parseInt fails.
        ManagementProxy mp = new ManagementProxy(request);
        GroupNode groups[] = mp.getSiteScopeTopLevelGroups(Integer.parseInt(profileId), ManagementProxy.SM_NO_MEASUREMENTS, 1);
        String groupIds[] = new String[groups.length];

        for (int i = 0; i < groups.length; i++)
        {
            groupIds[i] = String.valueOf(groups[i].getID());
        }
        ProfileFilter profileFilter = new ProfileFilter(profileId);
        profileFilter.addDimensionFilter("SMGroupAll", groupIds);
        return profileFilter;
    }

    private ProfileFilter createSSFilter(HttpServletRequest request, String profileID, String dimGroup)
            throws TopazSiteException
    {
        // Takes the values of dimension "7" in the profile's own order and keeps at most the
        // configured maximum. For example, 120 values with a maximum of 50 gives the first 50
        // value ids. The filter's dimension name is looked up from the same key, so the key and
        // the name stay paired.
        int maxNumOfMeasurements = Globals.getMaxNumberOfSiteScopeMeausrements();
        ManagementProxy mp = new ManagementProxy(request);
        Profile profile = mp.getProfileInfo(profileID, dimGroup, false);
        Vector dimensionVals = profile.getDimension("7");
        String dimIds[] = new String[Math.min(dimensionVals.size(), maxNumOfMeasurements)];
        for (int i = 0; i < dimIds.length; i++)
        {
            Dimension dimension = (Dimension) dimensionVals.get(i);
            dimIds[i] = dimension.getValId();
        }
        ProfileFilter profileFilter = new ProfileFilter(profileID);
        String dimName = ManagementProxy.getDimensionName("7");
        profileFilter.addDimensionFilter(dimName, dimIds);
        return profileFilter;
    }

    /**
     * Save general sub report - save replace/add sub report
     * with new params
     * @param request  - HttpServletRequest
     * @throws Exception
     */
    private String saveGeneralSub(HttpServletRequest request)
            throws Exception
    {
        // The handler is picked by the class name sent in handlerClass. A sub id not found in the
        // session makes the handler build a new component, which then gets the next counter id. A
        // known id is edited in place. Both paths then take the shared title, width, position and
        // time settings from saveBaseSubReport, so those request parameters are required here too.
        String query = getQueryString(request);
        int subId = Integer.parseInt(request.getParameter("subId"));
        AbstractSubReport sub;
        String forwardJSP = request.getParameter("forwardJSP");
        String subHandlerClass = request.getParameter("handlerClass");
        TSSessionProxy session = new TSSessionProxy(request);
        ReportDefinitions defs = session.getDefaultReportDefinitions();
        if (defs == null)
        {
            throw new TopazSiteException("The default report definitions is not stored in the session");
        }

        sub = defs.getSubReport(subId);
        ComponentHandler handler;
        handler = ComponentFactory.getComponentHandler(subHandlerClass);

        if (sub == null) //save new sub
        {
            sub = handler.buildComponent(request);
            sub.setSubId(defs.increaseSubCounter());
            defs.addNewSubReport(sub);
        }
        else //edit sub report with new params
        {
            handler.editComponent(request, sub);
        }
        saveBaseSubReport(request, defs, sub);
        session.setDefaultReportDefinitions(defs);
        return buildForward(forwardJSP, query);
    }

    private String SaveFiltersGenSub(HttpServletRequest request)
            throws Exception
    {
        // Unlike saveGeneralSub, this never creates a sub report: the handler edits the filters of
        // the sub found under subId, and no title or time fields are read.
        String query = getQueryString(request);
        int subId = Integer.parseInt(request.getParameter("subId"));
        AbstractSubReport sub;
        String forwardJSP = request.getParameter("forwardJSP");
        String subHandlerClass = request.getParameter("handlerClass");
        TSSessionProxy session = new TSSessionProxy(request);
        ReportDefinitions defs = session.getDefaultReportDefinitions();
        if (defs == null)
        {
            throw new TopazSiteException("The default report definitions is not stored in the session");
        }

        sub = defs.getSubReport(subId);
        ComponentHandler handler;
        handler = ComponentFactory.getComponentHandler(subHandlerClass);

        handler.editFiltersComponent(request, sub);
        session.setDefaultReportDefinitions(defs);

        // The report is marked edited after it has been stored back in the session.
        defs.setStateEdit(true);
        return buildForward(forwardJSP, query);
    }

    private void saveBaseSubReport(HttpServletRequest request, ReportDefinitions defs, AbstractSubReport sub)
    {
        String sInterval, sStartOn;
        // SubReportWidth and Position are required: a null width fails on equalsIgnoreCase and a
        // non-numeric position fails on parseInt. Any width value other than "wide", compared
        // case-insensitively, means narrow.
        String subReportTitle = request.getParameter("SubReportTitle");
        String position = request.getParameter("Position");
        String subReportWidth = request.getParameter("SubReportWidth");
        sub.setReportTitle(subReportTitle);

        boolean isWide = subReportWidth.equalsIgnoreCase("wide");
        sub.setWide(isWide);
        sub.setPosition(Integer.parseInt(position));

        // With a report-level time frame the sub only records the global flag. Otherwise a NOC
        // report forces its NOC time frame with start 1. A std report takes Interval and Start
        // from the request only when both are non-empty, and keeps its previous time frame if
        // either is missing.
        if (defs.isUseGlobalTimeFrame() == false) // then we use request time frame
        {
            sub.setUseGlobalTime(false);
            if (defs.isNocStyle())
            {
                sub.setTimeFrame(defs.getNocTimeFrame());
                sub.setStratOn(1);
            }
            else
            {
                sInterval = request.getParameter("Interval");
                sStartOn = request.getParameter("Start");
                if ((sInterval != null) && (!sInterval.equals("")) &&
                    (sStartOn != null) && (!sStartOn.equals("")))
                {
                    sub.setTimeFrame(sInterval);
                    sub.setStratOn(Integer.parseInt(sStartOn));
                }
            }
        }
        else
        {
            sub.setUseGlobalTime(true);
        }
        defs.setStateEdit(true);
        // Runs last, after the position is set, so the report can reorder its subs using the new
        // value.
        defs.updateSubReportPosition(sub);
    }

    /**
     * check that the sub report exists and forward to its edit page
     * @param request  - HttpServletRequest
     * @throws TopazSiteException
     */
    private String editSubReport(HttpServletRequest request)
            throws TopazSiteException
    {
        // Only checks that the session report and the sub report exist before forwarding; the edit
        // form itself reads the sub from the session.
        String query = getQueryString(request);
        String forwardJSP = request.getParameter("generalVal");
        int subId = Integer.parseInt(request.getParameter("subId"));
        TSSessionProxy session = new TSSessionProxy(request);
        ReportDefinitions defs = session.getDefaultReportDefinitions();
        if (defs == null)
        {
            throw new TopazSiteException("The default report definitions is not stored in the session");
        }
        AbstractSubReport sub = defs.getSubReport(subId);
        if (sub == null)
        {
            throw new TopazSiteException(new StringBuffer().append("Unable to find sub report id ").append(subId).toString());
        }
        session.setDefaultReportDefinitions(defs);
        return buildForward(forwardJSP, query);
    }

    private String changeMainReport(HttpServletRequest request)
            throws Exception
    {
        // A report name unknown to CustomReportsManager leaves the current session report in
        // place, and the wizard page still opens.
        String query = getQueryString(request);
        String reportName = request.getParameter("reportName");
        TSSessionProxy tses = new TSSessionProxy(request);
        CustomReportsManager crm = CustomReportsManager.getInstance();
        ReportsManager repManager = ReportsManager.getInstance();
        // The returned document is not used here; only the custom definitions fetched next decide
        // the session content.
        repManager.getReportDef(reportName);
        ReportDefinitions repDef = crm.getCustomReportDefinitions(reportName);
        if (repDef != null)
        {
            tses.setDefaultReportDefinitions(repDef.copy());
        }
        return new StringBuffer().append("/MyTopaz/CustomReportWizard.jsp?").append(query).toString();
    }

    private String deleteSubReport(HttpServletRequest request)
            throws Exception
    {

        // The id is the sub's id inside the session definitions, and it must parse as an int.
        String subReportId = request.getParameter("subId"); //the session sub report id

        TSSessionProxy session = new TSSessionProxy(request);

        ReportDefinitions defs = session.getDefaultReportDefinitions();
        if (defs == null)
        {
            throw new TopazSiteException("The default report definitions is not stored in the session");
        }

        defs.removeSubReport(Integer.parseInt(subReportId));
        defs.setStateEdit(true);
        session.setDefaultReportDefinitions(defs); //remove the sub report and store
        // The forward takes SelectedReport from the request as the report name for the wizard
        // page, without checking it.
        return new StringBuffer().append("/MyTopaz/CustomReportWizard.jsp?reportName=").append(request.getParameter("SelectedReport")).toString();
    }

    private String filterSubReport(HttpServletRequest request)
    {
        // Needs no session check; saveSubReportFilters does the checking when the filters are
        // posted back.
        String query = getQueryString(request);
        return new StringBuffer().append("/MyTopaz/SubReportFilters.jsp?").append(query).toString();
    }

    private String saveSubReportFilters(HttpServletRequest request)
            throws TopazSiteException
    {
        String query = getQueryString(request);
        try
        {
            TSSessionProxy session = new TSSessionProxy(request);

            ReportDefinitions defs = session.getDefaultReportDefinitions();
            if (defs == null)
            {
                throw new TopazSiteException("The default report definitions is not stored in the session");
            }
            int subReportId = Integer.parseInt(request.getParameter("subId"));
            // The sub report must be a FilteredSubReport or the cast fails. Its filters are always
            // cleared first, so the posted form fully replaces them.
            FilteredSubReport sub = (FilteredSubReport) defs.getSubReport(subReportId);
            if (sub == null)
            {
                throw new TopazSiteException(new StringBuffer().append("Unable to find sub report name ").append(subReportId).toString());
            }
            sub.clearFilters();

            //checking to see if "All Filters" was selected
            String allCheckBox = request.getParameter("AllFilters");
            // "All filters" gives an empty filter for each profile the sub already holds, and any
            // filter_ parameters are ignored.
            if ((allCheckBox != null) && (allCheckBox.equals("all")))
            {
                sub.setEmptyFilters(sub.getProfilesID());
            }
            else
            {
                // Groups filter parameters by profile id, so each profile gets one ProfileFilter
                // that collects all its dimensions. The filter is added to the sub when it is
                // first seen, marked not modified.
                HashMap filterMap = new HashMap();
                Enumeration paramNames = request.getParameterNames();
                while (paramNames.hasMoreElements())
                {
                    String paramName = paramNames.nextElement().toString();
                    if (paramName.startsWith("filter_"))
                    {
                        // The profile id is everything between the first and last underscore, and
                        // the dimension is everything after the last one. For example
                        // "filter_12_SMGroupAll" gives profile "12" and dimension "SMGroupAll",
                        // while "filter_12_a_b" gives profile "12_a" and dimension "b".
                        int _first = paramName.indexOf("_");
                        int _second = paramName.lastIndexOf("_");
                        /*
                        paramName has 3 parts seperateded by '_', they are:
                        filter
                        profileID
                        dimensionName
                         */
                        String profileId = paramName.substring(_first + 1, _second);
                        String dimName = paramName.substring(_second + 1);

                        ProfileFilter filter = (ProfileFilter) filterMap.get(profileId);
                        if (filter == null)
                        {
                            filter = new ProfileFilter(profileId);
                            filter.setIsModified(false);
                            filterMap.put(profileId, filter);
                            sub.addProfileFilter(filter);
                        }
                        String vals[] = request.getParameterValues(paramName);
                        filter.addDimensionFilter(dimName, vals);
                    }
                }
            }

            // save the selected breakdown dimension key name - the dimension that we want to view by
            String viewBy = request.getParameter("SelectedBreakDown");
            // Stores whatever SelectedBreakDown holds, including null when the form does not send
            // it.
            sub.setViewByKey(viewBy);
            defs.setStateEdit(true);

            session.setDefaultReportDefinitions(defs);
        }
        catch(NullPointerException e)
        {
            // A NullPointerException anywhere in the try block is reported as missing report
            // definitions, even if its cause is a missing request parameter.
            throw new TopazSiteException(new StringBuffer().append("Error no ReportDefinitions found in Custom report -Save filter: ").append(e.getMessage()).toString());
        }
        return new StringBuffer().append("/MyTopaz/SubReportFilters.jsp?").append(query).toString();
    }

    private String generateReport(HttpServletRequest request)
            throws Exception
    {
        TSSessionProxy session = new TSSessionProxy(request);
        ReportDefinitions defs = session.getDefaultReportDefinitions();
        if (defs == null)
        {
            throw new TopazSiteException("The default report definitions is not stored in the session");
        }
        session.setDefaultReportDefinitions(defs);
        // The generator runs with the report owner's id, which updateOwnerUser may have changed,
        // not necessarily the id of the current user.
        ReportsGenerator gen = new ReportsGenerator(request, defs.getReportOwnerId());
        gen.generateReport();
        // Reseeds the session report after generation, so the wizard shows the allowed reports as
        // they are after this report was written.
        initSelectedReport(request);
        String query = getQueryString(request);
        return new StringBuffer().append("/MyTopaz/CustomReportWizard.jsp?").append(query).toString();
    }

    private String gotoUserReport(HttpServletRequest request)
            throws TopazSiteException
    {
        // Rejects names with a slash, a backslash or "..", so the forward keeps a single file name
        // under the current user's directory. For example user 7 with "Report_42" gives
        // "/MyTopaz/7/Report_42.jsp". Unlike deleteReport, this path never points under "public".
        String reportName = request.getParameter("reportName");
        if ((reportName == null) || (reportName.equals("")))
        {
            throw new TopazSiteException(new StringBuffer().append("report name was not found in the query: ").append(getQueryString(request)).toString());
        }
        if ((reportName.indexOf('/') >= 0) || (reportName.indexOf('\\') >= 0) || (reportName.indexOf("..") >= 0))
        {
            throw new TopazSiteException("Invalid report name");
        }
        ManagementProxy manag = new ManagementProxy(request); //call TMC
        UserSettings us = manag.getUserSettings();
        String userID = Integer.toString(us.getUserID());
        return new StringBuffer().append("/MyTopaz/").append(userID).append("/").append(reportName).append(".jsp").toString();
    }

    private String updatePublicState(HttpServletRequest request)
    {
        // Only "true", in any letter case, makes the report public; a missing or other value makes
        // it private. The blank page is returned because the reply carries no content.
        TSSessionProxy session = new TSSessionProxy(request);
        ReportDefinitions defs = session.getDefaultReportDefinitions();
        String isPublic = request.getParameter("isPublic");
        defs.setAsPublic((isPublic != null) && (isPublic.equalsIgnoreCase("true")));
        return "/blank.html";
    }

    private String updateOwnerUser(HttpServletRequest request)
    {
        TSSessionProxy session = new TSSessionProxy(request);
        ReportDefinitions defs = session.getDefaultReportDefinitions();
        // generalVal carries the new owner's user id here and must be numeric, otherwise parseInt
        // fails.
        int userId = Integer.parseInt(request.getParameter("generalVal"));
        defs.setReportOwnerId(userId);
        return "/blank.html";
    }

    /**
     * Accepts only a single-level JSP name under /MyTopaz/ or /jsps/rfw/customreports/, optionally
     * followed by a query. For example "/MyTopaz/SubReport.jsp" passes, but "/MyTopaz/7/x.jsp"
     * fails because [\w.]+ excludes "/". A null forward fails on matches.
     */
    private String buildForward(String forward, String query)
            throws TopazSiteException
    {
        //only the wizard's pages and the sub report dialogs
        if (!forward.matches("/(MyTopaz|jsps/rfw/customreports)/[\\w.]+\\.jsp(\\?.*)?"))
        {
            throw new TopazSiteException("Invalid forward target");
        }
        //add the query to the forward
        String sep = "?";
        // A forward that already has a query is joined with "&" instead of "?", for example
        // "/MyTopaz/X.jsp?a=1" gives "/MyTopaz/X.jsp?a=1&".
        if (forward.indexOf(sep) > 0)
        {
            sep = "&";
        }
        return new StringBuffer().append(forward).append(sep).append(query).toString();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so it can be used inside a
     * field initializer.
     */
    static Class classForName(String className)

    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
