/*
 * Registers the Prism report forms and gives each one a default view plus PrinterFriendly and
 * Email views. When the HTTP session is attached, it builds the per-session helpers from the user
 * settings. The permitted-application helper is built first because the GDE adapter is created
 * around it. Later calls to getGdeAdapter and getPermittedApplicationsIds rebuild that helper and
 * push it into the adapter again. Form names with no definition are registered as global
 * statistics reports the first time getForm sees them. The static getters read diagnostic settings
 * and fall back to defaults.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.activeFilters.ActiveFiltersForm;
import com.melsaro.topaz.site.prism.reports.EndUsersForm;
import com.melsaro.topaz.site.prism.reports.GlobalStatisticsForm;
import com.melsaro.topaz.site.prism.reports.PagesForm;
import com.melsaro.topaz.site.prism.reports.ServersForm;
import com.melsaro.topaz.site.prism.reports.TransactionsForm;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.uiframework.components.Form;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.timebar.TimeBarWrapper;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;

import javax.servlet.http.HttpSession;

/**
 * PrismApplication
 *
 */
public class PrismApplication extends TopazApplication {

    private static Log LOG = LogFactory.getEasyLog(PrismApplication.class);

    /**
     * A lookup result of -1 is treated as unset and replaced by 20. Any other value, including 0,
     * is returned unchanged.
     */
    public static int getMaxNumberOfRowsInTable() {
        int value = TopazSiteUtilLib.getTopazDiagnosticSettingInt(
                "com.melsaro.topaz.site.reports.prism.max.table.rows",
                1,
                null);
        if (value != -1) {
            return value;
        } else {
            return 20;
        }
    }

    /**
     * Same rule as the table-row limit: -1 from the lookup becomes 20, and this caps the filters
     * shown in the PrinterFriendly and Email views.
     */
    public static int getMaxNumberOfFiltersInPFAndEmail() {
        int value = TopazSiteUtilLib.getTopazDiagnosticSettingInt(
                "com.melsaro.topaz.site.reports.prism.max.displayed.filters",
                1,
                null);
        if (value != -1) {
            return value;
        } else {
            return 20;
        }
    }

    /**
     * Any Throwable raised by the lookup turns the summary row on rather than failing the caller.
     */
    public static boolean getEnableSummaryRow() {
        try {
            return TopazSiteUtilLib.getTopazDiagnosticSettingBoolean("com.melsaro.topaz.site.reports.prism.enable.summary.row");
        } catch (Throwable ex) {
            return true;
        }
    }

    /**
     * Pages and Transactions use the breakdown report page, while EndUsers and Servers use the
     * plain report page. All four share PF_Email.jsp for their PrinterFriendly and Email views.
     * GlobalStatistics goes through the multi-report registration, and ActiveFilters gets only an
     * unnamed view.
     */
    protected void addForms() {

        addFormDefinition(
                FORM_PAGES,
                PagesForm.class
        );

        addFormView(
                FORM_PAGES,
                "/jsp/prism/PrismReportWithBreakdown.jsp"
        );
        addFormView(
                FORM_PAGES,
                "PrinterFriendly",
                "/jsp/prism/PF_Email.jsp");
        addFormView(
                FORM_PAGES,
                "Email",
                "/jsp/prism/PF_Email.jsp");

        addFormDefinition(
                FORM_TRANSACTIONS,
                TransactionsForm.class
        );

        addFormView(
                FORM_TRANSACTIONS,
                "/jsp/prism/PrismReportWithBreakdown.jsp"
        );
        addFormView(
                FORM_TRANSACTIONS,
                "PrinterFriendly",
                "/jsp/prism/PF_Email.jsp");
        addFormView(
                FORM_TRANSACTIONS,
                "Email",
                "/jsp/prism/PF_Email.jsp");

        addFormDefinition(
                FORM_END_USERS,
                EndUsersForm.class
        );
        addFormView(
                FORM_END_USERS,
                "/jsp/prism/PrismReport.jsp");
        addFormView(
                FORM_END_USERS,
                "PrinterFriendly",
                "/jsp/prism/PF_Email.jsp");
        addFormView(
                FORM_END_USERS,
                "Email",
                "/jsp/prism/PF_Email.jsp");

        addFormDefinition(
                FORM_SERVERS,
                ServersForm.class
        );
        addFormView(
                FORM_SERVERS,
                "/jsp/prism/PrismReport.jsp");
        addFormView(
                FORM_SERVERS,
                "PrinterFriendly",
                "/jsp/prism/PF_Email.jsp");
        addFormView(
                FORM_SERVERS,
                "Email",
                "/jsp/prism/PF_Email.jsp");

        // Registers the default global statistics report under its fixed name. getForm adds
        // further ones on demand.
        addMultiReportDefinition(FORM_GLOBAL_STATISTICS);

        addFormDefinition(
                FORM_ACTIVE_FILTERS,
                ActiveFiltersForm.class
        );

        addFormView(
                FORM_ACTIVE_FILTERS,
                "/jsp/prism/ActiveFilters.jsp"
        );

    }

