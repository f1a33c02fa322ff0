/*
 * Serves as the single servlet entry point and routes GET and POST alike to an Application kept in
 * the HTTP session. Subclasses register application classes by name in initApplications, which
 * init calls. Each request names its application through the KEY_APPLICATION parameter, and that
 * application is created and stored in the session on first use. The KEY_SOURCE parameter decides
 * whether the application processes a submitted form or shows one. The Forward it returns then
 * writes the response.
 */
package com.melsaro.topaz.uiframework.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class Switchboard extends HttpServlet {
    /**
     * The map is static, so its registrations are shared by every Switchboard servlet loaded by
     * the same class loader; it maps a name to an entry whose class and action are read in
     * getApplication.
     */
    private static Map applications = new HashMap();

    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        process(httpServletRequest, httpServletResponse);
    }

    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        process(httpServletRequest, httpServletResponse);
    }

    public void init() throws ServletException {
        initApplications();
    }

    protected abstract void initApplications();

    protected final void addApplication(String name, Class applicationClass, String action) {
        applications.put(name, new ApplicationEntry(applicationClass, action));
    }

    /**
     * Uses the same "__UIF_APPLICATION_" + name session key as getApplication, so the next
     * getApplication call creates a fresh instance.
     */
    public static final synchronized void removeApplication(HttpSession session, String name) {
        session.removeAttribute(new StringBuffer().append("__UIF_APPLICATION_").append(name).toString());
    }

    public static final synchronized Application getApplication(HttpSession session, String name) throws InstantiationException, IllegalAccessException {
        return getApplication(session, name, true);
    }

    public static final synchronized Application getApplication(HttpSession session, String name, boolean createInNotExists) throws InstantiationException, IllegalAccessException {
        String key = new StringBuffer().append("__UIF_APPLICATION_").append(name).toString();
        Application application = (Application) session.getAttribute(key);
        // Precondition: name must have been registered with addApplication, because its entry is
        // read here. All these static synchronized methods lock the Switchboard class, so the
        // check and the store happen as one step.
        if (application == null && createInNotExists) {
            ApplicationEntry appEntry = (ApplicationEntry) applications.get(name);
            application = (Application) appEntry.getClazz().newInstance();
            application.setName(name);
            application.setAction(appEntry.getAction());
            application.setSession(session);
            session.setAttribute(key, application);
        }
        return application;
    }

    protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        try {
            String applicationName = request.getParameter(Constants.KEY_APPLICATION);
            Application application = getApplication(request.getSession(), applicationName);
            String source = request.getParameter(Constants.KEY_SOURCE);
            Forward forward;
            // Only a KEY_SOURCE value equal to "__UIF", ignoring case, counts as a submission; any
            // other value, or none, shows the form.
            if (source != null && source.equalsIgnoreCase(Constants.UIF_SIG)) {
                forward = application.process(request);
            } else {
                forward = application.show(request);
            }
            forward.forward(getServletContext(), request, response);
        } catch (InstantiationException e) {
            // A creation failure is printed, and the request ends without any forward being run.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
