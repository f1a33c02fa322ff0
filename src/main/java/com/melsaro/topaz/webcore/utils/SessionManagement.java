/*
 * Produces a management view of the sessions held in SessionRegistration: an HTML table with one
 * row per session, and a session count. Both operations take a fresh snapshot array from the
 * registry, so sessions added or removed meanwhile do not disturb the loop. Row values come from
 * the servlet session and from the SessionUserData stored under the user_settings attribute, with
 * placeholder text where data is missing.
 */
package com.melsaro.topaz.webcore.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.Date;

import javax.servlet.http.HttpSession;

public class SessionManagement implements SessionManagementMBean
{
    private static Log LOG = LogFactory.getEasyLog(SessionManagement.sessionManagementClass == null ? (SessionManagement.sessionManagementClass = classForName("com.melsaro.topaz.webcore.utils.SessionManagement")) : SessionManagement.sessionManagementClass);
    static Class sessionManagementClass;

    /**
     * The header names six columns, and buildSessionInfoRow must append its cells in the same
     * order: ID, creation time, last access, user name, customer ID, client IP.
     */
    public String showActiveSessions()
    {
        HttpSession[] sessions = SessionRegistration.getInstance()
                .getAllSessions();

        StringBuffer buf = new StringBuffer("<table border=1 width=100%>\n");

        buf.append("<tr>\n").append("<th>Session ID</th>\n").append("<th>Creation time</th>\n").append("<th>Last accessed time</th>\n").append("<th>User name</th>\n").append("<th>Customer ID</th>\n").append("<th>Client IP</th>\n").append("</tr>");
        for (int i = 0; i < sessions.length; i++)
        {
            HttpSession ses = sessions[i];
            buildSessionInfoRow(ses, buf);
        }
        buf.append("</table>");

        return buf.toString();
    }

    /**
     * Counts by building a full snapshot array and reading its length.
     */
    public int getTotalSessionCount()
    {
        return SessionRegistration.getInstance().getAllSessions().length;
    }

    /**
     * Each value keeps its placeholder until read, and an exception stops the reading but not the
     * row. For example, if getCreationTime throws on an invalidated session, the row shows the
     * real session ID followed by None, None, None, -1 and Unknown.
     */
    private void buildSessionInfoRow(HttpSession ses, StringBuffer buf)
    {
        SessionUserData us = null;
        String sessionId = "None";
        String sesCreation = "None";
        String sesLast = "None";
        String userName = "None";
        int activeCustomer = -1;
        String remoteHost = "Unknown";

        try
        {
            if (ses != null)
            {
                us = (SessionUserData) ses.getAttribute("user_settings");
                sessionId = ses.getId();
                sesCreation = new Date(ses.getCreationTime())
                        .toString();
                sesLast = new Date(ses.getLastAccessedTime())
                        .toString();
                // A session without the remoteHost attribute sets this to null, which StringBuffer
                // appends as the text null rather than Unknown.
                remoteHost = (String) ses.getAttribute("remoteHost");
            }
            // Sessions lacking user_settings keep None and -1 for user name and customer.
            if (us != null)
            {
                userName = us.getUserName();
                activeCustomer = us.getActiveCustomerID();
            }
        }
        catch (Exception e)
        {
            LOG.error("Failed getting session info", e);
        }

        buf.append("<tr>\n").append("<td>").append(sessionId).append("</td>\n").append("<td>").append(sesCreation).append("</td>\n").append("<td>").append(sesLast).append("</td>\n").append("<td>").append(userName).append("</td>\n").append("<td>").append(activeCustomer).append("</td>\n").append("<td>").append(remoteHost).append("</td>\n").append("</tr>\n");
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