    /**
     * The order matters: the permitted-application helper must exist before initPrismGDEAdapter
     * runs, because the new adapter receives that helper.
     */
    public void setSession(HttpSession session) {
        super.setSession(session);
        PrismUserSettings userSettings = getUserSettings();

        permittedApplicationHelper = new RUMPermittedApplicationHelper(
                userSettings.getUserId(),
                userSettings.getCustomerId());
        // The engine list is built only when debug logging is on. For example, ids [3, 7] are
        // logged as "3 7 ".
        if (LOG.isDebugEnabled()) {
            String enginesStr = "";
            int[] engineIds = permittedApplicationHelper.getPermittedEngineIds();
            for (int i = 0; i < engineIds.length; i++) {
                String engineStr = String.valueOf(engineIds[i]) + " ";
                enginesStr = enginesStr + engineStr;
            }
            LOG.debug("Got the following engines from TAS: " + enginesStr);
        }

        initPrismGDEAdapter(userSettings.getCustomerId());

        udxFiltersApi = new UDXFiltersAPI(userSettings);

        timeBarPropBag = TimeBarWrapper.createPropBag(session, userSettings.getUserTimeZone());

        formats = new Formats(userSettings);
    }

    /**
     * Resolves the customer name through a CustomersTBP and builds the adapter from it. On any
     * exception the error is logged and gdeAdapter is left null. The finally block releases the
     * EJB object even when create() failed and the reference is still null.
     */
    public void initPrismGDEAdapter(int iCustomerId) {
        CustomersTBP customersTBP = null;
        try {
            customersTBP = CustomersFactory.create();
            String customerName =
                    customersTBP.getCustomerName(iCustomerId);
            gdeAdapter = new PrismGDEAdapter(
                    customerName,
                    permittedApplicationHelper);
        } catch (Exception ex) {
            LOG.error("Failed getting customer name", ex);
            gdeAdapter = null;
        } finally {
            BizProcessUtils.removeEJBObject(customersTBP);
        }

    }

    /**
     * Registering the missing definition before calling super.getForm lets the base lookup find
     * it. The name then stays registered for the lifetime of this application object.
     */
    public Form getForm(
            String formName,
            HttpSession session,
            boolean createIfNotExists)
            throws InstantiationException,
                   IllegalAccessException,
                   FormInitializationException {

        // unknown form names are registered as global statistics reports
        if (getFormDefinition(formName) == null) {
            addMultiReportDefinition(formName);
        }
        return super.getForm(
                formName,
                session,
                createIfNotExists);

    }

    /**
     * Each such report is backed by GlobalStatisticsForm. It uses the interactive
     * GlobalStatistics.jsp by default and the static page for both PrinterFriendly and Email.
     */
    private void addMultiReportDefinition(String formName) {
        addFormDefinition(formName, GlobalStatisticsForm.class);
        addFormView(formName, "/jsp/prism/GlobalStatistics.jsp");
        addFormView(formName, "PrinterFriendly", "/jsp/prism/GlobalStatisticsStatic.jsp");
        addFormView(formName, "Email", "/jsp/prism/GlobalStatisticsStatic.jsp");
    }


    /**
     * Each call rebuilds the permitted-application helper from the current user settings, so the
     * returned adapter reflects the latest permissions.
     */
    public PrismGDEAdapter getGdeAdapter() {
        initPrismApplicationAndGDEAdpaterEngineIds();
        return gdeAdapter;
    }

    public UDXFiltersAPI getUdxFiltersApi() {
        return udxFiltersApi;
    }

    public TimeBarPropBag getTimeBarPropBag() {
        return timeBarPropBag;
    }

    public Formats getFormats() {
        return formats;
    }

    /**
     * Like getGdeAdapter, this rebuilds the helper on every call rather than returning the
     * instance created in setSession.
     */
    public RUMPermittedApplicationHelper getPermittedApplicationsIds() {
        initPrismApplicationAndGDEAdpaterEngineIds();
        return permittedApplicationHelper;
    }

    /**
     * Reloads the permitted applications of the current user and
     * passes them to the GDE adapter
     *
     */
    public void initPrismApplicationAndGDEAdpaterEngineIds() {
        PrismUserSettings us = this.getUserSettings();


        // Replaces the helper built in setSession or by an earlier call; the old instance is
        // dropped.
        permittedApplicationHelper = new RUMPermittedApplicationHelper(
                us.getUserId(),
                us.getCustomerId());


        // Keeps the adapter's permitted-applications condition in step with the helper that was
        // just rebuilt.
        gdeAdapter.setPermittedApplicationsCondition(permittedApplicationHelper);

    }

    /**
     * The FORM_ constants are the form names that addForms registers and that getForm receives.
     */
    public static final String APPLICATION_PRISM = "Prism";
    public static final String FORM_PAGES = "Pages";
    public static final String FORM_TRANSACTIONS = "Transactions";
    public static final String FORM_END_USERS = "EndUsers";
    public static final String FORM_SERVERS = "Servers";
    public static final String FORM_GLOBAL_STATISTICS = "GlobalStatistics";
    public static final String FORM_ACTIVE_FILTERS = "ActiveFilters";

    /**
     * Stays null when the customer lookup in initPrismGDEAdapter fails.
     */
    private PrismGDEAdapter gdeAdapter;

    ////////////////////////////////////////////////////////
    // API
    ////////////////////////////////////////////////////////
    private UDXFiltersAPI udxFiltersApi;


    ///////////////////////////////////////////////////////
    // Time Bar admin info
    ///////////////////////////////////////////////////////
    private TimeBarPropBag timeBarPropBag;


    //
    // Formats

    private Formats formats;

    //////////////////////////////////////////////////////////////////
    // Prism GDE Integration data objects

    private RUMPermittedApplicationHelper permittedApplicationHelper;
}
