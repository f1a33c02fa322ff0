/*
 * Adapts an Application into a site map entry by delegating the name, menu, resource bundle and id
 * to it. The tooltip is the same as the name. Clicking the entry yields a JavaScript call that
 * asks the top frame's applicationsFramework to load the application by its id.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.widgets.menu.Menu;

import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

/**
 * default (standard) implemenation for SiteMap items. Gets information from related Application object
 */
public class SiteMapItemImpl implements SiteMapItem {

    private Application m_parentApplication;

    public SiteMapItemImpl(Application parentApplication) {
        m_parentApplication = parentApplication;
    }

    /**
     * @see com.melsaro.topaz.webcore.framework.SiteMapItem#getIconPath()
     */
    public String getIconPath() {
        // The key is the id directly followed by "site.map.item.icon", e.g.
        // "alertssite.map.item.icon". Any failure, such as a missing key or a null bundle, falls
        // back to a default path like "/framework/sitemap/icons/alerts.png".
        try {
            return m_parentApplication.getResource().getString(
                    m_parentApplication.getId() + "site.map.item.icon");
        } catch (Exception e) {
            return "/framework/sitemap/icons/"
                    + m_parentApplication.getId() + ".png";
        }
    }

    /**
     * @see com.melsaro.topaz.webcore.framework.SiteMapItem#getName()
     */
    public String getName() {
        return m_parentApplication.getName();
    }

    /**
     * @see com.melsaro.topaz.webcore.framework.SiteMapItem#getMouseOverTitle()
     */
    public String getMouseOverTitle() {
        return getName();
    }

    /**
     * @see com.melsaro.topaz.webcore.framework.SiteMapItem#getMenu(javax.servlet.http.HttpSession)
     */
    public Menu getMenu(HttpSession session) {
        return m_parentApplication.getMenu(session);
    }

    /**
     * @see com.melsaro.topaz.webcore.framework.SiteMapItem#getMouseOnNameClick()
     */
    public String getMouseOnNameClick() {
        // The id is placed between single quotes, e.g. id "alerts" gives
        // top.applicationsFramework.loadApplication('alerts').
        return "top.applicationsFramework.loadApplication('"
                + m_parentApplication.getId() + "')";
    }

    /**
     * @see com.melsaro.topaz.webcore.framework.SiteMapItem#getResource()
     */
    public ResourceBundle getResource() {
        return m_parentApplication.getResource();
    }

    /**
     * @see com.melsaro.topaz.webcore.framework.SiteMapItem#getId()
     */
    public String getId() {
        return m_parentApplication.getId();
    }


    /**
     * @see com.melsaro.topaz.webcore.framework.SiteMapItem#getRelatedApplication()
     */
    public Application getRelatedApplication() {
        return m_parentApplication;
    }
}
