package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.Menu;
import com.melsaro.topaz.webinfra.widgets.menu.MenuTreeModel;
import com.melsaro.topaz.webinfra.widgets.menu.VisibilityFilter;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Applications interface defining the application facade which is used in site list
 * drawing and in other places.<br>
 * Each application should implement this interface in order to be part of the applications system.
 */
public interface Application extends Comparable{

    /**
     * Set application id (Ex: "vtp" for App Let)
     */
    public void setId(String id);

    /**
     * Init the class from xml representation.
     * @cbb the class will select the strings associated to itself out of the whole a strings
     * in the XML element representation.
     * @param appConf XML configuration for current app.
     */
    public void initFromXML(Element appConf, String topazFlavorName)throws Exception;

    /**
     * Set the application name for getting resource bundle
     * @param resName Resource name
     */
    public void setResourceName(String resName);

    /**
     * Set the menu class in the session
     * @param menu
     * @param session
     */
    public void setMenu(Menu menu, HttpSession session);

    /**
     * @return OnClick JavaScript function for creating link (button,hyperlink  ...) in order to run
     * the application.
     */
    public String getApplicationRunClick();

    /**
     * Set onClick action for the application
     * @param appRunClick Function name to call on OnClick event for default link for running application
     */
    public void setApplicationRunClick(String appRunClick);
    
    /**
     * Set the resource object for the application
     * @param resource ResourceBundle object holding the localized strings
     */
    public void setResource(ResourceBundle resource);

    /**
     * Set the application order (for listing in menu and Site Let)
     * @param order
     */
    public void setOrder(int order);

    /**
     * Returns application id
     * @return Application ID (Ex: "bsm")
     */
    public String getId();

    /**
     * Returns application description (Ex: "Business Service Management")
     * @return Application description
     */
    public String getName();

    /**
     * Return resource name for getting resource bundle
     * @return Resource name
     */
    public String getResourceName();

    /**
     * Returns the application order
     * @return application order as int
     */
    public int getOrder();

    /**
     * Returns the application resource
     * @return Application resource instance (java.util.ResourceBundle)
     */
    public ResourceBundle getResource();

    /**
     * Get the label image path for this application
     * @return Image path
     */
    public String getLabelImagePath();

    /**
     * Return XML menu file name for current application
     * @return XML menu file name WITHOUT directory (Ex: "app1_menu_xyz")
     */
    public String getMenuFileName();

    /**
     * @return The main URL of the application
     */
    public String getApplicationURL();

    /**
     * @return the url that is used for traversing the application view bypassing the login
     * if it is possible by the application. if it is not possible the URL of the appliction itself should return
     */
    public String getViewTraverseURL();

    /**
     * @return server path-used by customers in order to access the application
     */
    public String getApplicationDisplayURL();

    /**
     * @param url application url
     */
    public void setApplicationURL(String url);

    /**
     * Get a message which is displayed to the user that he should be denied access
     * if he tries to run the appplication.
     * @return localized message as String
     */
    public String getApplicationNotAllowedMessage();

    /**
     * Return a menu object for the application.
     * @return Menu Menu object with read XML menu file
     */
    public Menu getMenu(HttpSession session);

    /**
     * Create menu object for application
     * @return Menu object
     */
    public Menu createMenu();
    
    /**
     * Update the menu object in the session
     */
     void updateMenu(HttpSession session, int userId, int activeCustomer);

    /**
     * Returns the custom reports XML component which are contained in the application.
     * @return array of CRMComponent which are existed in the system.
     */
    public CRMComponent[] getCRMComponents();

    /**
     * Returns whether application uses customer reports of certain type
     * @param crType CustomReports type name
     * @return true or false according to repository type attributes in app menu configuration
     */
    public boolean isUseCustomReports(String crType);

    /**
     * Return array of attribute names which should be transfered from ApplicationsPage to
     * the application URL (using this information).
     * @return array of String representing attribute names as session attributes in request
     */
    public String[] getSessionAttribsToTransfer();

    /**
     * Get all application properties of UI purposes as example to show in DOM object tree panel
     * @return The HTML part for displaying details about application
     */
    public String toHTML();
    
    /**
     *  Returns the new  group name 
     *  @return group name
     */
    public String getCenterGroupName();

    /**
     * Returns the {@link LicenseInfo} object associated to the app defined
     */
    public LicenseInfo getLicenseInfo();
    /**
     * Returns the {@link ContextInfo} object associated to the app defined
     */
    public ContextInfo getContextInfo();

    /**
     *   Returns the application center that this application is installed in
     */
    public ApplicationsCenter getCenter();
    
    /**
     * Used for providing admin traverse functionality.
     * @return Returns the admin Let info required for allowing cp to present and traverse this object
     */
    public AdminLetInfo getAdminLetInfo();
    /**
     * set the application center
     * @param center
     */
    public void setCenter(ApplicationsCenter center);

    /*
     * Returns the menu tree model
     * @return a complex object represeting the menu structure used in creation of menu object
     */
    public MenuTreeModel getMenuTreeModel();

    /**
     * @return the URL used to ping the server in order to keep the session alive
     */
    public String getPingerURL();

    /**
     * @return true if the application with this id is running on a remote server and cannot be acccessed locally
     */
    public boolean isRemote();

    /**
     * @return true if this application needs to hide the date/time control in the header.
     */
    public boolean isClockDisabled();

    /**
     * This method is called by the framework whenever one of the UI interface tabs is accessed.
     * Application can override this method in order to perform some action (initiate session data etc.)
     */
    public void initSession(HttpSession session, HttpServletRequest request);

    /**
     * @return the site map item giving a tree represntation of this application.
     */
    public SiteMapItem getSiteMapItem();

    /**
     * @return the application context ID for the help context.
     */
    public String getHelpContextId();

    /**
     * Application can override this method.
     * @return the default filter used to determine the menu item's visibility
     */
    public VisibilityFilter getMenuVisibilityFilter(Menu menuObject, SessionUserData us, HttpSession session);

    /**
     * Application can override this method.
     * will remove stored menu visibility filter from session
     */
    public void clearMenuVisibilityFilter(HttpSession session);

    /**
     * @return the application context used for the repositories
     */
    ApplicationContextForRepositories getApplicationContextForRepositories();

    /**
     * @return the sub application contexts used for the repositories
     */
    ApplicationContextForRepositories[] getApplicationSubContextsForRepositories();

    /**
     * Called when the selected customer changes.
     * Application can override this method.
     * @param session
     */
    public void onCustomerChange(HttpSession session);

    /**
     * This method is used to return the page URL to be loaded when the application menu is empty.
     * @param session
     * @return The URL string of the requested page
     */
    public String getEmptyMenuPageURL(HttpSession session);
}
