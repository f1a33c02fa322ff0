/*
 * Meets the ComponentHandler contract without producing anything: buildComponent returns null
 * instead of a sub report, and both edit methods leave the given sub report unchanged.
 */
package com.melsaro.topaz.site.reports.CustomReports.handlers;

import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ComponentHandler;

import javax.servlet.http.HttpServletRequest;

public class TrendComponentHandler implements ComponentHandler {


    public AbstractSubReport buildComponent(HttpServletRequest request) throws Exception {
        return null;
    }

    public void editComponent(HttpServletRequest request, AbstractSubReport subReport) throws Exception {

    }

    public void editFiltersComponent(HttpServletRequest request, AbstractSubReport subReport) throws Exception {

    }
}
