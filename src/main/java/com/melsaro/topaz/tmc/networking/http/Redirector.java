package com.melsaro.topaz.tmc.networking.http;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * This servlet maps the requested api name to its service type string and
 * redirects the request to the TMC with that type, e.g.
 * "type=report_transaction".<p/>
 * Restrictions: - currently assumption is made that all the api calls
 * are .asp calls.
 */

public class Redirector extends HttpServlet {
    /**
     * This constant defines the type of the response content - as valid HTTP
     * format - for our servlet.
     */
    private static final String CONTENT_TYPE = "text/html";
    
    /**
     * This hash map maps the API name to the corresponding service type.
     */
    private static final HashMap uriMap = new HashMap(11);
    
    // The initial mapping is provided below.
    static {
        // Keys are lower-case because doGet lower-cases the API name before the lookup. A
        // mixed-case key would never be found.
        uriMap.put("api_reporttransactions_ex", "report_transaction");
        uriMap.put("reporttraceroute", "report_traceroute");
        uriMap.put("api_servermonitorreportsamp", "report_aim");
        uriMap.put("api_report_ems", "report_ems");
        uriMap.put("api_report_abr", "report_abr");
    }
        
    /**
     * Standard initializer - nothing happens here.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Redirects the HTTPrequest to the TMC part with the value extracted from
     * the uriMap.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
        /* The logic is:  
         * 1. extract the name of the asp requested
         * 2. get the service String for the name
         * 3. redirect to a url in the tmc part for which the 'service String'
         *    is provided.
         */

        // Get the api name: the last path segment without the .asp suffix.
        String uri = request.getRequestURI();
        // The URI must contain ".asp", otherwise substring(0, -1) throws. For example,
        // "/x/API_Report_EMS.asp" becomes "/x/API_Report_EMS".
        String apiName = uri.substring(0, uri.lastIndexOf(".asp"));
        
        // Only the last path segment is kept, so "/x/API_Report_EMS" becomes "API_Report_EMS".
        if (apiName.lastIndexOf("/") != -1) {
            apiName = apiName.substring(apiName.lastIndexOf("/") + 1);
        }
        
        // An unmapped name yields null, and StringBuffer appends that as the text "null".
        String type = (String) uriMap.get(apiName.toLowerCase());
        
        // With encoding UTF-8 and type report_ems this gives
        // "/ext/mod_mdrv_wrap.dll?encoding=UTF-8&type=report_ems". A missing request encoding is
        // appended as "null".
        String newDest = new StringBuffer().append("/ext/mod_mdrv_wrap.dll?")
                .append("encoding=").append(request.getCharacterEncoding()).
                append("&type=").append(type).
                toString();
        
        // Now, simply redirect the request to the TMC's servlet that will 
        // handle it.
        response.sendRedirect(newDest);
    }
        
    /**
     * The servlet needs to respond to the POST request too, so all the work
     * is done in the GET handler and the POST simply calls the doGet handler.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException  {
        // POST goes through doGet, so both methods redirect identically.
        doGet(request, response);
    }
    
    /**
     * Nothing to clean up.
     */
    public void destroy() {
        
    }
}
