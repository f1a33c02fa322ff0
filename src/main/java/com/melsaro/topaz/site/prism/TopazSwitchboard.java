/*
 * Front controller for the site: it registers five named applications, then for each request sets
 * the configured character encoding and no-cache headers, rejects requests whose validationKey no
 * longer matches the session id by redirecting to login, and otherwise hands off to the base
 * switchboard. Any failure is stored on the request, logged, and followed by removal of all five
 * applications from the session before the exception propagates.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.uiframework.core.Switchboard;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TopazSwitchboard extends Switchboard
{
/** The URL of the topaz switchboard. */
public static final String TOPAZ_SWITCHBOARD_URL =
        WebSiteConfiguration.TOPAZ_CONTEXT_NAME + "/TopazSwitchboard";

/**
 * topazSwitchboardClass is still null when this initializer runs, so loadClass resolves the class
 * by name here.
 */
private static Log CAT = LogFactory.getEasyLog(TopazSwitchboard.topazSwitchboardClass == null ? TopazSwitchboard.topazSwitchboardClass = loadClass("com.melsaro.topaz.site.prism.TopazSwitchboard") : TopazSwitchboard.topazSwitchboardClass);

/**
 * Set once initApplications has completed; isInitialized reports it.
 */
private static boolean initialized = false;


//------------------------------
static Class topazSwitchboardClass;
/**
 * Each of these fields caches its Class after the first lookup in initApplications.
 */
static Class prismApplicationClass;
static Class onlineDiagnosticsApplicationClass;
static Class adminApplicationClass;
static Class prismCustomApplicationClass;
static Class eventsApplicationClass;
//-------------------------------

/** Initialize the topaz applications. */
protected void initApplications()
{
    // resetApplications removes exactly these five names, so the two lists must change together.
    addApplication("Prism", prismApplicationClass == null ? prismApplicationClass = loadClass("com.melsaro.topaz.site.prism.PrismApplication") : prismApplicationClass, TOPAZ_SWITCHBOARD_URL);
    addApplication("OnlineDiagnostics", onlineDiagnosticsApplicationClass == null ? onlineDiagnosticsApplicationClass = loadClass("com.melsaro.topaz.site.pcbd.OnlineDiagnosticsApplication") : onlineDiagnosticsApplicationClass, TOPAZ_SWITCHBOARD_URL);
    addApplication("Administration", adminApplicationClass == null ? adminApplicationClass = loadClass("com.melsaro.topaz.site.admin.AdminApplication") : adminApplicationClass, TOPAZ_SWITCHBOARD_URL);
    addApplication("PrismCustom", prismCustomApplicationClass == null ? prismCustomApplicationClass = loadClass("com.melsaro.topaz.site.prism.custom.PrismCustomApplication") : prismCustomApplicationClass, TOPAZ_SWITCHBOARD_URL);
    // Events specific code (start)
    addApplication("Events", eventsApplicationClass == null ? eventsApplicationClass = loadClass("com.melsaro.topaz.site.events.EventsApplication") : eventsApplicationClass, TOPAZ_SWITCHBOARD_URL);
    // Events specific code (end)
    initialized = true;
}


/**
* Process a request, redirecting to the login page when the validation key
* does not match the current session.
*/
protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
{
    CAT.debug("--------------- START TOPAZ SWITCHBOARD ------------------");

    try
    {
        // set encoding to the one configured in the local
        String encoding = (String)TopazSite.getTopazSiteObject("EncodingLanguage");
        // The encoding comes from the site object named EncodingLanguage and is applied before any
        // parameter is read, since request encoding only affects parameters parsed afterwards.
        request.setCharacterEncoding(encoding);
        response.setContentType("text/html;charset=" + encoding);

        // disable different caches
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-control", "no-cache");
        // Expires set to time 0 marks the response as already expired.
        response.setDateHeader("Expires", 0);

        // Check the current session id with the one associated with the being processed request
        String validationKey = request.getParameter("validationKey");

        // Passing false keeps this check from creating a session; without one, a supplied key
        // always counts as stale.
        HttpSession session = request.getSession(false);

        // An absent or empty key skips the check entirely; e.g. key ABC against session id XYZ
        // redirects, key ABC against ABC continues.
        if (validationKey != null && validationKey.length() > 0 && 
            (session == null || !(validationKey.equals(session.getId()))))
        {
            if (CAT.isInfoEnabled())
                CAT.info("The current validation key is not valid any more for " +
                         ( (session == null) ? ("no session"):("the current session") ) );

            response.sendRedirect("./" + ApplicationsFramework.getFlavor().getLoginURL());
            return;
        }
        super.process(request, response);
    }
    catch (ServletException e)
    {
        handleException(request, e);
        throw e;
    }
    catch (IOException e)
    {
        handleException(request, e);
        throw e;
    }
    catch (Throwable t)
    {
        handleException(request, t);
        // Anything else, including errors, is wrapped so callers only see ServletException or
        // IOException.
        throw new ServletException(t);
    }
    // Not reached on redirect or exception.
    CAT.debug("---------------- END TOPAZ SWITCHBOARD -------------------");
}


private void handleException(HttpServletRequest request, Throwable t)
{
    // Keeps the first exception recorded for the request so a later failure does not hide the
    // original cause.
    if (request.getAttribute("javax.servlet.jsp.jspException") == null)
    {
        request.setAttribute("javax.servlet.jsp.jspException", t);
    }
    CAT.error("Error in TopazSwitchboard", t);

    // reset the state of applications
    resetApplications(request.getSession());
}


public static boolean isInitialized()
{
    return initialized;
}

/**
* Reset the topaz applications.
*/
public static void resetApplications(HttpSession session)
{
    // "Events" is registered in initApplications and is removed here as well.
    removeApplication(session, "Prism");
    removeApplication(session, "OnlineDiagnostics");
    removeApplication(session, "Administration");
    removeApplication(session, "PrismCustom");
    removeApplication(session, "Events");
}

/**
 * Turns a missing class into NoClassDefFoundError so the lookups can run inside field initializers
 * and expressions without checked exceptions.
 */
static Class loadClass(String className)
{
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
}

}
