package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.appcore.resource.ResourceManager;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Admin-center entry for platform configuration; title and description come from the TACStrings
 * bundle in the JVM default locale.
 */
public class PlatformConfigurationAdminLet implements AdminLetInfo {

    private static final String RES = "Platform";

    private static final String DESCRIPTION_KEY = "Platform.Administration.Description";

    private static final String IMAGE_PATH = "AdminCenter/imgs/framework/Platform.png";

    private static final String APP_HELP_CONTEXT = "PlatformConfiguration";

    private static final String APP_HELP_TOPIC_ID = "platform_admin_welcome";


    /**
     * Gets the image path
     * @return The path to image that can be used to represent apps in UI
     */
    public String getImagePath() {
        return IMAGE_PATH;
    }
    /**
     * Gets the String to be displayed in admin apps List as the description of the application.
     * @return The String to be displayed in admin apps List.
     */
    public String getDescription() {
        // Throws MissingResourceException from ResourceBundle if the key is absent from
        // TACStrings.
        String description = getStringInt(null, DESCRIPTION_KEY);
        return description;
    }

    /**
     * Gets the application title, used in the header of the application
     * @return The application title
     */
    public String getTitle() {
        // The title is looked up with the RES key itself, so the bundle must contain a "Platform"
        // entry.
        String title = getStringInt(null, RES);
        return title;
    }

    /**
     * Gets the application title. This title will be used in the control panel. In most cases the value should be the same as getTitle
     * @return The application title, for control panel.
     */
    public String getAltTitleLink() {
        return getTitle();
    }

    /**
     * Gets the url to documentation page, if there's a split JSP view, the url should point to the description view
     * @param httpServletRequest The httpServletRequest. May be used to build the URL
     * @return The url to documentation page 
     */
    public String getMoreLink(HttpServletRequest httpServletRequest) {
        // No documentation page; callers get null and must handle it.
        return null;
    }

    public String getAppHelpContext() {
        return APP_HELP_CONTEXT;
    }

    public String getAppHelpTopicId() {
        return APP_HELP_TOPIC_ID;
    }

    /**
     * A null locale falls back to Locale.getDefault(), which is the only path the public getters
     * take.
     */
    private String getStringInt(Locale locale, String key) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        ResourceBundle resource = ResourceManager.getResource("TACStrings", locale);
        return resource.getString(key);
    }


}
