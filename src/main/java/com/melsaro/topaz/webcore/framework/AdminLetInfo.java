package com.melsaro.topaz.webcore.framework;

import javax.servlet.http.HttpServletRequest;

/**
 * Each type of customizable object in Topaz will provide a class implementing this interface
 * in order to provide basic information for the customizable objects list displayed when
 * customizing the system.<br>
 * For each object type of object we want to allow customize in the copy project feature
 * we need to implement a derived class from this "Let". implemented classes are suppoed to
 * be defined by the class name applicationId + AdminLet<br>
 * @see com.melsaro.topaz.webcore.framework.ApplicationBase
 */
public interface AdminLetInfo{
    /**
     * @return the image path to present as icon in UI
     */
    public String getImagePath();
    /**
     * @return the description of the object to display for end user
     */
    public String getDescription();    
    /**
     * @return the title of the object to display for end user
     */
    public String getTitle();    
    /**
     * @return the alternative title link of the object
     */
    public String getAltTitleLink();
    /**
     * Returns the link to present for this object type
     */
    public String getMoreLink(HttpServletRequest request);
    
    /**
     * Returns the application context to display to the user (applied on the help link of the object).
     */
    public String getAppHelpContext();

    /**
     * Returns the topic context ID of the application being presented.  Used to show correct topic within the
     * correct TOC being shown.
     * @return the topic context ID of the application presented
     */
    public String getAppHelpTopicId();
}
