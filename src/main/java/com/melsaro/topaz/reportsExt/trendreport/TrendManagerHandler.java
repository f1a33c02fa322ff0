package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.reports.tas.CustomReportEntryTASItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportEntry;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This request handler is used to perform different actions on the online diagnostics report and related UI.
 * The actions contain: create a new report, edit an existing report, preview or save or delete the report, edit
 * the report samples, color and names, edit the header and footer text and comparison time.
 */

public class TrendManagerHandler implements RequestHandler
{
	protected final Log LOG = LogFactory.getEasyLog(TrendManagerHandler.class);

	/**
	 * The request attribute containing the trend report definition object
	 */
	public static final String TREND_DEF_OBJECT = "wizTrendDef";


	// The default JSP file that is forwarded to
	private static final String MANAGER_PATH = "/jsp/reports/trend/TrendManager.jsp";

	// The path to display the report
	private static final String PREVIEW_PATH = "/TopazSiteServlet?requestType=navbar&framesetName=displayFrame&" +
											   "cmd=DisplayWizardReport&autoUpdatePastTime=true&reportName=" +
											   "online_diagnostics_wizard_saved";

    private static final String WIZ_MEAS_DATA_PATH = "/jsp/reports/trend/OnlineDData.jsp";

    /**
     * Init the request handler
     * @param httpRequestSection httpRequestSection
     * @throws TopazSiteException TopazSiteException
     */
	public void init(Element httpRequestSection) throws TopazSiteException
	{
		//do nothing
	}

	/**
     * Process HTTP and handle the actions performed on the online diagnostics report
     * @param request the HTTP request
     * @return the handler response
     * @throws TopazSiteException TopazSiteException
     */
	public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException
	{
		// Every action not listed below, including a missing cmd, keeps this path and only
		// forwards to the manager page.
		String forwardTo = MANAGER_PATH; // default forward path

		try
		{
			String action = request.getParameter("cmd");
			String reportType = request.getParameter("reportType");
			// A missing or empty reportType falls back to "trend", so the wizard always has a type
			// to filter reports by.
			if(reportType == null || reportType.length() == 0)
			{
				 reportType = "trend";
			}

			if ("WizardPage".equals(action))
			{
				initWizardReports(request, reportType);
			}

			else if("ChangeMainReport".equals(action))
			{
				// The selected report must be in the session before the list is rebuilt, otherwise
				// initWizardReports would see a mismatched type and replace it with the first
				// allowed report.
				changeMainReport(request);
				initWizardReports(request, reportType);
			}

			else if ("previewReport".equals(action))
			{
				// Edits typed into the sample boxes are copied into the session definition first,
				// so the preview shows them without a save.
				updateSampleChanges(request);
				SubTrendDefinition trendDef = getTrendDefObject(getReportDefinitions(request));
				request.setAttribute(TREND_DEF_OBJECT, trendDef);

				forwardTo = PREVIEW_PATH;
			}
			else if ("NewReport".equals(action))
			{
				createNewReport(request, reportType);
                forwardTo = "/ResultParams.jsp";
			}
			else if ("EditReport".equals(action))
			{
				editReport(request);
				forwardTo = "/ResultParams.jsp";
			}
			else if("deleteActiveSample".equals(action))
			{
				deleteSample(request);
				forwardTo = WIZ_MEAS_DATA_PATH;
			}
			else if("setComparison".equals(action))
			{
				setComparison(request);
				// The type comes from the session definition, not the request, because the
				// comparison applies to the report already being edited.
				initWizardReports(request, getReportDefinitions(request).getReportType());
			}
			else if("removeComparison".equals(action))
			{
				removeComparison(request);
				initWizardReports(request, getReportDefinitions(request).getReportType());
			}
			else if("SaveReportDefs".equals(action))
			{
                // The session definition's type is read before saving so that the save and the
                // rebuilt list use the same type.
                String rType = getReportDefinitions(request).getReportType();
				saveReport(request, rType);
                initWizardReports(request, rType);
                // Appending the flag makes the manager page reload its menu, since a save or
                // delete can add or remove a menu entry.
                forwardTo += "?refreshMenu=true";
			}
			else if("DeleteReport".equals(action))
			{
				deleteReport(request);
                initWizardReports(request, reportType);
                forwardTo += "?refreshMenu=true";
            }
            else if ("SaveHeadFoot".equals(action))
            {
                saveHeaderFoot(request);
                forwardTo = "/ResultParams.jsp";
			}

			return new HandlerResponse(forwardTo);
		}
		catch (Exception e)
		{
			// Any failure, checked or unchecked, reaches the caller as a TopazSiteException
			// carrying the original cause.
			throw new TopazSiteException(e.getMessage(), e);
		}
	}

