package com.melsaro.topaz.webinfra.application;

import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

/**
 * Defines the application set interface.
 * Application set is collection of applications available for Topaz Server.
 *
 * @see com.melsaro.topaz.webinfra.application.Application
 */

public interface ApplicationSet {
    /**
     * The key that will be used when storing set and/or selected application in application context.
     */
    public final static String APPLICATION_SET_KEY = "active_application_set";

    /**
     * Base name of the application set resource bundle.
     */
    public final static String  APPLICATION_SET_RESOURCE = "ApplicationSet";

    /**
     * The key that is used to save current selected application in session.
     */
    public final static String  SELECTED_APPLICATION     = "selected_application";

    /**
     * Applications sorted by ascending order.
     */
    public Application[] getApplications();
    /**
     * Returns null when nothing is selected in this session.
     */
    public Application getSelectedApplication(HttpSession session);
    public void setSelectedApplication(Application app, HttpSession session);

    public String getName();
    public String getLogoImageAlt();
    public ResourceBundle getResource();
    public String getLogoImagePath();

    /**
     * Flavor used to choose the applications directory and resource bundles.
     */
    public String getTopazFlavorName();

    /**
     * Returns the first application in order that the user can both see and run, or null.
     */
    public Application getDefaultApplication(SessionUserData user);

    /**
     * Returns null for an unknown id.
     */
    public Application getApplicationById(String applicationId);
}
