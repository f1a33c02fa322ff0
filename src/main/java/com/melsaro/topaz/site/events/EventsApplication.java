package com.melsaro.topaz.site.events;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.filters.forms.ActiveFiltersForm;
import com.melsaro.topaz.site.events.filters.forms.SisFiltersForm;
import com.melsaro.topaz.site.events.reports.EventHistoryReportForm;
import com.melsaro.topaz.site.events.reports.EventsDetailReportForm;
import com.melsaro.topaz.site.events.reports.EventsLogReportForm;
import com.melsaro.topaz.site.events.uiutils.EventsFormats;
import com.melsaro.topaz.site.prism.PrismApplication;
import com.melsaro.topaz.site.prism.PrismUserSettings;
import com.melsaro.topaz.site.prism.TopazApplication;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.uiframework.timebar.TimeBarWrapper;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;

import javax.servlet.http.HttpSession;

/** The Events Application class defines constants and defines the
 *  Events Application forms.
 * 
 */

public class EventsApplication extends TopazApplication {	
    private static Log _log = LogFactory.getEasyLog(PrismApplication.class);

	/**
	 * The Events Application ID.
	 */
	public static final String APPLICATION_EVENTS="Events";

	/**
	 * The Log Form ID.
	 */
	public static final String FORM_LOG = "Log";
    /**
     * The AutoLog Form ID.
     */
    public static final String FORM_LOG_AUTO = "AutoLog";

    /**
	 * The History Form ID.
	 */
	public static final String FORM_HISTORY="History";
	/**
	 * The Active Filters Form ID.
	 */
	public static final String FORM_ACTIVE_FILTERS="ActiveFilters";
	
	/**
	 * The SIS Filters Form ID.
	 */
	public static final String FORM_SIS_FILTERS="SisFilters";

	/**
	 * The Details Form ID.
	 */
	public static final String FORM_DETAILS="Details";

	/**
	 * The default value for the maximum number of rows in table
	 */
	public static final int DEFAULT_MAX_ROWS_NUMBER_IN_TABLE = 50;
    
    /**
     * The default value for the maximum number of fetched rows
     */
    public static final int DEFAULT_MAX_FETCHED_ROWS_NUMBER = 1000;
    
    /**
     * The default value for the maximum number of selected groups
     */
    public static final int DEFAULT_MAX_SELECTED_GROUPS_NUMBER = 100;

    /**
     * The default value for the EPS
     */
    public static final double DEFAULT_EPS_NUMBER = 1.0;


    /**
     * Gets the EPS number (diagnostics setting with fall back to default)
     *
     * @return the EPS number
     */
    public static double getEPS() {
        // Falls back to 1.0 when the setting is absent (null) or is not a parseable double.
        double value = DEFAULT_EPS_NUMBER;
        String valueStr = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.events.eps");
        if (valueStr!=null){
            try {
                value = Double.parseDouble(valueStr);
            } catch (NumberFormatException e) {
                value = DEFAULT_EPS_NUMBER;
            }
        }

        return value;
    }


    /**
	 * Gets the maximum number of rows in table (diagnostics setting with fall back to default)	
	 *
	 * @return the maximum number of rows in table
	 */
	public static int getMaxNumberOfRowsInTable() {
		// A returned -1 is treated as "no usable setting" and replaced by the default, so -1
		// itself can never be configured as a limit.
		int value = TopazSiteUtilLib.getTopazDiagnosticSettingInt(
						"com.melsaro.topaz.site.reports.events.max.table.rows", 1, _log);
        if (value != -1) {
            return value;
        }

		return DEFAULT_MAX_ROWS_NUMBER_IN_TABLE;
	}

    /**
     * Gets the maximum number of fetched rows (diagnostics setting with fall back to default)
     * 
     * @return The maximum number of data rows
     * 
     */
    public static int getMaxNumberOfDataRows() {
        // The same -1 fallback applies here: -1 means use the default of 1000 fetched rows.
        int value = TopazSiteUtilLib.getTopazDiagnosticSettingInt(
            "com.melsaro.topaz.site.reports.events.max.fetched.rows", 1, _log);
        if (value != -1) {
            return value;
        }
        return DEFAULT_MAX_FETCHED_ROWS_NUMBER;
    }

