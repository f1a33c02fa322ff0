package com.melsaro.topaz.site.servlets;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.handlers.HandlersManager;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.infra.audit.UserActionsAudit;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The catch-all servlet for incoming HTTP requests.
 * Servlet handles requests using the {@link HandlersManager HandlersManager}
 * and forwards or redirects them to the page returned by the handler.
 *
 * @see javax.servlet
 */

public class TopazSiteServlet extends HttpServlet
{
//======================================================================================//

    /** represents the url of the session expired html page */
    public static final String SESSION_EXPIRED_HTML = "/logout.jsp";

    /** represents the url of the exception html page */
    public static final String EXCEPTION_HTML = "./logout.jsp";

    /** The Url of the page that aloows viewer to login the site */
	public static String LOGIN_URL = null;

	/**
	 * LOGIN_URL is public but written only in getLoginURL, under m_lock.
	 */
	private static Log CAT = LogFactory.getEasyLog(TopazSiteServlet.class);

    // lock obj used to synchronize for getting login url info
	private static Object m_lock = new Object();

    /*********************************************************/
    /*                     DATA MEMBERS                      */
    /*********************************************************/

    /** Class that handles the Http requests used by servlet
     * to delegate the handling of http requests
     */
    HandlersManager httpRequestsHandlersManager;

	 /****************************************************************/
    /*                       Init Method                        */
    /****************************************************************/
    /**
     * Initialize servlet
     * @param config ServletConfig - init config params
     * @throws  ServletException - error handling init
     */

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        try
        {
            // Any Throwable, including Errors, becomes a ServletException so the container fails
            // to bring up this servlet. Only the message is kept, not the cause.
            httpRequestsHandlersManager = HandlersManager.getInstance();
        }
        catch (Throwable e)
        {
            CAT.error("Failed to create http request handlers manager due to exception.", e);

            throw new ServletException("Failed to create init topaz site servlet due to exception " +
                                        e.getMessage());
        }
    }

    /****************************************************************/
    /*                       DoGet Method                        */
    /****************************************************************/
    /**
     * run handler, handle DoGet requests
     *
     * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
    {
        
        try {
            //set hte response and request with supported encoding language...
            String encoding = (String) TopazSite.getTopazSiteObject("EncodingLanguage");
            // The encoding must be set before any getParameter call below for it to apply to
            // parameter decoding.
            request.setCharacterEncoding(encoding);
            response.setContentType("text/html" + ";charset=" + encoding);

            //The following lines prevent the response from being cached,
            // so that a cached page is not shown instead of sending the request to the server.

            response.setHeader("Pragma", "no-cache");             //for HTTP 1.0
            response.setHeader("Cache-control", "no-cache");      //for HTTP 1.1
            // A date header of 0 gives an Expires value at the epoch, which is already in the
            // past.
            response.setDateHeader("Expires", 0);                 //prevents caching at the proxy server

            String endWithLogout = request.getParameter("endWithLogout");
            String requestStr = WebInfraUtils.getQueryString(request);

            String requestType = request.getParameter("requestType");
            String validationKey = request.getParameter("validationKey");
            HttpSession session = request.getSession(false);
            // A non-empty validationKey must equal the current session id. Without a session, or
            // when the key does not match, the user goes to the login page. An empty key is
            // ignored.
            if ( ((validationKey != null) && (validationKey.length() > 0)) &&
                 ((session == null) || (!validationKey.equals(session.getId()))) ) {
                if (CAT.isInfoEnabled()) {
                    CAT.info("The current validation key is not valid any more for " + (session == null ? "no session" : "the current session"));
                }
                response.sendRedirect("./" + getLoginURL());
                return;
            }

            //creating new session
            if (session == null && requestType != null && !requestType.equalsIgnoreCase("logout"))
            {
                CAT.debug("new session created");
                String createSession = request.getParameter("createSession");
                if((createSession == null) || (!createSession.equals("true")))
                {
					CAT.warn("Failed to get valid session (probably Topaz Web Server was restarted) and can't create new because " +
                                "createSession parameter isn't true " + WebInfraUtils.getQueryString(request));
                    throw new TopazSiteException();
                }

                session = request.getSession();
                if(session == null)
                {
                    throw new TopazSiteException("Failed to create new session " + WebInfraUtils.getQueryString(request));
                }
            }

            //handle the request
            HandlerResponse handlerResponse = httpRequestsHandlersManager.handleHttpRequest(request);

            if(handlerResponse == null)
            {
                throw new ServletException("Failed to handle http request didnt get handler response object");
            }

            String forwardTo = handlerResponse.getForwardTo();
			String auditInfo = handlerResponse.getAuditInfo();
            Cookie[] cookiesToSet = handlerResponse.getCookiesToSet();
            // Cookies must be added before the forward or redirect below commits the response.
            if (cookiesToSet != null) {

                for (int i=0; i<cookiesToSet.length; i++)
                {
                    Cookie cookie = cookiesToSet[i];
                    response.addCookie(cookie);
                }
            }

            boolean ifRedirectRequest = handlerResponse.getIfRedirect();
            // Both a null handler response and a null target end in ServletException, so the
            // request is never left unanswered without an error.
            if(forwardTo == null)
            {
                throw new ServletException("Failed to handle http request");
            }

            RequestDispatcher requestDispatcher = null;
            if (!ifRedirectRequest) {
                requestDispatcher = getServletContext().getRequestDispatcher(forwardTo);
            }

            if(CAT.isDebugEnabled())
            {
                CAT.debug("Request is:" + requestStr);
            }

            // The audit runs before dispatch, so it is recorded even if forwarding later fails.
            if (auditInfo != null)
                UserActionsAudit.audit(request, auditInfo);

            if (!ifRedirectRequest) {
                CAT.debug("request forwarding to ..." + forwardTo);
                //The following delegates the processing of eht request and the creation of response to the requestDispatcher class
                requestDispatcher.forward(request, response);
            } else {
                CAT.debug("request redirecting to ..." + forwardTo);
                response.sendRedirect(forwardTo);
            }

            // Logout runs after the page has been forwarded or redirected, so the page is produced
            // for a still-valid session.
            if(endWithLogout!= null && endWithLogout.equals("yes"))
            {

                    RequestHandler logoutHandler = httpRequestsHandlersManager.getRequestHandlerByType("logout");
                    logoutHandler.handleHttpRequest(request);
            }
        }
        catch(Exception e)
        {

            // Every exception, including TopazSiteException for a missing session, reaches the
            // container wrapped as ServletException.
            throw new ServletException(e);
        }

        CAT.debug("----------------END TOPAZ SITE SERVLET -------------------");
    }



    /****************************************************************/
    /*                  getLoginURL Method                          */
    /****************************************************************/
    /**
     * This method returns flavor-specific login URL.
     * @return the String representation of login URL
     */
	private  String getLoginURL() {
		// The login URL is resolved once from the flavor and then cached for all requests; the
		// lock keeps concurrent first calls from racing.
		synchronized (m_lock) {
			if (LOGIN_URL == null) {
				LOGIN_URL = ApplicationsFramework.getFlavor().getLoginURL();
			}
			return LOGIN_URL;
		}
	}

    /****************************************************************/
    /*                      DoPost Method                           */
    /****************************************************************/
    /**
     * doPost calls doGet
     *
     * @param req The HttpServletRequest.
     * @param resp The HttpServletResponse.
     * @throws ServletException general servlet error
     * @throws IOException  exception in case of io error
     */

    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
		doGet(req,resp);
	}
}
