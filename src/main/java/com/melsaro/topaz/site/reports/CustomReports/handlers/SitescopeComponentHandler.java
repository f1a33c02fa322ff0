/*
 * Copies sub-report choices from request parameters onto a SubSitescopeDefinition. buildComponent
 * creates a new definition and lets editComponent fill it. editComponent reads all six parameters
 * first, then casts and sets each field, storing the monitor and server titles as keys and every
 * ProfileID value as the profile id array. editFiltersComponent does nothing.
 */
package com.melsaro.topaz.site.reports.CustomReports.handlers;

import com.melsaro.topaz.site.reports.CustomReports.SubSitescopeDefinition;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ComponentHandler;

import javax.servlet.http.HttpServletRequest;

public class SitescopeComponentHandler implements ComponentHandler {


    public AbstractSubReport buildComponent(HttpServletRequest request) {
        SubSitescopeDefinition sub = new SubSitescopeDefinition();

        editComponent(request, sub);

        return sub;
    }

    public void editComponent(HttpServletRequest request, AbstractSubReport sub) {
        // we get the parameters from user request
        String monitorTypeResult = request.getParameter("monitorTypeResult");
        String topTypeResult = request.getParameter("topTypeResult");
        String topNumberResult = request.getParameter("topNumberResult");
        String SubReportmonitorTitle = request.getParameter("SubReportmonitorTitle");
        String SubReportserverTitle = request.getParameter("SubReportserverTitle");
        String[] profileIDs = request.getParameterValues("ProfileID");

        SubSitescopeDefinition subSitescope = (SubSitescopeDefinition) sub;
        // The string parameters are stored as given, so each is null when absent; profileIDs is
        // null when the request has no ProfileID parameter.
        subSitescope.setMonitorType(monitorTypeResult);
        subSitescope.setTopType(topTypeResult);
        // Integer.parseInt throws NumberFormatException when topNumberResult is missing or is not
        // a whole number, so the request must carry it. The monitor type and top type set just
        // above stay set when it throws.
        subSitescope.setTopViewNum(Integer.parseInt(topNumberResult));
        subSitescope.setMonitorKey(SubReportmonitorTitle);
        subSitescope.setServerKey(SubReportserverTitle);
        subSitescope.setProfileIds(profileIDs);
    }

    public void editFiltersComponent(HttpServletRequest request, AbstractSubReport sub) {
    }
}