    /**
     * Gets the maximum number of selected groups (diagnostics setting with fall back to default)
     * 
     * @return The maximum number of selected groups
     * 
     */
    public static int getMaxNumberOfSelectedGroups() {
        // The same -1 fallback applies here: -1 means use the default of 100 selected groups.
        int value = TopazSiteUtilLib.getTopazDiagnosticSettingInt(
            "com.melsaro.topaz.site.reports.events.max.selected.groups", 1, _log);
        if (value != -1) {
            return value;
        }

        return DEFAULT_MAX_SELECTED_GROUPS_NUMBER;
    }

    /**
	 * Defines the Events Application forms.
	 *
	 */
	protected void addForms(){
		addFormDefinition(FORM_LOG,EventsLogReportForm.class);
		addFormView(FORM_LOG,"/jsp/events/EventsReport.jsp");
		addFormView(FORM_LOG, "PrinterFriendly", "/jsp/events/PF_Email.jsp");
		addFormView(FORM_LOG, "Email", "/jsp/events/PF_Email.jsp");

        // AutoLog reuses the Log form class. It differs only in the isAuto=true query parameter on
        // its main view, and it shares the same printer-friendly and email page.
        addFormDefinition(FORM_LOG_AUTO, EventsLogReportForm.class);
        addFormView(FORM_LOG_AUTO, "/jsp/events/EventsReport.jsp?isAuto=true");
        addFormView(FORM_LOG_AUTO, "PrinterFriendly", "/jsp/events/PF_Email.jsp");
        addFormView(FORM_LOG_AUTO, "Email", "/jsp/events/PF_Email.jsp");

        addFormDefinition(FORM_HISTORY,EventHistoryReportForm.class);
		addFormView(FORM_HISTORY,"/jsp/events/EventsReport.jsp");
		// History has its own printer-friendly and email page (HPF_Email.jsp) instead of the Log
		// one.
		addFormView(FORM_HISTORY, "PrinterFriendly", "/jsp/events/HPF_Email.jsp");
		addFormView(FORM_HISTORY, "Email", "/jsp/events/HPF_Email.jsp");

		addFormDefinition(FORM_ACTIVE_FILTERS,ActiveFiltersForm.class);
		addFormView(FORM_ACTIVE_FILTERS,"/jsp/events/ActiveFilters.jsp");

		addFormDefinition(FORM_SIS_FILTERS,SisFiltersForm.class);	
		addFormView(FORM_SIS_FILTERS,"/jsp/events/SisFilter.jsp");

        //adding the details form
        addFormDefinition(FORM_DETAILS, EventsDetailReportForm.class);
        addFormView(FORM_DETAILS, "/jsp/events/EventsDetailsReport.jsp");
    }

    private TimeBarPropBag timeBarPropBag;

    /**
     * Gets the TimeBarPropBag for Events
     *
     * @return The TimeBarPropBag
     */
    public TimeBarPropBag getTimeBarPropBag() {
        return timeBarPropBag;
    }

    /**
     * Gets the customer's name
     *
     * @return customer's name (or null)
     */
    public String getCustomerName() throws Exception {
        // If CustomersFactory.create() throws, customersTBP is still null when the finally block
        // runs, so removeEJBObject is called with null. The original exception then propagates to
        // the caller.
        PrismUserSettings userSettings = getUserSettings();
        String customerName = null;
        CustomersTBP customersTBP = null;
        try {
            customersTBP = CustomersFactory.create();
            customerName = customersTBP.getCustomerName(userSettings.getCustomerId());
        } finally {
            // The EJB reference is released whether or not the lookup succeeded.
            BizProcessUtils.removeEJBObject(customersTBP);
        }
        return customerName;
    }

    /**
     * Sets the session and creates the session-dependent helpers.
     * @param session The Session.
     */
    public void setSession(HttpSession session) {
        // The base session is set first, before the user settings are read. The adapter, time bar
        // and formats all use the user's time zone and settings from this session.
        super.setSession(session);
        PrismUserSettings userSettings = getUserSettings();
        gdeAdapter = new EventsGDEAdapter(userSettings.getUserTimeZone());
        timeBarPropBag = TimeBarWrapper.createPropBag(session, userSettings.getUserTimeZone());
        formats = new EventsFormats(userSettings);
    }

    /**
     * gdeAdapter, timeBarPropBag and formats stay null until setSession has been called.
     */
    private EventsGDEAdapter gdeAdapter;

    /**
     * Gets an Events GDE Adapter
     * @return An Events GDE Adapter.
     */
	public EventsGDEAdapter getGdeAdapter(){
		return (gdeAdapter);
	}

    private EventsFormats formats;

    /**
     * Gets the Events formats.
     * @return The formats.
     */
	public EventsFormats getFormats(){
		return formats;
	}
}
