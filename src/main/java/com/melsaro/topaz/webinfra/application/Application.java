package com.melsaro.topaz.webinfra.application;

import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.Menu;

import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Defines the basic Application interface.
 * Application is a part (section) of Topaz server that can be run by end user.
 * <p>
 * The Application instances are owned by the <tt>ApplicationSet</tt> instance.
 *
 * @see com.melsaro.topaz.webinfra.application.ApplicationSet
 */

public interface Application {

    /**
     * Sets the id that ApplicationBase uses to build every resource key ("application."+id+"...")
     * and the menu file name.
     */
    public void setId(String id);

    /**
     * Reads the application settings from its definition element; topazFlavorName selects a
     * flavored resource bundle when one exists.
     */
    public void initFromXML(Element appDef, String topazFlavorName);

    public void setResourceName(String resName);

    public void setResource(ResourceBundle res);

    /**
     * Lower order values sort earlier in ApplicationSet.getApplications() and so are tried first
     * when picking a default application.
     */
    public void setOrder(int order);

    public String getId();

    /**
     * Resolved from the resource bundle, so the resource must be set before this is called.
     */
    public String getName();

    public String getResourceName();

    public int getOrder();

    public ResourceBundle getResource();

    public String getBasicImagePath();

    public String getMouseOverImagePath();

    public String getMouseDownImagePath();

    public String getPressedImagePath();

    public String getLabelImagePath();

    public String getOverImageString();

    /**
     * In ApplicationBase this is the id plus ".xml", e.g. id "admin" gives "admin.xml".
     */
    public String getMenuFileName();

    /**
     * Returns <tt>true</tt> if this button is visible.
     * @param user user requesting applications.
     * @return <tt>true</tt> if this button is visible
     */
    public boolean isVisible(SessionUserData user);

    /**
     * Returns <tt>true</tt> if user is allowed to run application.
     * @param user user requesting application.
     * @return <tt>true</tt> if user is allowed to run application.
     */
    public boolean isAllowedToRun(SessionUserData user);

    /**
     * Client-side click handler text taken from the runApplicationClick attribute.
     */
    public String getApplicationRunClick();

    public void setApplicationRunClick(String appRunClick);

    public String getApplicationNotAllowedMessage();

    public String getTopazFlavor();

    public void setTopazFlavor(String flavor);

    /**
     * Creates a menu for this application and stores it in session so other JSPs
     * can reuse already created menu. If menu has already been created
     * for this application existing menu instance is returned.
     * @param session session that will store menu instance.
     * @return menu instance
     */
    public Menu getMenu(HttpSession session);

    /**
     * Creates new Menu instance that will be used to display menu for this application.
     * @return Menu instance that will be used to display menu for this application or null if application does
     * not support menu.
     */
    public Menu createMenu();


    /**
     * Updates the details in session that are related to menu of this Application,
     * before menu is used(generated) to display information.
     * @param session user session
     * @param userId id of the logged in user
     * @param activeCustomerId active customer id (if has been set)
     */
    public void updateMenu(HttpSession session, int userId, int activeCustomerId);

    /**
     * Returns true if application requires to hide or disable menu.
     * @return TRUE if menu should be hidden (or disabled).
     */
    public boolean isHideMenu();

    /**
     * Returns array of controlled reporting components (CRMcomponents) deployed under this application.
     */
    public CRMComponent[] getCRMComponents();

    /**
     * Returns if controlled reporting of provided type should be used
     * by custom reporting component.
     *
     * @param crType controlled reporting type
     *
     * @return if should use controlled reporting
     */
    public boolean isUseCustomReports(String crType);

    /**
     * Gets list of session attributes that need to be transferred from active session to temporary session.
     * @return session attributes or null.
     */
    public String[] getSessionAttribsToTransfer();

    /**
     * Debug dump of the application settings as an HTML table.
     */
    public String toHTML();
}
