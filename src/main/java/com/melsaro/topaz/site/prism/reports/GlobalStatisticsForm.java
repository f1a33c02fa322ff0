/*
 * Builds the global statistics page from report definitions read from an XML file named after the
 * form; each report runs against one engine over a time range. Interactively, init builds the time
 * bar, auto-refresher and engine selector, btnApply_click captures the choices, and
 * generateReports fetches every report in one adapter call into dataObject. The pane titles,
 * getGSData and the CSV streamer read that result. For a custom sub-report, loadFromConfiguration
 * must run first to set dates, row limit and customReportIndex, and generateReport then fetches or
 * reuses cached data for that single report. afterPaint clears the applied state after each
 * render.
 */
package com.melsaro.topaz.site.prism.reports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.AutoRefresher;
import com.melsaro.topaz.site.prism.GSData;
import com.melsaro.topaz.site.prism.PrismApplication;
import com.melsaro.topaz.site.prism.PrismGDEAdapter;
import com.melsaro.topaz.site.prism.PrismUserSettings;
import com.melsaro.topaz.site.prism.RUMPermittedApplicationHelper;
import com.melsaro.topaz.site.prism.ReportForm;
import com.melsaro.topaz.site.prism.custom.OAPIDataBuildingBlock;
import com.melsaro.topaz.site.prism.custom.RumCustomReport;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.enums.SortDirection;
import com.melsaro.topaz.site.reports.CustomReports.RUMSubReport;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.uiframework.components.SingleSelector;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.core.Forward;
import com.melsaro.topaz.uiframework.core.Streamer;
import com.melsaro.topaz.uiframework.timebar.TimeBarWrapper;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GlobalStatisticsForm extends ReportForm implements RumCustomReport
{
    /**
     * Holds the settings for one report pane as read from the XML: a name used in resource keys,
     * the monitor type, whether dates are rounded to the hour, and the sort column and direction.
     */
    public static class ReportDefinition
    {

        /**
         * The monitor type is copied through MonitorType.clone, which makes a new instance. The
         * sort direction goes through SortDirection.clone, which returns the shared constant. A
         * null monitorType, from an unknown XML code, throws NullPointerException here.
         */
        public Object clone()
        {
            MonitorType monitorTypeObj = (MonitorType)monitorType.clone();
            SortDirection sortDirectionObj = (SortDirection)sortDirection.clone();
            return new ReportDefinition(name, monitorTypeObj, roundToHours, sortByColumn, sortDirectionObj);
        }

        public String name;
        public MonitorType monitorType;
        public boolean roundToHours;
        public String sortByColumn;
        public SortDirection sortDirection;

        public ReportDefinition(String name, MonitorType monitorType, boolean roundToHours, String sortByColumn, 
                SortDirection sortDirection)
        {
            this.name = name;
            this.monitorType = monitorType;
            this.roundToHours = roundToHours;
            this.sortByColumn = sortByColumn;
            this.sortDirection = sortDirection;
        }
    }


    /**
     * A customReportIndex of -1 marks interactive mode, where no custom report is chosen. A
     * maxNumOfRows of -1 means the application default, as resolved in getMaxNumOfRows.
     */
    public GlobalStatisticsForm()
    {
        customReportIndex = -1;
        maxNumOfRows = -1;
        _sMonitorType = null;
        _customEngineName = null;
    }

    public int getCustomReportIndex()
    {
        return customReportIndex;
    }

    public void init()
        throws FormInitializationException
    {
        super.init();
        PrismApplication app = (PrismApplication)getApplication();
        userSettings = app.getUserSettings();
        gdeAdapter = app.getGdeAdapter();
        // loadFromConfiguration may later replace this helper for custom reports.
        permittedApplicationHelper = app.getPermittedApplicationsIds();
        applied = false;
        timeBar = new TimeBarWrapper("timeBar", app.getTimeBarPropBag(), userSettings.getUserTimeZone());
        addComponent(timeBar);
        autoRefresher = new AutoRefresher();
        autoRefresher.setEnabled(false);
        addComponent(autoRefresher);
        HostsTBP hostsTBP;
        try
        {
            hostsTBP = HostsFactory.create();
            ssEngines = new SingleSelector("ssEngines");
            // Engines whose name lookup fails are skipped. ssEngineIds records the engine id
            // behind each selector position.
            int engineIds[] = permittedApplicationHelper.getPermittedEngineIds();
            // The array is sized for every permitted id, but only the first count entries are
            // filled, so it stays aligned with the selector positions.
            ssEngineIds = new int[engineIds.length];
            int count = 0;
            for(int i = 0; i < engineIds.length; i++)
            {
                String engineName = getEngineName(engineIds[i], hostsTBP);
                if(engineName != null)
                {
                    ssEngines.add(engineName);
                    ssEngineIds[count++] = engineIds[i];
                }
            }

            // The first named engine is preselected.
            ssEngines.setSelection(0);
            addComponent(ssEngines);
        }
        catch(Exception ex)
        {
            // Any failure, including building the hosts service or a lookup that throws, aborts
            // form initialisation.
            LOG.error("Error getting engines", ex);
            throw new FormInitializationException("Error getting engines", ex);
        }
        // Runs after the engine selector exists. XML problems here are not handled by the engine
        // try block above.
        initFromXML();
    }

    /**
     * Reads the XML file for this form from the site reports directory under the Topaz home and
     * builds one ReportDefinition per report element, in document order. roundToHour and ascending
     * count as true only when they are exactly "true", so a missing attribute (an empty string)
     * means false. An unknown monitorType code is stored as null.
     */
    private void initFromXML()
    {
        Document document = XMLUtil.parseXMLFile(TopazConfiguration.getTopazHome() + "/xml/site_xml/reports/prism/" + getName() + ".xml");
        NodeList reportNodes = document.getDocumentElement().getElementsByTagName("report");
        reportDefinitions = new ReportDefinition[reportNodes.getLength()];
        for(int i = 0; i < reportDefinitions.length; i++)
        {
            Element reportElement = (Element)reportNodes.item(i);
            String name = reportElement.getAttribute("name");
            String monitorType = reportElement.getAttribute("monitorType");
            String roundToHour = reportElement.getAttribute("roundToHour");
            String sortByColumn = reportElement.getAttribute("sortByColumn");
            String ascending = reportElement.getAttribute("ascending");
            reportDefinitions[i] = new ReportDefinition(name, MonitorType.parse(monitorType), roundToHour.equals("true"), sortByColumn, ascending.equals("true") ? SortDirection.ASCENDING : SortDirection.DESCENDING);
        }

    }

    public String getTitle()
    {
        return resource.getString("reports.prism.globalStatistics.title");
    }

    /**
     * Records the selected engine position and the time bar range, along with hour-rounded copies
     * used by rounding definitions. It then fetches all reports and lets the auto-refresher decide
     * on refresh from the time bar. For example, a from date of 10:47:12.300 gives an expanded
     * from date of 10:00:00.000.
     */
    protected void btnApply_click()
        throws ServletException
    {
        applied = true;
        appliedEngineIndex = ssEngines.getSelection();
        appliedDateFrom = timeBar.getFromDate();
        appliedDateTo = timeBar.getToDate();
        appliedExpandedDateFrom = getRoundedToHour(appliedDateFrom);
        appliedExpandedDateTo = getRoundedToHour(appliedDateTo);
        generateReports();
        autoRefresher.refreshEnabled(timeBar);
    }

    // Copy with minutes, seconds and milliseconds cleared
    private static Calendar getRoundedToHour(Calendar calendar)
    {
        // Cloning leaves the caller's Calendar unchanged, so the exact and rounded dates remain
        // separate objects.
        Calendar roundedCalendar = (Calendar)calendar.clone();
        roundedCalendar.set(Calendar.MINUTE, 0);
        roundedCalendar.set(Calendar.SECOND, 0);
        roundedCalendar.set(Calendar.MILLISECOND, 0);
        return roundedCalendar;
    }

    protected Streamer.OutputStreamer getCSVOutputStreamer()
        throws ServletException
    {
        // Writes each pane title followed by that pane's CSV, in definition order. It reads
        // dataObject at stream time, so the reports must already be generated.
        return new Streamer.OutputStreamer() {

            public void streamOut(PrintStream printStream)
                throws IOException
            {
                for(int i = 0; i < getReportCount(); i++)
                {
                    printStream.println(getPaneTitle(i));
                    printStream.println(getGSData(i).getData().toCSV());
                }

            }

        };
    }

    /**
     * Builds date arrays that run parallel to reportDefinitions, picking the rounded or exact
     * range for each entry by its roundToHours flag. One adapter call then returns results indexed
     * the same way.
     */
    private void generateReports()
        throws ServletException
    {
        Calendar datesFrom[] = new Calendar[reportDefinitions.length];
        Calendar datesTo[] = new Calendar[reportDefinitions.length];
        for(int i = 0; i < reportDefinitions.length; i++)
            if(reportDefinitions[i].roundToHours)
            {
                datesFrom[i] = appliedExpandedDateFrom;
                datesTo[i] = appliedExpandedDateTo;
            } else
            {
                datesFrom[i] = appliedDateFrom;
                datesTo[i] = appliedDateTo;
            }

        // The selector index is mapped to its engine id through ssEngineIds.
        int engineId = ssEngineIds[appliedEngineIndex];
        try
        {
            // dataObject is replaced only on success. On failure the previous result stays and the
            // error is logged and rethrown as ServletException.
            dataObject = gdeAdapter.getMultiReport(reportDefinitions, engineId, datesFrom, datesTo);
        }
        catch(Exception ex)
        {
            LOG.error("Failed generating global statistics reports.", ex);
            throw new ServletException(ex);
        }
    }

    /**
     * Resets the auto-refresh timeout on every request. When the request asks for generation on
     * entry, it runs the same path as clicking Apply.
     */
    public void show(HttpServletRequest request)
        throws ServletException
    {
        autoRefresher.refreshTimeout(request);
        if(TopazSiteUtilLib.generateReportOnEnter(request))
            btnApply_click();
    }

    /**
     * Returns the engine's host name, or logs and returns null when the lookup reports failure.
     * Exceptions thrown by the lookup reach the caller.
     */
    public static String getEngineName(int engineId, HostsTBP hostsTBP)
        throws Exception
    {
        TMCStringResponse res = hostsTBP.getHostName(engineId);
        if(res.isSuccess())
        {
            return res.getString();
        } else
        {
            LOG.error((new StringBuffer()).append("Error getting engine name from data base for id: ").append(engineId).toString());
            return null;
        }
    }

    /**
     * The resource key is built from the definition name. For example, the name "pages" gives
     * reports.prism.globalStatistics.pages.title.
     */
    public String getPaneTitle(int index)
    {
        return resource.getString((new StringBuffer()).append("reports.prism.globalStatistics.").append(reportDefinitions[index].name).append(".title").toString());
    }

    /**
     * Casts dataObject to the GSData array stored by the last fetch. In custom mode that array has
     * one entry, so only index 0 is valid.
     */
    public GSData getGSData(int index)
    {
        return ((GSData[])dataObject)[index];
    }

    public ReportDefinition getReportDefinition(int index)
    {
        return reportDefinitions[index];
    }

    public int getReportCount()
    {
        return reportDefinitions.length;
    }

    /**
     * Shows the rounded range for hour-rounded definitions and the exact range otherwise,
     * formatted with the user's locale and time zone. The range matches the dates used to fetch
     * that pane.
     */
    public String getPaneSubTitle(int index)
    {
        if(reportDefinitions[index].roundToHours)
            return LocalTopazDateFormat.getTimeRangeStr(appliedExpandedDateFrom.getTime(), appliedExpandedDateTo.getTime(), userSettings.getUserLocale(), userSettings.getUserTimeZone());
        else
            return LocalTopazDateFormat.getTimeRangeStr(appliedDateFrom.getTime(), appliedDateTo.getTime(), userSettings.getUserLocale(), userSettings.getUserTimeZone());
    }

    /**
     * After each render, applied is cleared and auto-refresh is turned off, so the next request
     * stays unapplied until Apply or custom generation runs again.
     */
    public void afterPaint()
    {
        applied = false;
        autoRefresher.setEnabled(false);
        super.afterPaint();
    }

    public boolean isApplied()
    {
        return applied;
    }

    public String getDateTimePattern()
    {
        return LocalTopazDateFormat.getTopazDatePattern(userSettings.getUserLocale(), 1);
    }

    public TimeBarWrapper getTimeBarWrapper()
    {
        return timeBar;
    }

    /**
     * In custom mode it returns the name found in loadFromConfiguration, which is null if that
     * lookup reported failure. Otherwise it returns the selector label at the applied position.
     */
    public String getAppliedEngineName()
    {
        if(customReportIndex != -1)
            return _customEngineName;
        else
            return ssEngines.get(appliedEngineIndex);
    }

    public void getActiveFiltersDialog(ServletContext context, HttpServletRequest request, HttpServletResponse response)
    {
    }

    /**
     * Entry point for custom reports: it fetches the single report, then includes this form's
     * request result into the page. Servlet and IO errors are logged here and not passed to the
     * caller.
     */
    public void generateReport(PageContext pageContext)
    {
        try
        {
            generateReportForCustom(_sMonitorType, pageContext);
            Forward forward = getRequestResult((HttpServletRequest)pageContext.getRequest());
            forward.include(pageContext);
        }
        catch(ServletException e)
        {
            LOG.error("Failed to generate reports", e);
        }
        catch(IOException e)
        {
            LOG.error("Failed to generate reports", e);
        }
    }

    /**
     * Uses only the definition at customReportIndex, the dates set by loadFromConfiguration and
     * the first permitted engine. The result is kept as a one-element GSData array.
     */
    private void generateReportForCustom(String sMonitorType, PageContext pageContext)
        throws ServletException
    {
        applied = true;
        appliedExpandedDateFrom = getRoundedToHour(appliedDateFrom);
        appliedExpandedDateTo = getRoundedToHour(appliedDateTo);
        ReportDefinition reportDefinitionsTemp[] = new ReportDefinition[1];
        Calendar datesFrom[] = new Calendar[1];
        Calendar datesTo[] = new Calendar[1];
        // Passes a clone, so the stored definition is not the object handed to the adapter.
        reportDefinitionsTemp[0] = (ReportDefinition)reportDefinitions[customReportIndex].clone();
        if(reportDefinitions[customReportIndex].roundToHours)
        {
            datesFrom[0] = appliedExpandedDateFrom;
            datesTo[0] = appliedExpandedDateTo;
        } else
        {
            datesFrom[0] = appliedDateFrom;
            datesTo[0] = appliedDateTo;
        }
        // An empty permitted-engine list throws ArrayIndexOutOfBoundsException here.
        int engineId = permittedApplicationHelper.getPermittedEngineIds()[0];
        try
        {
            // When cached data applies to this page, it is reused. Otherwise fresh data is
            // fetched, wrapped, cached and registered with the manager.
            boolean isReadFromCache = shouldReadFromCache(pageContext);
            if(!isReadFromCache)
            {
                dataObject = gdeAdapter.getMultiReport(reportDefinitionsTemp, engineId, datesFrom, datesTo);
                OAPIDataBuildingBlock buildingBlockObj = new OAPIDataBuildingBlock(((GSData[])dataObject)[0]);
                buildingBlockObj.addToCache(pageContext);
                buildingBlockObj.addToManager(pageContext);
            } else
            {
                OAPIDataBuildingBlock oapiBlock = OAPIDataBuildingBlock.getFromCache(pageContext);
                GSData gsDatas[] = new GSData[1];
                // Cached data is rewrapped as a one-element array, so getGSData(0) behaves the
                // same in both branches.
                gsDatas[0] = (GSData)oapiBlock.getOapiDataWrapper();
                dataObject = gsDatas;
            }
        }
        catch(Exception ex)
        {
            LOG.error("Failed generating global statistics reports.", ex);
            throw new ServletException(ex);
        }
    }

    /**
     * Must run before generateReport. It sets the dates, the row limit on both this form and the
     * adapter, and the permitted applications. It then picks the first definition whose type code
     * equals the sub-report type; if none matches, customReportIndex keeps its earlier value.
     */
    public void loadFromConfiguration(RUMSubReport rumSubReport)
    {
        appliedDateFrom = rumSubReport.getDateFrom();
        appliedDateTo = rumSubReport.getDateTo();
        int numOfRows = rumSubReport.getNumRows();
        setMaxNumOfRows(numOfRows);
        gdeAdapter.setNumOfRows(numOfRows);
        gdeAdapter.setPermittedApplicationsCondition(rumSubReport.getPermittedApplicationHelper());
        permittedApplicationHelper = rumSubReport.getPermittedApplicationHelper();
        _sMonitorType = rumSubReport.getReportType();
        for(int i = 0; i < reportDefinitions.length; i++)
        {
            // Matches by code string. For example, "rum_eu_t" selects the definition whose
            // monitorType is END_USERS.
            if(!reportDefinitions[i].monitorType.toString().equals(_sMonitorType))
                continue;
            customReportIndex = i;
            break;
        }

        HostsTBP hostsTBP = null;
        try
        {
            hostsTBP = HostsFactory.create();
            // Failures are only logged. A lookup that reports failure sets _customEngineName to
            // null, and one that throws leaves it unchanged.
            _customEngineName = getEngineName(permittedApplicationHelper.getPermittedEngineIds()[0], hostsTBP);
        }
        catch(Exception e)
        {
            LOG.error("Error getting engine name", e);
        }
    }

    public void saveToConfiguration(RUMSubReport rumSubReport)
    {
    }

    /**
     * -1 means unset and falls back to the application-wide maximum. Any other value, including 0,
     * is returned as is.
     */
    public int getMaxNumOfRows()
    {
        if(maxNumOfRows == -1)
            return PrismApplication.getMaxNumberOfRowsInTable();
        else
            return maxNumOfRows;
    }

    public void setMaxNumOfRows(int numOfRows)
    {
        maxNumOfRows = numOfRows;
    }

    /**
     * Interactive mode maps the selector position through ssEngineIds. Custom mode indexes the
     * permitted id list directly with appliedEngineIndex.
     */
    public int getSelectedEngineId()
    {
        if(customReportIndex == -1)
            return ssEngineIds[appliedEngineIndex];
        return permittedApplicationHelper.getPermittedEngineIds()[appliedEngineIndex];
    }

    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, keeping only its
     * message.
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

    private static Log LOG;
    /**
     * Filled by initFromXML. Its order defines the pane index used by getGSData, getPaneTitle,
     * getPaneSubTitle and the CSV output.
     */
    private ReportDefinition reportDefinitions[];
    /**
     * Set by btnApply_click and custom generation, cleared by afterPaint, and read through
     * isApplied.
     */
    private boolean applied;
    private int appliedEngineIndex;
    private Calendar appliedDateFrom;
    private Calendar appliedDateTo;
    private Calendar appliedExpandedDateFrom;
    private Calendar appliedExpandedDateTo;
    private SingleSelector ssEngines;
    private int ssEngineIds[];
    private TimeBarWrapper timeBar;
    private AutoRefresher autoRefresher;
    private PrismUserSettings userSettings;
    private PrismGDEAdapter gdeAdapter;
    private RUMPermittedApplicationHelper permittedApplicationHelper;
    protected int maxNumOfRows;
    /**
     * Index into reportDefinitions for the custom sub-report, or -1 in interactive mode.
     * getAppliedEngineName and getSelectedEngineId branch on it.
     */
    private int customReportIndex;
    protected String _sMonitorType;
    private String _customEngineName;
    /**
     * Caches the Class object used to create the logger in the static block.
     */
    static Class classOfGlobalStatisticsForm;

    static 
    {
        LOG = LogFactory.getEasyLog(classOfGlobalStatisticsForm != null ? classOfGlobalStatisticsForm : (classOfGlobalStatisticsForm = classForName("com.melsaro.topaz.site.prism.reports.GlobalStatisticsForm")));
    }
}