	/*
	 * Retrieve all the custom reports allowed for the user, and place them in the request.
	 * Set a default report definition if no report definitions of this type are currently stored in the session
	 */
    private void initWizardReports(HttpServletRequest request, String reportType) throws Exception
	{
		// retrieve all custom reports from the system
        ManagementProxy mp = new ManagementProxy(request);
        UserSettings us  = mp.getUserSettings();
        CustomReportEntry[] customRepsMeta = CustomReportEntryTASItem
                .getAllowedEntries(us.getUserID(), us.getActiveCustomerID(), reportType,TopazOperation.CHANGE);
        // A null result is turned into an empty array so the page always gets a list to iterate.
        if(customRepsMeta == null)
            customRepsMeta  = new CustomReportEntry[0];
        request.setAttribute("reportsMetadatalist", customRepsMeta);

		CustomReportsManager  crm = CustomReportsManager.getInstance();
        ReportsManager repMng = ReportsManager.getInstance();

		ReportDefinitions crDef = getReportDefinitions(request);

		// The session definition is kept while its type matches; it is replaced only when it is
		// absent or belongs to another report type.
		if (crDef == null || !crDef.getReportType().equals(reportType))
		{
			// Use the first allowed report as the default, or clear it if there is none
			TSSessionProxy tss = new TSSessionProxy(request);
            // With no allowed reports the session definition is cleared rather than left pointing
            // at a report of another type.
            if(customRepsMeta==null||customRepsMeta.length==0)
            {
                tss.removeDefaultReportDefinitions();
                return;
            }
            String defReportID = "Report_" + customRepsMeta[0].getReportId();

            // The report document is checked before its definitions are read; a null document
            // leaves the session unchanged.
            Document doc = repMng.getReportDef(defReportID);
            if(doc == null)
            {
                // defReportID can be invalid if custom report was not fully intialized
                LOG.warn("Failed to set valid default report for wizard : " + defReportID);
                return;
            }
            crDef = crm.getCustomReportDefinitions(defReportID);
            // A copy is stored so that edits in the session do not change the definitions held by
            // CustomReportsManager.
            tss.setDefaultReportDefinitions(crDef.copy());
		}
	}

	/*
	 * Change the main trend report that is currently being designed/edited
	 */
	private void changeMainReport(HttpServletRequest request) throws Exception
	{
		String reportName = request.getParameter("SelectedReport");
		// A missing selection leaves the current session definition untouched.
		if(reportName == null)
			return;

		TSSessionProxy tses = new TSSessionProxy(request);

        CustomReportsManager crm = CustomReportsManager.getInstance();
        ReportsManager repMng = ReportsManager.getInstance();
		repMng.getReportDef(reportName);
		ReportDefinitions repDef = crm.getCustomReportDefinitions(reportName);

		if(repDef != null){
			// The copy keeps wizard edits away from the shared definitions until they are saved;
			// an unknown name changes nothing.
			tses.setDefaultReportDefinitions(repDef.copy());
        }
	}

	/*
	 * Create a new K2 report definition object with one default subreport which is the trend report.
	 */
	private void createNewReport(HttpServletRequest request, String reportType) throws Exception
	{
		ManagementProxy mp = new ManagementProxy(request);

		ReportDefinitions defs = new ReportDefinitions(reportType);

		// The new report starts as new, private, owned by the current user and using the global
		// time frame; saveReport relies on the new state to choose create over update.
		defs.setOverTimeReport(true);
		defs.setStateNew(true);
		defs.setReportOwnerId(mp.getUserSettings().getUserID());
		defs.setAsPublic(false);
		defs.setUseGlobalTimeFrame(true);

		SubTrendDefinition subTrend = new SubTrendDefinition();
		// The trend sub-report goes at position 0, the index getTrendDefObject reads it from.
		subTrend.setPosition(0);

		defs.addNewSubReport(subTrend);

		setReportNameAndApps(request, defs);
		subTrend.setYaxisTitle(request.getParameter("yAxisTitle"));

		TSSessionProxy tss = new TSSessionProxy(request);
        tss.setDefaultReportDefinitions(defs);
	}

