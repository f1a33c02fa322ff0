/*
 * Exposes application loading and an HTML listing through a management interface, delegating to
 * the shared ApplicationsState singleton. Construction forces that singleton to exist, which
 * starts the first load attempt.
 */
package com.melsaro.topaz.appcore.startup;

import com.melsaro.topaz.webinfra.application.Application;
import com.melsaro.topaz.webinfra.application.ApplicationSet;

public class ApplicationStartUp implements ApplicationStartUpMBean {
    public ApplicationStartUp() {
        ApplicationsState.init();
    }

    public String loadApplications(String flavor) {
        return ApplicationsState.loadApplications(flavor);
    }

    public String applicationsInfo() {
        // getApplicationSet tries a load when none is set, so null here means that attempt failed
        // too.
        ApplicationSet appSet = ApplicationsState.getApplicationSet();
        if (appSet == null) {
            return "No Applications loaded.";
        }
        StringBuffer buf = new StringBuffer(128);
        buf.append("<table border=\"1\">");
        Application[] apps = appSet.getApplications();
        for (int i = 0; i < apps.length; i++) {
            Application app = apps[i];
            buf.append("<tr><td>");
            buf.append(app.toHTML());
            buf.append("</td></tr>");
        }
        buf.append("</table>");
        return buf.toString();
    }
}
