/*
 * Dispatches snapshot requests by the action parameter to a view or download handler, which writes
 * the response. POST is treated the same as GET. A missing, empty or unknown action, and any
 * exception from the handler, is logged and rethrown as a ServletException.
 */
package com.melsaro.topaz.site.servlets;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.handlers.SSBaseHandler;
import com.melsaro.topaz.site.handlers.SSDownloadHandler;
import com.melsaro.topaz.site.handlers.SSViewHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SnapshotServlet extends HttpServlet {
//======================================================================================//

    public static final String HTTP_REQUEST_KEY = "key";
    /**
     * Action values are matched case-sensitively in doGet.
     */
    public static final String ACTION_VIEW = "view";
    public static final String ACTION_DOWNLOAD = "download";

    /*************************************/
    /*                Log                */
    /*************************************/
    protected static Log CAT = LogFactory.getEasyLog(SnapshotServlet.class.getName());

    /**
     * servlet run handler, handle DoGet requests
     * @param request ServletRequest
     * @param response ServletResponse
     * @throws ServletException in case of general servlet error
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        try {
            String requestStr = request.getQueryString();
            CAT.debug("Received request: " + requestStr);

            String actionDesc = request.getParameter("action");
            if (actionDesc == null || actionDesc.length() == 0) {
                // Thrown into the catch below, so a missing action reaches the container as a
                // ServletException.
                throw new Exception("No action for servlet specified.");
            }
            // A new handler is created for every request, so no handler state is shared between
            // requests.
            SSBaseHandler handler = null;
            if (actionDesc.equals(ACTION_VIEW)) {
                handler = new SSViewHandler();
            } else if (actionDesc.equals(ACTION_DOWNLOAD)) {
                handler = new SSDownloadHandler();
            } else {
                throw new Exception("An invalid action for servlet is specified.");
            }
            // process reports whether the request was handled. A false result is only logged at
            // debug level and raises no error.
            if (handler.process(request, response)) {
                CAT.debug("The request handled: " + requestStr);
            } else {
                CAT.debug("The request could not be handled: " + requestStr);
            }
        } catch (Exception ex) {
            // Every failure, including checked ones such as I/O errors from the handler, is logged
            // once here and wrapped, since doGet declares only ServletException.
            CAT.error(ex.getMessage(), ex);
            throw new ServletException(ex.getMessage(), ex);
        }
    }

    /**
     * This method redirects POST requests to the DoGet method.
     * @param request ServletRequest
     * @param response ServletResponse
     * @throws ServletException in case of a general servlet error
     * @throws IOException in case of I/O error
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }
}
