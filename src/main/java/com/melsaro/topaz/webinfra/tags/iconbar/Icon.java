package com.melsaro.topaz.webinfra.tags.iconbar;

import java.util.ResourceBundle;

/**
 * Interface for all webinfra icon implementations that resided in the IconsBar.
 */
public interface Icon 
{
    /**
     *  Sets the resource for the IconsBar tag.
     *  Each Icon would use this resource to assign the relevant attributes associated with the icon that exists in the 
     *  relevant properties file
     *
     * @param rs The resource.
     */
    public void setResource(ResourceBundle rs);

    /**
     * Gets the name of the JavaScript method that is called when the icon body element is clicked (onClick event).
     *
     * @return String The name of the JavaScript method.
     */
    public String getOnMouseClickHandlerName();


    /**
     * Gets the JS to be executed when onclick is fired.
     *
     * @return String The JS to be executed.
     */
    public String getOnMouseClickJS();


    /**
     * Gets the callback value of the onclick event.
     *
     * @return String The callback value.
     */
     public String getOnClickCallback();


    /**
     * Gets the servlet path of the icon.
     *
     * @return String The servlet path.
     */
    public String getServletPath();


    /**
     * Gets the icon title (that is, the text displayed when hovering over the icon).
     *
     * @return String The icon title.
     */
    public String getIconTitle();

    /**
     * Gets the unique icon id.
     *
     * @return String The icon ID.
     */
    public String getIconId();

    /**
     * Indicates whether the icon is disabled.
     *
     * @return boolean True if the icon is disabled; otherwise false.
     */
    public boolean getDisabled();

    /**
     * Sets whether the icon is disabled.
     *
     * @param disabled A boolean that indicates whether the icon is disabled.
     */
    public void setDisabled(boolean disabled);

    /**
     * Gets the enabled CSS class name that define the icon skinnable icon bar.
     *
     * @return String The enabled CSS class.
     */
    public String getEnabledClass();

    /**
     * Gets the disabled CSS class name that define the icon skinnable icon bar.
     *
     * @return String The disabled CSS class.
     */
    public String getDisabledClass();
}
