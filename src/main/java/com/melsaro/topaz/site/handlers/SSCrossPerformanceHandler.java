/*
 * Serves the SiteScope cross-performance report by choosing which JSP the request is forwarded to.
 * When the request carries apply=true and the existing session already holds a filter container,
 * the report is generated first, and the container and data are put on the request for the data
 * page. Otherwise the request goes to the report page. The public static generateReport does the
 * data work through one graph-data adapter shared by all instances.
 */
package com.melsaro.topaz.site.handlers;

import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPITimeCompletedDataWithDimensions;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.crossPerformance.SSCrossFilterContainer;
import com.melsaro.topaz.site.reports.crossPerformance.SSCrossPerformanceGDEAdapter;
import com.melsaro.topaz.site.reports.crossPerformance.SSCrossReportData;
import com.melsaro.topaz.site.reports.crossPerformance.SSCrossReportDataManager;
import com.melsaro.topaz.site.utils.ReportCache;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class SSCrossPerformanceHandler implements RequestHandler {
    public static final String FILTER_CONTAINER_ATTR = "filterContainer";
    public static final String APPLY_PARAM = "apply";
    public static final String DATA_PARAM = "data";
    public static final String CUSTOM_REPORT_ATTR = "customReport";

    private static Log _log = LogFactory.getEasyLog(SSCrossPerformanceHandler.class);
    /**
     * A single static adapter is used by every request and by both generateReport methods.
     */
    private static SSCrossPerformanceGDEAdapter _gdeAdapter = new SSCrossPerformanceGDEAdapter();

    public SSCrossPerformanceHandler() {
    }

    /**
     * Initialize the object from the configuration element.
     *
     * @param handlerSection The DOM element for the object.
     */
    public void init(Element handlerSection) throws TopazSiteException {}

    /**
     * Handle the request.
     *
     * @param request The HTTP request
     * @return The response for the request
     * @throws com.melsaro.topaz.site.exceptions.TopazSiteException
     */
    public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException {
        StringBuffer forward = null;
        // getSession(false) never creates a session. If there is no session or no stored filter
        // container, the request falls through to the report page instead of running a report.
        if(request.getParameter(APPLY_PARAM) != null && request.getParameter(APPLY_PARAM).equals("true")
                && request.getSession(false) != null
                && request.getSession(false).getAttribute(FILTER_CONTAINER_ATTR) != null) {
            generateReport(request);
            // The session is known to exist at this point, so getSession() returns it. The
            // container is copied to the request for the data JSP to read.
            request.setAttribute(SSCrossPerformanceHandler.FILTER_CONTAINER_ATTR, request.getSession().getAttribute(SSCrossPerformanceHandler.FILTER_CONTAINER_ATTR));
            forward = new StringBuffer("/jsp/reports/sitescope/SSCrossPerformanceData.jsp?");
        }
        else {
            forward = new StringBuffer("/jsp/reports/sitescope/SSCrossPerformanceReport.jsp?");
        }

        HandlerResponse response = new HandlerResponse();

        response.setForwardTo(forward.toString());
        return response;
    }

    private void generateReport(HttpServletRequest request) throws TopazSiteException  {
        final HttpSession session = request.getSession(false);
        final ManagementProxy mp = new ManagementProxy(request);
        final UserSettings us = mp.getUserSettings();
        
        // The session's container is passed the request through updateFilter before the report
        // runs. The same session object is what the report is then built from.
        SSCrossFilterContainer container = (SSCrossFilterContainer)session.getAttribute(FILTER_CONTAINER_ATTR);
        container.updateFilter(request);

        try{
            SSCrossReportData reportData = generateReport(container, us);
            //store the data in the session so if it is consolidated it can be unconsolidated on the client w/o re-running the report
            ReportCache.store(session, reportData);
            request.setAttribute(SSCrossPerformanceHandler.DATA_PARAM, reportData);
        }
        catch (Exception e){
            _log.error("Failed to get Data",e);
            throw new TopazSiteException("Failed to get Data",e);
        }
        return;
    }
    
    public static SSCrossReportData generateReport(final SSCrossFilterContainer filterContainer, final UserSettings us) throws TopazSiteException{
    	SSCrossReportData reportData = null;
    	try {
    		// Graph data is always fetched. Table data is fetched and passed to the data manager
    		// only when showTable() is true.
    		OAPITimeCompletedDataWithDimensions graphData = _gdeAdapter.getGraphData(filterContainer);
    		SSCrossReportDataManager dataManager = null;
    		if(filterContainer.showTable()){
    			OAPIData tableData = _gdeAdapter.getTableData(filterContainer);
    			dataManager = new SSCrossReportDataManager(us,graphData,tableData);
    		}
    		else {
    			dataManager = new SSCrossReportDataManager(us,graphData);
    		}
    		// The consolidation flag from the container decides the shape of the returned data.
    		reportData = dataManager.getReportData(filterContainer.isConsolidate());
    	}
    	catch (Exception e){
    		// This wrap happens inside the static method. The instance generateReport catches it
    		// and logs and wraps it again, so one failure is logged twice.
    		_log.error("Failed to get Data",e);
    		throw new TopazSiteException("Failed to get Data",e);
    	}	
    	return reportData;
    }
}
