/*
 * Turns the RUM sub-report form parameters of an HTTP request into settings on a RUMSubReport.
 * buildComponent creates an empty sub report and hands it to editComponent, which reads the
 * request parameters one after another and falls back to fixed defaults when a parameter is
 * missing, empty or does not parse. Without a report type editComponent stops at once and sets
 * nothing; otherwise the report type decides the default sort column and which kind of
 * permitted-application helper is attached. editFiltersComponent does nothing.
 */
package com.melsaro.topaz.site.reports.CustomReports.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.RUMPermittedApplicationHelper;
import com.melsaro.topaz.site.prism.custom.RUMReportsDialogLogic;
import com.melsaro.topaz.site.prism.enums.SortDirection;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.CustomReports.RUMSubReport;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ComponentHandler;

import javax.servlet.http.HttpServletRequest;

public class RUMComponentHandler implements ComponentHandler {
    /**
     * The logger class is looked up once through classForName and cached in the static field below.
     */
    protected Log LOG = LogFactory.getEasyLog(rumComponentHandlerClass == null ? (rumComponentHandlerClass = classForName("com.melsaro.topaz.site.reports.CustomReports.handlers.RUMComponentHandler")) : rumComponentHandlerClass);
    /**
     * Shared by all instances; it stays null until the first instance's LOG initializer fills it,
     * so later instances skip the class lookup.
     */
    static Class rumComponentHandlerClass;


    /**
     * Each call returns a new RUMSubReport filled by editComponent; if the request has no report
     * type, the sub report comes back with nothing set by this handler.
     */
    public AbstractSubReport buildComponent(HttpServletRequest request) {
        RUMSubReport sub = new RUMSubReport();

        editComponent(request, sub);

        return sub;
    }


