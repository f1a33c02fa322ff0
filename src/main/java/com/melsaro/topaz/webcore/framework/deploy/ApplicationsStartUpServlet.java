/*
 * Starts the applications framework from servlet init parameters and then serves admin commands
 * over GET. init requires the configuration directory, resolves it against the web application and
 * passes it with the optional settings to the framework. doGet writes the framework's reload or
 * info text to the response.
 */
package com.melsaro.topaz.webcore.framework.deploy;

import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ApplicationsStartUpServlet extends HttpServlet {

    public void init(ServletConfig servletConfig) throws ServletException {
        String appDir = servletConfig.getInitParameter("applicationConfigurationDir");
        String resource = servletConfig.getInitParameter("resourceBundle");        
        String appMessageDelay = servletConfig.getInitParameter("appMessageDelay");
        String menuDelay = servletConfig.getInitParameter("menuDelay");
        String logoutURL = servletConfig.getInitParameter("logoutURL");
        String welcomePage = servletConfig.getInitParameter("welcomePageURL");
        String pingInterval = servletConfig.getInitParameter("pingInterval");
        String defaultHelpURL = servletConfig.getInitParameter("defaultHelpURL");
        
        // Only the configuration directory is mandatory; the other parameters may be null and are
        // passed on unchanged.
        if (appDir == null)
            throw new ServletException ("failed to init Applications Framework, 'applicationConfigurationDir' init parameter wasn't found");
        
        // Converts the context-relative directory into a real filesystem path before the framework
        // reads it.
        appDir = servletConfig.getServletContext().getRealPath(appDir);

        try
        {
            ApplicationsFramework.initApplications(appDir, appMessageDelay, resource, logoutURL, welcomePage, menuDelay, pingInterval);
            ApplicationsFramework.setDefaultHelpURL(defaultHelpURL);
        }
        catch (Throwable e)
        {
            // Any Throwable, errors included, is wrapped so the container records a failed servlet
            // initialization.
            throw new ServletException ("failed to init WebInfraDefinitions", e);
        }
    }

    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        String command = httpServletRequest.getParameter("command");

        // Matching is case-sensitive; a missing or unknown command leaves the response body empty.
        if (command != null && command.equals("reload"))
        {
            String result = ApplicationsFramework.reload();
            httpServletResponse.getWriter().println(result);
        }

        // Both checks always run, but one value can match only one of them.
        if (command != null && command.equals("info"))
        {
            String info = ApplicationsFramework.getInfo();
            httpServletResponse.getWriter().println(info);
        }

    }
}