	/*
	 * Edit the trend sub-report in the default k2 report object
	 */
	private void editReport(HttpServletRequest request) throws Exception
	{
		ReportDefinitions repDefs = getReportDefinitions(request);
		setReportNameAndApps(request, repDefs);

		// This assumes a definition is in the session; without one getTrendDefObject returns null
		// and this line throws.
		getTrendDefObject(repDefs).setYaxisTitle(request.getParameter("yAxisTitle"));
		repDefs.setStateEdit(true);
	}

	/*
	 * Change the report title and menu entry name to represent the information entered 
	 * in the 'New Report' dialog. 
	 */
	private void setReportNameAndApps(HttpServletRequest request, ReportDefinitions repDefs)
	{
		repDefs.setReportTitle(request.getParameter("reportTitle"));
		repDefs.setMenuBarEntryName(request.getParameter("menuName"));
	}

	/*
	 * Set the comparison time of the default trend report definition. This information is given from the
	 * request parameters.
	 */
	private void setComparison(HttpServletRequest request)
	{
		ReportDefinitions defs = getReportDefinitions(request);
		SubTrendDefinition trend = getTrendDefObject(defs);
		
		// get year, month day ...
		int year = Integer.parseInt(request.getParameter("cmpYear"));
		// Calendar months are zero-based, so the form must send 0 for January.
		int month = Integer.parseInt(request.getParameter("cmpMonth"));
		int day = Integer.parseInt(request.getParameter("cmpDay"));
		int hour = Integer.parseInt(request.getParameter("cmpHour"));
		int min = Integer.parseInt(request.getParameter("cmpMin"));
		
		Calendar cal = Calendar.getInstance();
		// The hour is set apart through HOUR_OF_DAY, so it is read as 0 to 23 regardless of AM/PM.
		// Seconds and milliseconds keep the current time's values.
		cal.set(year,month,day,0,min);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		
		trend.setComparisonTime(cal);
		defs.setStateEdit(true);
	}
	
	/*
	 * Remove the comparison time of the report definition. The comparison time is set to null.
	 */
	private void removeComparison(HttpServletRequest request)
	{
		ReportDefinitions defs = getReportDefinitions(request);
		SubTrendDefinition trend = getTrendDefObject(defs);
		
		// A null comparison time means the trend has no comparison.
		trend.setComparisonTime(null);
		defs.setStateEdit(true);
	}

	/**
	 * Save the report modifications. If the report definition is a new one, it is saved.
	 * In any other case, where the report already exists, an update request is sent.
	 */
	private void saveReport(HttpServletRequest request, String reportType) throws Exception
	{
		ReportDefinitions defs = getReportDefinitions(request);

		if (defs == null)
		{
			LOG.error("failed to save trend report, report definition object not found");
			return;
		}

        // The type read by the caller is written back so the stored report matches the list it is
        // shown in.
        defs.setReportType(reportType);

        ManagementProxy mp = new ManagementProxy(request);
        UserSettings us  = mp.getUserSettings();
        int customer = us.getActiveCustomerID();

		// Pending sample edits from the form are merged before the definition is copied and
		// stored.
		updateSampleChanges(request);

        int activeUser = us.getUserID();

		if (defs.isStateNew())
		{
            ReportDefinitions savedDef = OnlineDiagnosticReportGenerator.saveTrendReport(defs.copy(), customer, activeUser);
            // The generated key and ID are copied back so later saves take the update path and
            // deleteReport can find the report.
            defs.setRDLKeyName(savedDef.getRDLKeyName());
            defs.setReportID(savedDef.getReportID());
		}
		else
		{
            OnlineDiagnosticReportGenerator.updateTrendReport(defs.copy(), customer, activeUser);
		}

		// Both flags are cleared only after a save or update returns without an exception.
		defs.setStateEdit(false);
		defs.setStateNew(false);
	}

	/*
	 * Delete the custom report and remove the default report definitions from the session
	 */
	private void deleteReport(HttpServletRequest request) throws Exception
	{
		ReportDefinitions defs = getReportDefinitions(request);

		// Only over-time reports may be deleted from this handler; anything else is treated as a
		// missing definition.
		if (defs == null || !defs.isOverTimeReport())
			throw new Exception("The default trend report definitions is not stored in the session");

		// A report that was never stored, or is already gone, is only removed from the session.
		if(CustomReportsManager.getInstance().getCustomReportDefinitions(defs.getRDLKeyName())!=null)
		{
            UserSettings us = (new ManagementProxy(request)).getUserSettings();
            OnlineDiagnosticReportGenerator.deleteReport(defs.getRDLKeyName(), us.getActiveCustomerID(), us.getUserID());
        }

		TSSessionProxy tse = new TSSessionProxy(request);
        tse.removeDefaultReportDefinitions();
	}