    /**
     * Casts sub to RUMSubReport, so any other AbstractSubReport throws ClassCastException.
     * Throughout, an empty parameter is treated the same as a missing one.
     */
    public void editComponent(HttpServletRequest request, AbstractSubReport sub) {
        RUMSubReport subRUMDef = (RUMSubReport) sub;

        // Gets the report type
        String reportType = request.getParameter("reportTypeRUMParamKey");
        // A missing or empty report type is logged, and no other setting is made.
        if ((reportType == null) || (reportType.length() <= 0)) {
            LOG.error("No report type for RUMSubReport");

            return;
        }
        subRUMDef.setReportType(reportType);

        // selected tab
        String selectedTab = request.getParameter("selectedTabRUMParamKey");
        if ((selectedTab != null) && (selectedTab.length() > 0)) {
            subRUMDef.setTab(selectedTab);
        }


        String sortingColumn = request.getParameter("sortingColumnRUMParamKey");
        // A sort column from the request wins; otherwise only summary reports get itemName, and
        // other report types keep whatever sort column the sub report already has.
        if ((sortingColumn != null) && (sortingColumn.length() > 0)) {
            subRUMDef.setSortColumn(sortingColumn);
        } else if (RUMReportsDialogLogic.isSummaryReport(reportType)) {
            subRUMDef.setSortColumn("itemName");
        }

        String sortingDirection = request.getParameter("sortingDirectionRUMParamKey");
        // Only an exact, case-sensitive match to the string form of DESCENDING sorts descending;
        // any other value, including a missing one, gives ASCENDING.
        if ((sortingDirection != null) && (sortingDirection.length() > 0) && (sortingDirection.equals(SortDirection.DESCENDING.toString()))) {
            subRUMDef.setSortColumnDirection(SortDirection.DESCENDING);
        } else {
            subRUMDef.setSortColumnDirection(SortDirection.ASCENDING);
        }

        String sNumberOfRows = request.getParameter("numberOfRowsRUMParamKey");
        // The row count is set only when the parameter is present; a non-numeric value such as
        // "abc" is logged and replaced by 30, while a missing one leaves the row count unchanged.
        if ((sNumberOfRows != null) && (sNumberOfRows.length() > 0)) {
            try {
                int iNumberOfRows = Integer.valueOf(sNumberOfRows).intValue();

                subRUMDef.setNumRows(iNumberOfRows);

            } catch (Exception e) {
                LOG.error("Failed to convert number of rows to int, set it to default", e);
                subRUMDef.setNumRows(30);
            }
        }

        // if report is global RUM report
        if (RUMReportsDialogLogic.isGlobalReport(reportType)) {

            // gets the selected engine
            String sEngineId = request.getParameter("engineIdRUMParamKey");
            // The helper is built from the parsed engine id plus the session user's id and active
            // customer id. A non-numeric id, or any exception while reading the user settings, is
            // logged and no helper is set.
            if ((sEngineId != null) && (sEngineId.length() > 0)) {
                try {
                    int iEngineId = Integer.valueOf(sEngineId).intValue();
                    UserSettings us = ManagementProxy.getUserSettings(request.getSession());

                    subRUMDef.setPermittedApplicationHelper(new RUMPermittedApplicationHelper(iEngineId, us.getUserID(), us.getActiveCustomerID()));
                } catch (Exception e) {
                    LOG.error("Failed to convert engine id to int", e);
                }

            }
            // this is a summary report
        } else if (RUMReportsDialogLogic.isSummaryReport(reportType)) {
            // Summary reports get a helper without an engine id, built from the session user's id
            // and active customer id; any exception is logged and no helper is set. Other report
            // types get no helper from this method.
            try {
                UserSettings us = ManagementProxy.getUserSettings(request.getSession());

                subRUMDef.setPermittedApplicationHelper(new RUMPermittedApplicationHelper(us.getUserID(), us.getActiveCustomerID()));
            } catch (Exception e) {
                LOG.error("Failed to convert engine id to int", e);
            }
        }


        // show report for timeUnit
        String timeUnit = request.getParameter("timeUnitRUMParamKey");
        // Time unit and time frame always receive the same value, taken from the request or from
        // DEFAULT_TIME_UNIT.
        if ((timeUnit != null) && (timeUnit.length() > 0)) {
            subRUMDef.setTimeUnit(timeUnit);
            subRUMDef.setTimeFrame(timeUnit);


        } else {
            subRUMDef.setTimeUnit(RUMReportsDialogLogic.DEFAULT_TIME_UNIT);
            subRUMDef.setTimeFrame(RUMReportsDialogLogic.DEFAULT_TIME_UNIT);
        }

        // number of time units
        String sNumberOfTimeUnits = request.getParameter("numberOfTimeUnitsRUMParamKey");
        // setNumberOfTimeUnits and setStratOn always get the same value. A missing parameter gives
        // 1 for both, and a non-numeric one such as "x" logs an error and also gives 1.
        if ((sNumberOfTimeUnits != null) && (sNumberOfTimeUnits.length() > 0)) {
            try {
                int iNumberOfTimeUnits = Integer.valueOf(sNumberOfTimeUnits).intValue();

                subRUMDef.setNumberOfTimeUnits(iNumberOfTimeUnits);
                subRUMDef.setStratOn(iNumberOfTimeUnits);
            } catch (Exception e) {
                LOG.error("Failed to convert number of time units to int, set it to default", e);
                subRUMDef.setNumberOfTimeUnits(1);
                subRUMDef.setStratOn(1);
            }
        } else {
            subRUMDef.setNumberOfTimeUnits(1);
            subRUMDef.setStratOn(1);
        }


        String reportTitle = request.getParameter("SubReportTitle");
        // A missing or empty title falls back to the fixed default title.
        if ((reportTitle != null) && (reportTitle.length() > 0)) {
            subRUMDef.setReportTitle(reportTitle);
        } else {
            subRUMDef.setReportTitle("Real User Monitor Custom Report");
        }

        String sPosition = request.getParameter("Position");
        // Position defaults to 1 when missing or non-numeric: for example "2" sets 2, while "two"
        // logs an error and sets 1.
        if ((sPosition != null) && (sPosition.length() > 0)) {
            try {
                int iPosition = Integer.valueOf(sPosition).intValue();

                subRUMDef.setPosition(iPosition);

            } catch (Exception e) {
                LOG.error("Failed to convert position to int, set it to default = 1", e);
                subRUMDef.setPosition(1);
            }
        } else {
            subRUMDef.setPosition(1);
        }
    }


    public void editFiltersComponent(HttpServletRequest request, AbstractSubReport sub) {
    }

    // Resolves a class by name for the cached class reference above
    static Class classForName(String className) {
        // A missing class surfaces as NoClassDefFoundError, an Error, which propagates out of the
        // LOG initializer and makes construction of the handler fail.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
