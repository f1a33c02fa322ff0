/*
 * Moves chosen session attributes between servlet sessions as a Base64 string. packSessionData
 * copies attributes into a SessionHolder and encodes it. unPackSessionData reads that string from
 * a request parameter and writes the decoded holder into the request's existing session. It then
 * applies optional time zone, base path and application parameters. The unpack side never creates
 * a session, and with no session or no encoded parameter it changes nothing, including the
 * optional steps.
 */
package com.melsaro.topaz.webcore.utils;

import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.session.Base64Encoder;
import com.melsaro.topaz.webinfra.session.SessionHolder;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionPacker
{

    public static final String ENCODED_SESSION_PARAM = "base64_session";

    public SessionPacker()
    {
    }

    /**
     * Packs only the user_settings attribute, the one unPackUserSessionData reads back.
     */
    public static String packUserSessionData(HttpSession session)
    {
        String attrbs[] =
        {
            "user_settings"
        };
        return packSessionData(session, attrbs);

    }

    public static String packSessionData(HttpSession session, String attrbs[])
    {
        SessionHolder sh = new SessionHolder();
        for (int i = 0; i < attrbs.length; i++)
        {
            String attrb = attrbs[i];
            Object o = session.getAttribute(attrb);
            // Absent attributes are skipped, so the holder carries only names that had values.
            if (o != null)
            {
                sh.setAttribute(attrb, o);
            }
        }

        String be = Base64Encoder.encode(sh);
        return be;
    }

    public static void unPackSessionData(HttpServletRequest request)
    {
        String sessionStr = request.getParameter(ENCODED_SESSION_PARAM);
        HttpSession session = request.getSession(false);
        if (session == null || sessionStr == null)
        {
            return;
        }
        // A null decode result skips the restore, but the time zone, base and application
        // parameters below are still applied.
        SessionHolder sessionH = (SessionHolder) Base64Encoder.decode(sessionStr);
        if (sessionH != null)
        {
            sessionH.writeSession(session);
        }

        // Tune the session timezone
        String userTimeZone = request.getParameter("userTimeZone");
        if (userTimeZone != null && userTimeZone.length() > 0)
        {
            TimeZone tz = TimeZone.getTimeZone(userTimeZone);
            // TimeZone.getTimeZone falls back to GMT for an unknown ID, so comparing IDs rejects
            // bad names: Europe/Paris is applied, while an unknown name comes back as GMT and is
            // ignored.
            if (tz != null && tz.getID().equals(userTimeZone))
            {
                // Read after the restore above, so the time zone lands on the unpacked user data
                // when it was carried.
                SessionUserData us = (SessionUserData) session.getAttribute("user_settings");
                us.setUserTimeZone(tz);
            }

        }

        // Tune the base path
        String remoteBase = request.getParameter("base");
        if (remoteBase != null)
        {
            ApplicationsFramework.setRemoteBase(remoteBase, session);
        }

        // Tune the application
        String appId = request.getParameter("applicationId");
        // An application ID the framework does not know is ignored and leaves the current
        // selection.
        if (appId != null)
        {
            Application app = ApplicationsFramework.getApplicationById(appId);
            if (app != null)
            {
                ApplicationsFramework.setSelectedApplication(app, session);
            }
        }

    }

    /**
     * Repeats the session and parameter checks so it can return null when nothing was unpacked.
     * Otherwise it returns the session's user_settings after the restore, which is the earlier
     * value if decoding yielded nothing.
     */
    public static SessionUserData unPackUserSessionData(HttpServletRequest request)
    {
        String sessionStr = request.getParameter(ENCODED_SESSION_PARAM);
        HttpSession session = request.getSession(false);
        if (session == null || sessionStr == null)
        {
            return null;
        }

        unPackSessionData(request);

        SessionUserData usd = (SessionUserData) session.getAttribute("user_settings");

        return usd;
    }

}
