/*
 * Fills an RFWSubReport from request parameters. buildComponent creates one and hands it to
 * editComponent. editComponent reads, in this order, the report type, time unit, number of time
 * units, title, position, app id and view-as, substituting defaults where a value is missing or
 * cannot be parsed. A missing report type stops editing before any other field is touched.
 * editFiltersComponent leaves the component unchanged.
 */
package com.melsaro.topaz.site.reports.CustomReports.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.reports.CustomReports.RFWSubReport;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ComponentHandler;

import javax.servlet.http.HttpServletRequest;

public class RFWReportsHandler implements ComponentHandler {

    protected Log LOG = LogFactory.getEasyLog(RFWReportsHandler.class);

    public RFWReportsHandler() {
    }

    public AbstractSubReport buildComponent(HttpServletRequest request) {
        RFWSubReport sub = new RFWSubReport();
        editComponent(request, sub);
        return sub;
    }

    public void editComponent(HttpServletRequest request, AbstractSubReport sub) {

        // Any sub-report that is not an RFWSubReport fails here with a ClassCastException.
        RFWSubReport subRFWDef = (RFWSubReport) sub;
        String reportType = request.getParameter("reportTypeRFWParamKey");
        // A null or empty report type only logs an error and returns. Every field of the component
        // then keeps its previous value, including for a freshly built one.
        if ((reportType == null) || (reportType.length() <= 0)) {
            LOG.error("No report type for RFWSubReport");
            return;
        }

        // set Report type
        subRFWDef.setReportType(reportType);

        // set Time Unit
        String timeUnit = request.getParameter("timeUnitRFWParamKey");
        // The same time unit string is stored both as the time unit and as the time frame, so the
        // two always match after an edit.
        if ((timeUnit != null) && (timeUnit.length() > 0)) {
            subRFWDef.setTimeUnit(timeUnit);
            subRFWDef.setTimeFrame(timeUnit);
        } else {
            subRFWDef.setTimeUnit(RFWSubReport.DEFAULT_TIME_UNIT);
            subRFWDef.setTimeFrame(RFWSubReport.DEFAULT_TIME_UNIT);
        }

        // set number of time units
        String sNumberOfTimeUnits = request.getParameter("numberOfTimeUnitsRFWParamKey");
        // The count drives both numberOfTimeUnits and startOn. For example, "7" sets both to 7. A
        // value such as "7x" or " 7" makes Integer.valueOf throw, which falls back to
        // DEFAULT_NUMBER_OF_TIME_UNITS with startOn 1, the same result as a missing value.
        if ((sNumberOfTimeUnits != null) && (sNumberOfTimeUnits.length() > 0)) {
            int iNumberOfTimeUnits = 0;
            try {
                iNumberOfTimeUnits = Integer.valueOf(sNumberOfTimeUnits).intValue();
                subRFWDef.setNumberOfTimeUnits(iNumberOfTimeUnits);
                subRFWDef.setStratOn(iNumberOfTimeUnits);
            } catch (Exception e) {
                LOG.error("Failed to convert number of time units to int, set it to default", e);
                subRFWDef.setNumberOfTimeUnits(RFWSubReport.DEFAULT_NUMBER_OF_TIME_UNITS);
                subRFWDef.setStratOn(1);
            }
        } else {
            subRFWDef.setNumberOfTimeUnits(RFWSubReport.DEFAULT_NUMBER_OF_TIME_UNITS);
            subRFWDef.setStratOn(1);
        }

        // set Report name
        String reportTitle = request.getParameter("SubReportTitle");
        // A missing or empty title gets a fixed default name rather than keeping the old title.
        if ((reportTitle != null) && (reportTitle.length() > 0)) {
            subRFWDef.setReportTitle(reportTitle);
        } else {
            subRFWDef.setReportTitle("New End User Management Custom Report");
        }

        // Set Position
        String sPosition = request.getParameter("Position");
        // Position follows the same pattern. For example, "3" gives position 3, while a missing or
        // non-numeric value gives DEFAULT_POSITION.
        if ((sPosition != null) && (sPosition.length() > 0)) {
            int iPosition = 0;
            try {
                iPosition = Integer.valueOf(sPosition).intValue();
                subRFWDef.setPosition(iPosition);
            } catch (Exception e) {
                LOG.error("Failed to convert position to int, set it to default = 1", e);
                subRFWDef.setPosition(RFWSubReport.DEFAULT_POSITION);
            }
        } else {
            subRFWDef.setPosition(RFWSubReport.DEFAULT_POSITION);
        }
        //
        // Set App Id
        //
        String appId = request.getParameter("appIdRFWParamKey");
        // App id and view-as have no default. When they are absent, whatever value the component
        // already holds is kept.
        if ((appId != null) && (appId.length() > 0)) {
            subRFWDef.setAppId(appId);
        }
        //
        // Set View As
        //
        String viewAs = request.getParameter("ViewAsRFWParamKey");
        if ((viewAs != null) && (viewAs.length() > 0)) {
            subRFWDef.setViewAs(viewAs);
        }
    }

    public void editFiltersComponent(HttpServletRequest request, AbstractSubReport sub) {
    }
}