	/*
	 * Update all the sample changes according to the information that was entered in the text boxes. This includes
	 * the scale, names, and color of all samples
	 */
	private void updateSampleChanges(HttpServletRequest request)
	{
		ReportDefinitions defs = getReportDefinitions(request);
		SubTrendDefinition trend = getTrendDefObject(defs);

		ListSampleGroup samples = trend.getSamplesList();

		updateScale(samples, request);
		updateColors(samples, request);
		updateNames(samples, request);

		defs.setStateEdit(true);
	}

	/* 
	 * Update the sample display names according to the information in the request.
	 */
	private void updateNames(ListSampleGroup samples, HttpServletRequest request)
	{
		int size = samples.size();
		AbstractSample samp;
		String name;

		for (int i = 0; i < size; i++)
		{
			samp = samples.getSample(i);
			// Sample i is matched to the form field with suffix i, so the field order must follow
			// the list order. A missing field sets the name to null.
			name = request.getParameter("dispName_" + i);
			samp.setDisplayName(name);
		}
	}

	/*
	 * Update the sample colors according to the information in the request.
	 */
	private void updateColors(ListSampleGroup samples, HttpServletRequest request)
	{
		int size = samples.size();
		AbstractSample samp;
		String color;
		String oldColor;

		for (int i = 0; i < size; i++)
		{
			samp = samples.getSample(i);

			color = request.getParameter("color_" + i);
			oldColor = samp.getColor();

			// This throws if a sample has no color. replaceColor is used only when the color has
			// changed.
			if (!oldColor.equals(color))
			{
				samples.replaceColor(samp, color);
			}
		}
	}

	/*
	 * update the new scale factor of all samples in the report.
	 */
	private void updateScale(ListSampleGroup samples, HttpServletRequest request)
	{
		int size = samples.size();
		AbstractSample samp;
		String scale;

		for (int i = 0; i < size; i++)
		{
			samp = samples.getSample(i);

			scale = request.getParameter("scaleFactor_" + i);

			// A blank or missing field removes the scale factor instead of storing an empty one.
			if (scale == null || scale.equals(""))
				samp.removeScaleFactor();
			else
				samp.setScaleFactor(scale);
		}
	}

	/*
	 * Delete the trend sample from the default trend definition object. The sample is removed from the main
	 * samples list of the trend definition.
	 */
	private void deleteSample(HttpServletRequest request)
	{
		ReportDefinitions defs = getReportDefinitions(request);
		SubTrendDefinition trend = getTrendDefObject(defs);

		ListSampleGroup samplesList = trend.getSamplesList();

		// Parsing and removal hold the list's lock, so another request on the same list cannot
		// interleave.
		synchronized(samplesList)
		{
            String sampIndex = request.getParameter("activeSampleIdx");
            // A bad or out-of-range index throws, and the definition is not marked edited.
            int idx = Integer.parseInt(sampIndex);//position of the sample
            samplesList.removeSample(idx);
        }

		defs.setStateEdit(true);
	}

	/*
	 * Update the header and footer of  the report
	 */
    private void saveHeaderFoot(HttpServletRequest request)
    {
        ReportDefinitions defs = getReportDefinitions(request);

        String headerText = request.getParameter("HeaderText");
        String footerText = request.getParameter("FooterText");

        // Only fields present in the request are applied; a missing one keeps the old text, while
        // an empty string clears it.
        if (headerText != null){
            defs.setHeaderText(headerText);
        }
        if (footerText != null){
            defs.setFooterText(footerText);
        }

        defs.setStateEdit(true);
    }

	/*
	 * Retrieve the default trend report definition from the session.
	 */
	private ReportDefinitions getReportDefinitions(HttpServletRequest request)
	{
		TSSessionProxy session = new TSSessionProxy(request);

		ReportDefinitions defs = session.getDefaultReportDefinitions();

		return defs;
	}

	/*
	 * Retrieve the sub-trend report definition object from the k2 report definition object.
	 */
	private SubTrendDefinition getTrendDefObject(ReportDefinitions defs)
	{
		// The trend is always sub-report 0; a missing definition yields null, which most callers
		// do not check.
		if (defs != null)
			return (SubTrendDefinition) defs.getSubReport(0);

		return null;
	}
}
