/*
 * Builds and edits desktop analysis sub-report components from an HTTP request. buildComponent
 * creates a new SubDesktopAnalysisDef and passes it to editComponent, which has the component
 * reinitialize itself from the request parameters. editFiltersComponent leaves the component
 * unchanged.
 */
package com.melsaro.topaz.site.reports.CustomReports.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.reports.CustomReports.SubDesktopAnalysisDef;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ComponentHandler;

import javax.servlet.http.HttpServletRequest;

public class DesktopAnalysisHandler
        implements ComponentHandler
{

    Log CAT = LogFactory.getEasyLog(DesktopAnalysisHandler.class);

    public DesktopAnalysisHandler()
    {
    }

    public AbstractSubReport buildComponent(HttpServletRequest request)
            throws Exception
    {
        CAT.debug("Desktop Analysis component is going to be built.");
        SubDesktopAnalysisDef componentDef = new SubDesktopAnalysisDef();
        editComponent(request, componentDef);
        return componentDef;
    }

    /**
     * The sub-report is cast to SubDesktopAnalysisDef, so passing any other AbstractSubReport type
     * fails with a ClassCastException before anything is read from the request.
     */
    public void editComponent(HttpServletRequest request, AbstractSubReport sub)
            throws Exception
    {
        CAT.debug("Init Desktop Analysis component from request.");
        ((SubDesktopAnalysisDef)sub).reinit(request);
    }

    public void editFiltersComponent(HttpServletRequest request,  AbstractSubReport sub) 
            throws Exception
    {  
    } 
   
}
