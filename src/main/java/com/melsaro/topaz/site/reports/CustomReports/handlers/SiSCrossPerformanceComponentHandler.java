/*
 * Creates SiSCrossPerformanceSubReport objects for requests. buildComponent makes a fresh sub
 * report and passes it to editComponent, which leaves all parameter reading to the sub report's
 * own updateFilters method. Any exception from updateFilters reaches the caller, and
 * editFiltersComponent does nothing.
 */
package com.melsaro.topaz.site.reports.CustomReports.handlers;

import com.melsaro.topaz.site.reports.CustomReports.SiSCrossPerformanceSubReport;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ComponentHandler;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds SiteScope cross performance sub reports and updates their filters from the request
 */
public class SiSCrossPerformanceComponentHandler implements ComponentHandler {


    public AbstractSubReport buildComponent(HttpServletRequest request)
            throws Exception {
        SiSCrossPerformanceSubReport subReport = new SiSCrossPerformanceSubReport();

        editComponent(request, subReport);

        return subReport;
    }

    /**
     * The cast accepts only SiSCrossPerformanceSubReport instances; any other sub report throws
     * ClassCastException.
     */
    public void editComponent(HttpServletRequest request, AbstractSubReport subReport)
            throws Exception {
        ((SiSCrossPerformanceSubReport) subReport).updateFilters(request);
    }


    public void editFiltersComponent(HttpServletRequest request, AbstractSubReport subReport)
            throws Exception {
    }
}
