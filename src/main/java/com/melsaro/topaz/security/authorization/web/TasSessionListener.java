/*
 * Releases TAS authorization controllers that are held in an HTTP session when the servlet
 * container passivates that session. sessionWillPassivate walks all attribute names. For each name
 * with the controller key prefix, it casts the attribute to TopazAuthorizationControl and calls
 * remove(). Activation restores nothing. The shared logger is created once, in the static
 * initializer.
 */
package com.melsaro.topaz.security.authorization.web;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;

public class TasSessionListener
    implements HttpSessionActivationListener
{

    /**
     * Assigned in the static block, so it is ready before any listener method runs.
     */
    private static Log _logger;

    public void sessionWillPassivate(HttpSessionEvent httpSessionEvent)
    {
        HttpSession session = httpSessionEvent.getSession();
        Enumeration e = session.getAttributeNames();
        while (e.hasMoreElements())
        {
            String s = (String) e.nextElement();
            // Prefix match, so for example "TAS_CONTROLLER_SESSION_KEY_admin" is handled, while
            // other attributes are left alone.
            if (s.startsWith("TAS_CONTROLLER_SESSION_KEY_"))
            {
                _logger.debug((new StringBuffer()).append("removing controller ").append(s).append(" from session ").append(httpSessionEvent.getSession().getId()).toString());
                // Every attribute under this prefix must hold a TopazAuthorizationControl. Any
                // other type throws ClassCastException and ends the loop. The attribute itself
                // stays in the session.
                TopazAuthorizationControl ctrl = (TopazAuthorizationControl) session.getAttribute(s);
                ctrl.remove();
            }
        }
    }

    public void sessionDidActivate(HttpSessionEvent httpsessionevent)
    {
    }

    public TasSessionListener()
    {
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static 
    {
        // Resolves this class by name once, caches it in tasSessionListenerClass, and uses it to
        // name the logger.
        _logger = LogFactory.getEasyLog(TasSessionListener.tasSessionListenerClass == null ? (TasSessionListener.tasSessionListenerClass = loadClass("com.melsaro.topaz.security.authorization.web.TasSessionListener")) : TasSessionListener.tasSessionListenerClass);
    }

    static java.lang.Class tasSessionListenerClass;
}
