package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.widgets.menu.Menu;

import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

/**
 *
 * Information unit in the site map
 *
 */
public interface SiteMapItem {
    public String getIconPath();

    public String getName();


    /**
     * Tooltip on mouse over.
     */
    public String getMouseOverTitle();

    /**
     * The parameter is a session, not a request, despite its name.
     */
    public Menu getMenu(HttpSession request);

    /**
     * On click.
     */
    public String getMouseOnNameClick();

    /**
     * The bundle the item's text is taken from.
     */
    public ResourceBundle getResource();

    public String getId();

    public Application getRelatedApplication();
}
