package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.appcore.resource.ResourceManager;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Resources are loaded once into static fields and shared by every instance.
 */
public class UserSettingsAdminLet implements AdminLetInfo {
    static String s_sImagePath = null;
    static String s_sDescription = null;
    static String s_sTitle = null;
    static String s_sTitleLink = null;
    static String s_sHelpLink = null;

    /**
     * @return Path to the image to display in AdminLet or null 
     */
    public String getImagePath() {
		verifyResources();

        return s_sImagePath;
    }

    /**
     * @return Label of the AdminLet or null 
     */
    public String getDescription() {
		verifyResources();

        return s_sDescription;
    }

	/**
	 * Get HTML or plain text version of the title.
	 * @return Title of the AdminLet or null 
	 */
	public String getTitle() {
		verifyResources();

		return s_sTitle;
	}

    /**
     * @return Mouse over text of AdminLet title or null to use the text.
     */
    public String getAltTitleLink() {
		verifyResources();

        return s_sTitleLink;
    }

    /**
     * @return the help link taken from the resource bundle
     */
    public String getMoreLink(HttpServletRequest request) {
		verifyResources();

    	return  s_sHelpLink;
    }

    /**
     * This API is used to pass Application specific context string for Help system.
     * @return the context string
     */
    public String getAppHelpContext() {
        return "amintro";
    }

    /**
     * This API is used to define the Application specific help ID for the AdminLet.
     * @return help topic ID
     */
    public String getAppHelpTopicId() {
        return "user_settings";
    }

	/**
	 * A non-null image path marks the load as done, so a failed or partial load is retried on the
	 * next call. Calls are not synchronized, so two threads may both load.
	 */
	private void verifyResources() {
		if (s_sImagePath != null)
		{
			return;
		}

		// Uses the default locale of the server, not the locale of the request.
		ResourceBundle rc = ResourceManager.getResource("usersettings", Locale.getDefault());

		s_sImagePath = rc.getString("adminlet.imagepath");
		s_sDescription = rc.getString("adminlet.desc");
		s_sTitle = rc.getString("adminlet.title");
		// The mouse-over text is always the same as the title.
		s_sTitleLink = s_sTitle;
		s_sHelpLink = rc.getString("adminlet.helplink");
	}
}
