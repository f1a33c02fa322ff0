package com.melsaro.am.bac.core.ui.utils;

/**
 * A collection of common constants used within the framework
 *
 */
public class Constants {
    /** The default step, in minutes */
    public static final int DEFAULT_MINUTES_STEP = 1;

    /**
     * @return A string representation of the BEAN key used in Struts
     */
    public static String strutsBeanKey() {
        // The request attribute key under which the Struts html taglib stores the current form
        // bean.
        return ("org.apache.struts.taglib.html.BEAN");
    }

    /**
     * @return A string representation of the Struts error key.
     */
    public static String strutsErrorKey() {
        // The request attribute key under which Struts stores ActionErrors.
        return ("org.apache.struts.action.ERROR");
    }

    /**
     * @return A string representation of the refresh page command
     */
    public static String getWizardRefreshPageCommand() {
        // Wizard command names; the leading double underscore keeps them apart from ordinary field
        // names.
        return "__refreshPage";
    }

    public static String getWizardChangePagesCommand() {
        return "__changePages";
    }

    public static String getWizardShowPageCommand() {
        return "__showPage";
    }
}
