/*
 * Base for the site's applications: on session assignment it wraps the session's user_settings
 * attribute in PrismUserSettings, and static helpers read the requested view, __UIF_VIEW, to tell
 * printer-friendly and e-mail renderings apart.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.uiframework.core.Application;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class TopazApplication extends Application
{
public static final String VIEW_PRINTER_FRIENDLY = "PrinterFriendly";
public static final String VIEW_EMAIL = "Email";

private PrismUserSettings userSettings;

/**
* Set the user's HttpSession.
*
* @param session Session associated to this request.
*/
public void setSession(HttpSession session)
{
    super.setSession(session);
    // Replaced on every setSession call, so the settings reflect the session most recently
    // assigned.
    userSettings = new PrismUserSettings((UserSettings) session.getAttribute("user_settings"));
}


public PrismUserSettings getUserSettings()
{
    return userSettings;
}


public static boolean isPrinterFriendly(HttpServletRequest request)
{
    // Calling equals on the constant keeps a missing view from throwing; null just yields false.
    return VIEW_PRINTER_FRIENDLY.equals(getView(request));
}


public static boolean isEmail(HttpServletRequest request)
{
    return VIEW_EMAIL.equals(getView(request));
}


private static String getView(HttpServletRequest request)
{
    // try first as a parameter, and if not found then as an attribute
    String view = request.getParameter("__UIF_VIEW");
    if (view == null)
    {
        view = (String) request.getAttribute("__UIF_VIEW");
    }
    return view;
}

/* (non-JavaDoc)
* @see com.melsaro.topaz.uiframework.core.Application#supportDataCaching()
*/
public boolean supportDataCaching()
{
    return true;
}


}
