package com.melsaro.topaz.webcore.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webcore.utils.SessionPacker;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/*
 * Filter to extract session information and put it in HTTP session.
 */
public class SessionExtractionFilter implements Filter{
    protected FilterConfig filterConfig = null;
    protected static Log LOG = LogFactory.getEasyLog(SessionExtractionFilter.class);

    public void destroy() {
        filterConfig = null;
    }
    
    /*
     * Retreive the user and application info from the request parameters and
     * save them in the HTTP session
     * @param request The servlet request we are processing
     * @param response The servlet response we are producing
     * @param chain The filter chain we are processing
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet error occurs
     */    
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
              throws IOException, ServletException {
       if(LOG.isDebugEnabled()) LOG.debug("Start of session extraction filter.");

        // check if we got HttpServletRequest
        HttpServletRequest httpReq = null;
        try {
            // A non-HTTP request fails the cast, and the filter turns that into a
            // ServletException, so every later step can rely on the HTTP session API.
            httpReq = (HttpServletRequest)request;        
        }catch (ClassCastException e) {
            throw new ServletException("non-HTTP request or response");
        }        
        // check for session existence        
        HttpSession session = httpReq.getSession(false);
        
        // A session is made here when none exists, so the getSession(false) call further down
        // returns a live session rather than null.
        if (session==null) {
            httpReq.getSession(true);
        }                
        // store any session attributes from request to the session object
        SessionPacker.unPackUserSessionData(httpReq);

        // get the application ID
        String applicationId = request.getParameter("applicationId");
        
        // If applicationId is absent, or no application matches it, the request passes on with no
        // application-specific session setup.
        if (applicationId != null) {
            Application app = ApplicationsFramework.getApplicationById(applicationId);
            if (app != null) {
                app.initSession(httpReq.getSession(false), httpReq);
            }
        }
                
        // The chain goes on even when no application matched, so this filter never blocks a
        // request.
        if(LOG.isDebugEnabled()) LOG.debug("End of session extraction filter.");
        
        // pass the request object to the filter chain
        chain.doFilter(request, response);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }
    


}
