package com.melsaro.topaz.webcore.framework;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogConfigurationException;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.utils.DependenciesMenuFilter;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.Menu;
import com.melsaro.topaz.webinfra.widgets.menu.MenuFilter;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFactory;
import com.melsaro.topaz.webinfra.widgets.menu.MenuTree;
import com.melsaro.topaz.webinfra.widgets.menu.MenuTreeModel;
import com.melsaro.topaz.webinfra.widgets.menu.RootTabMenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.TabBarMenu;
import com.melsaro.topaz.webinfra.widgets.menu.VisibilityFilter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class holds all the data which is needed for each application
 * in the system (app directory context info).
 */
public class ApplicationBase implements Application{

	private String m_ID;

	private String m_resourceName;

	private String m_appServlet;

	private String m_onClick;

	private int m_order = 1;

	private ResourceBundle m_resource;

	private String m_centerGroupName;
	
	private LicenseInfo m_licenseInfo;
	
	private ContextInfo m_contextInfo;
	
	private AdminLetInfo m_adminLetInfo = null;
	protected static Log CAT = LogFactory.getEasyLog(ApplicationBase.class); 
	protected CRMComponent[] m_crmComps;
	
	private String m_helpContextId = null;

    protected MenuTreeModel m_menuTree;

    protected String[] m_useCustomReports;

    //Attributes which are part of session and needed to be transferd from ApplicationsPage
    //to the application url
    protected String[] m_sessionAttribsTransfer;

    private SiteMapItem m_siteMapItem;

    private ApplicationsCenter m_parentCenter;
   

    private static Log LOG = LogFactory.getEasyLog(ApplicationsCenterImpl.class);

    //the url used for traversing the application view
    private String m_viewTraverseURL;

    //the url used for displaying the application
    private String m_applicationDisplayURL;


    public void onCustomerChange(HttpSession session){
        //do nothing
    }

    public String getEmptyMenuPageURL(HttpSession session) {
        return "/topaz/welcome.jsp";
    }

    /**
     * @return Returns the applicationDisplayURL.
     */
    public String getApplicationDisplayURL() {
        return m_applicationDisplayURL;
    }

    /**
     * @param applicationDisplayURL The applicationDisplayURL to set.
     */
    public void setApplicationDisplayURL(String applicationDisplayURL) {
        m_applicationDisplayURL = applicationDisplayURL;
    }

    public ApplicationBase(){
        try {
            this.m_siteMapItem = createSiteMapItem();
        } catch (LogConfigurationException e) {        
        }
    }

    public void setCenter(ApplicationsCenter parentCenter) {
        m_parentCenter = parentCenter;
    }

    public ApplicationsCenter getCenter() {
        return m_parentCenter;
    }

    public void initFromXML(Element appDef, String topazFlavorName) throws Exception{
		// Attributes that are absent come back from getAttribute as empty strings, not null;
		// Integer.parseInt on an empty "order" throws, which aborts the load.
		String resName = appDef.getAttribute("resourceBaseName");
		setResourceName(resName);
        setOrder(Integer.parseInt(appDef.getAttribute("order")));
        setApplicationURL(appDef.getAttribute("url"));
        setViewTraverseURL(appDef.getAttribute("viewTraverseURL"));

        //set the view URL:
        setApplicationDisplayURL(appDef.getAttribute("applicationDisplayURL"));
        setApplicationRunClick(appDef.getAttribute("runApplicationClick"));
        setHelpContextId(appDef.getAttribute("helpContextId"));
        // The id is set before the lookups below, because the LicenseInfo, ContextInfo and
        // AdminLet class names are built from getId().
        setId(appDef.getAttribute("id"));
        String[] useCustomRepTypes = EnhString.split(appDef.getAttribute("useCustomReports"), ",");
        setUseCustomReports(useCustomRepTypes);
		// The flavor-specific bundle is tried first, for example base "res" and flavor "x" give
		// "res_x"; if it is missing, the plain base bundle is used, and a failure there
		// propagates.
		try {
			// let' try to get flavor specific string bundle
			m_resource = ResourceBundle.getBundle(m_resourceName + "_" + topazFlavorName, Locale.getDefault());
		}
		catch (Exception ex) {
			// get the default bundle location
			m_resource = ResourceBundle.getBundle(m_resourceName, Locale.getDefault());
		}
        Element CRMComps=XMLUtil.getFirstElementByTagName(appDef, "CRMcomponents");
        initCRMs(CRMComps);
        String sessionAttribs = appDef.getAttribute("transSessionAttribs");
        // When the attribute is empty, the transfer list stays null.
        if(sessionAttribs != null && sessionAttribs.length() > 0){
            m_sessionAttribsTransfer = EnhString.split(sessionAttribs, ",");
        }
        // license information is loaded after the application id and onClick are initialized
        createLicenseInfo();
        createContextInfo();        
        createAdminLetInfo();
    }

    private void setHelpContextId(String helpContextId) {
        this.m_helpContextId = helpContextId;
    }

    private void createAdminLetInfo() throws Exception {
        // check if the extending application is providing his own AdminLet
        String adminLetClassName = "com.melsaro.topaz.webcore.framework."+getId()+"AdminLet";
        try {                                   
            // Only ClassNotFoundException is absorbed; other reflection failures propagate out of
            // initFromXML.
            this.m_adminLetInfo = (AdminLetInfo)Class.forName(adminLetClassName).newInstance();            
        }catch (ClassNotFoundException e) {
            if(CAT.isDebugEnabled()) CAT.debug("No com.melsaro.topaz.webcore.framework."+getId()+"AdminLet class found for application:"+getId());
            this.m_adminLetInfo = null;
        }        
    }

    private void createContextInfo() {
        String contextClassName = "com.melsaro.topaz.webcore.framework."+getId()+"ContextInfo";
        try {
            m_contextInfo = (ContextInfo)Class.forName(contextClassName).newInstance();
        }catch (ClassNotFoundException e){             
            LOG.debug("no context info found for "+ getId() + ", going to create a default one");
            m_contextInfo = new DefaultContextInfo();                           
        }
        catch (Throwable e) {
            LOG.error("failed to create ContextInfo class for application " + getId() + " contextClassName",e);
            m_contextInfo = new DefaultContextInfo();
        }
    }

    private void createLicenseInfo() throws Exception {
        String licClassName = "com.melsaro.topaz.webcore.framework."+getId()+"LicenseInfo";
        try {
            m_licenseInfo=(LicenseInfo) Class.forName(licClassName).newInstance();     
        }
        catch(Exception e){
            CAT.error("Failed to deploy application."+
                    "No license info class found for application:"+getId(),e);
            //re-throw the exception - in order to prevent any other action from being executed without 
            //application license data.
            throw e;
        }
    }

    public String getApplicationRunClick() {
        return m_onClick;
    }

    public void setApplicationRunClick(String appRunClick) {
        m_onClick = appRunClick;
    }

    public void setApplicationURL(String attribute) {
        m_appServlet = attribute;
    }

    public String getApplicationURL() {
        return m_appServlet;
    }

    /**
     * @return Returns the viewTraverseURL.
     */
    public String getViewTraverseURL() {
        return m_viewTraverseURL;
    }

    /**
     * @param viewTraverseURL The viewTraverseURL to set.
     */
    public void setViewTraverseURL(String viewTraverseURL) {
        m_viewTraverseURL = viewTraverseURL;
    }

    protected void initCRMs(Element CRMComps ){
        if (CRMComps!=null){
        NodeList crms=CRMComps.getElementsByTagName("component");
        int len=crms.getLength();

        // The array is allocated only when a CRMcomponents element exists; otherwise
        // getCRMComponents returns null.
        m_crmComps= new CRMComponent[len];

        for (int i=0; i < len; i++){
            Element component=(Element) crms.item(i);
            // Any CRMComponent constructor failure propagates out of initFromXML.
            m_crmComps[i]= new CRMComponent(component);//should throw an error if sth is wrong
        }
    }
}

    public String getId() {
        return m_ID;
    }

    public void setId(String id) {
        m_ID = id;
    }

    public int getOrder() {
        return m_order;
    }

    public String getName() {
        // This throws MissingResourceException when the key "application.<id>.name" is absent from
        // the bundle.
        return m_resource.getString("application." + m_ID + ".name");
    }

	/**
	 * Return resource name for getting resource bundle
	 */
	public String getResourceName() {
		return m_resourceName;
	}

	public void setResourceName(String resName) {
		m_resourceName = resName;
	}

    public void setMenu(Menu menu, HttpSession session) {
        String objId = SESSION_MENU_OBJECT + getId();
        session.setAttribute(objId, menu);
    }
	
	public void setResource(ResourceBundle res) {
		m_resource = res;
	}

	public ResourceBundle getResource() {
		return m_resource;
	}

	public String getLabelImagePath() {
		return m_resource.getString("application."+m_ID+".image.label");
	}

	public String getApplicationNotAllowedMessage() {
		return m_resource.getString("application."+m_ID+".messages.not.allowed");
	}

	public int compareTo(Object toCompare) {
        long thisApplicationOrder = this.getOrder();
        // The cast requires the other object to be an ApplicationBase; items with equal order
        // compare as 0, so their relative order after sorting depends on the sort used.
        long otherApplicationOrder = ((ApplicationBase) toCompare).getOrder();
        if (thisApplicationOrder > otherApplicationOrder) {
            return 1;
        } else if (thisApplicationOrder < otherApplicationOrder) {
            return -1;
        } else {
            return 0;
        }
    }

	public void setOrder(int order) {
		m_order = order;
	}

	public String getMenuFileName() {
		return m_ID + ".xml"; 
	}
    
    /**
     * updateMenu
     * method for updating the session menu object but doing nothing in this class.
     */
    public void updateMenu(HttpSession session, int userId, int activeCustomer) {
    }
    
    /**
     * Creates or pulls existing HTML menu in session.
     */
    public Menu getMenu(HttpSession session) {
        String objId = SESSION_MENU_OBJECT + getId();
        Menu menu = (Menu) session.getAttribute(objId);

        // A menu is rebuilt when the session has none, or when the shared tree is still unset; in
        // the second case even a cached session menu is replaced.
        if (menu == null || m_menuTree == null) {
            synchronized (this) {
                // The check is repeated under the lock on this application, but menu is a local
                // read from one session, so the lock only serialises createMenu calls; it does not
                // stop two sessions from each building their own Menu.
                if (menu == null || m_menuTree == null) {//re-check for thread safe
                    menu = createMenu();
                    // A null menu, when no menu file exists, is never stored, so every later call
                    // tries again to build it.
                    if (menu != null) {
                        session.setAttribute(objId, menu);
                    }
                }
            }
        }
        return menu;
    }

    //create the Menu object
    public Menu createMenu() {
        //first create the MenuTree
        if (m_menuTree == null) {
            m_menuTree = createMenuTree();
        }

        //now create the menu from the tree
        Menu menu = null;
        if (m_menuTree != null) {
            if (m_menuTree.getRoot() != null && m_menuTree.getRoot() instanceof RootTabMenuItem) {
                menu = new TabBarMenu(createMenuFilter(), m_menuTree);
            } else {
                menu = new Menu(createMenuFilter(), m_menuTree);
            }
        }
        return menu;
    }

    protected MenuFilter createMenuFilter() {
        return new DependenciesMenuFilter(); //returns the dependency menu filter by default
    }


    //create the menu tree model from the application menu file, or null if the file doesn't exist
    protected MenuTreeModel createMenuTree() {
        // An id of "bsm" gives the path APPLC_DIR_PATH/menu/bsm.xml.
        String path = ApplicationsFramework.APPLC_DIR_PATH + "/menu/" + getMenuFileName();
        File f = new File(path);
        // A missing main menu file means no tree, and sub-menu merge files are not read either.
        if (!f.exists()) {
            return null;
        }
        Document treeDoc = XMLUtil.parseXMLFile(path);
        
        MenuTree tree = new MenuTree();

        tree.parseFromXML(treeDoc);        

        // Load application sub menu file in order to merge with the main application menu tree
        File appMenuMergeDir = new File(ApplicationsFramework.APPLC_DIR_PATH + "/menu/" + getId());
        if (appMenuMergeDir.exists() && appMenuMergeDir.isDirectory()) {
            File[] list = appMenuMergeDir.listFiles(
                new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // The match ignores case, so a file such as ITEMS.XML is also merged.
                        if (name.toLowerCase().endsWith(".xml")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            );

            // Files are merged in the order listFiles returns them, which has no defined order, so
            // a sub-menu item whose parent sits in another sub-menu file may fail to find that
            // parent.
            for (int i = 0; i < list.length; i++) {
                File file = list[i];
                Document fileDoc = XMLUtil.parseXMLFile(file.getPath());

                LOG.debug("Processing sub application menu file " + file.getPath());

                if (fileDoc != null) {
                    mergeSubApps(fileDoc, tree);
                }
                else {
                    LOG.error("failed to add items from menu xml:" + file.getPath());
                }
            }
        }
        return tree;
    }

    private void mergeSubApps(Document fileDoc, MenuTree tree) {
        // The call is made only for its side effect of creating a root when the tree has none, so
        // that parents can be looked up.
        tree.getRoot(); //in case that no 'root' exists then we will create one.

        NodeList items = fileDoc.getDocumentElement().getChildNodes();
        int count = items.getLength();
        for (int i = 0; i < count; i++) {
            Node node = items.item(i);
            // Text and comment nodes between elements are skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) node;
                MenuItem item = MenuItemFactory.createMenuItem(elem);
                if (item != null) {
                    item.parseFromXML(elem);

                    //process parentID attribute (for the item)
                    String parentID = null;
                    if (elem.hasAttribute("parentID")) {
                        parentID = elem.getAttribute("parentID");

                        //look for existence of parent in the tree
                        LOG.debug("Parent ID attribute=" + parentID);    
                        // Only items already in the tree, from the main file or from earlier
                        // merges, can serve as parents; items without a found parent are logged
                        // and dropped.
                        MenuItem parentItem = tree.getMenuItemByID(parentID);
                        if (parentItem != null) {
                            //got parent 
                            LOG.debug("add item=" + item.getID()+" to parent=" + parentItem.getID());    

                            parentItem.addChild(item);
                            // The item is registered in the tree's id map so that later items can
                            // use it as their parent.
                            tree.mapItem(item, true);
                        }
                        else {
                            LOG.error("Could not merge sub application menu since parent Item could not be found by parentID=" + parentID);    
                        }
                    }
                    else {
                        LOG.error("Could not merge sub application menu since parentID attribute is missing.");    
                    }
                }
            }
        }
    }
   
    public CRMComponent[] getCRMComponents(){
        return m_crmComps;
    }

    protected void setUseCustomReports(String[] useCustomReportTypes){
        this.m_useCustomReports = useCustomReportTypes;
    }

    public boolean isUseCustomReports(String crType) {
        // A null or empty crType attribute still yields an array from split, so a miss here
        // returns false.
        for (int i = 0; i < m_useCustomReports.length; i++) {
            if (crType.equals(m_useCustomReports[i])) {
                return true;      
            }
        }
        return false;
    }

    public String[] getSessionAttribsToTransfer(){
        return m_sessionAttribsTransfer;
    }

    public String toHTML(){
        StringBuffer buf = new StringBuffer();
        buf.append("<table>")
            .append("<tr><td><b>Application id</b>=").append(getId()).append("</td></tr>")
            .append("<tr><td><b>Application name</b>=").append(getName()).append("</td></tr>")
            .append("<tr><td><b>Application menu file name</b>=").append(getMenuFileName()).append("</td></tr>")
            .append("<tr><td><b>Application resource name</b>=").append(getResourceName()).append("</td></tr>")
            .append("<tr><td>Application session attributes to transfer=").append(getSessionAttribsToTransfer()).append("</td></tr>")
            .append("<tr><td>This application uses NOC reports=").append(isUseCustomReports("noc")).append("</td></tr>")
            .append("<tr><td>This application uses TREND reports=").append(isUseCustomReports("trend")).append("</td></tr>")
            .append("<tr><td>This application uses STANDARD (general Custom Reports) reports=").append(isUseCustomReports("std")).append("</td></tr>")
            .append("<tr><td>This application uses LINK reports=").append(isUseCustomReports("link")).append("</td></tr>")
            .append("</table>");
        return buf.toString();
    }

    public String getCenterGroupName() {
        return m_centerGroupName;
    }
    public void setCenterGroupName(String centerGroupName) {
       m_centerGroupName = centerGroupName;
    }
    public LicenseInfo getLicenseInfo(){
        return m_licenseInfo;
    }
    public ContextInfo getContextInfo(){
        return this.m_contextInfo;
    }

    public void setLicenseInfo(LicenseInfo licenseInfo) {
        m_licenseInfo = licenseInfo;
    }
    public AdminLetInfo getAdminLetInfo(){
        return this.m_adminLetInfo;
    }
    public void setAdminInfo(AdminLetInfo adminLetInfo){
        this.m_adminLetInfo = adminLetInfo;
    }    
    /**
     * @see com.melsaro.topaz.webcore.framework.Application#getMenuTreeModel()
     */
    public synchronized MenuTreeModel getMenuTreeModel() {
        if(m_menuTree == null) {
        //in case the menu wasnt created then create the tree itself
            this.m_menuTree = createMenuTree();
        }
        return this.m_menuTree;
    }

    /**
     * this is the url that is used to ping the server in order to keep the session alive
     */
    public String getPingerURL() {
        return PING_TO_SERVER_URL;
    }
    
    /**
     * @return true if the application with this id is running on a remote server and cannot be acccessed locally
     */    
    public boolean isRemote() {
        return false;
    }

    public boolean isClockDisabled() {
        return false;
    }

    /**
     * This method is called by the framework whenever one of the UI interface tabs is accessed.
     * Application can override this method in order to perform some action (initiate session data etc.)
     */
    public void initSession(HttpSession session, HttpServletRequest request) {
       
    }


    /*
     * Returns the site map item giving a tree represntation of this application.
     */
    public SiteMapItem getSiteMapItem() {
        return this.m_siteMapItem;
    }
    public SiteMapItem createSiteMapItem() {
        return new SiteMapItemImpl(this);
    }
    public String getHelpContextId() {
        // Absent XML attributes arrive as empty strings, not null, so after initFromXML the id
        // fallback applies only when the setter was never called.
        if(m_helpContextId == null) {//if no help context id for the application is configured
            //use the app id
            return this.m_ID;
        }else{//if the help context if was configured use it
            return this.m_helpContextId;
        }
    }

    private static final String SESSION_MENU_OBJECT = "session_appfr_menu_obj";
    private static final String SESSION_MENU_VISIBILITY_FILTER_OBJECT = "webcore_menu_visibility_filter";
    public static final String PING_TO_SERVER_URL = "/framework/Ping.jsp";


    public VisibilityFilter getMenuVisibilityFilter(Menu menuObject, SessionUserData us, HttpSession session) {
        String sessionAttName = SESSION_MENU_VISIBILITY_FILTER_OBJECT + getId();
        // The filter is cached per application in the session and is built only once until
        // clearMenuVisibilityFilter removes it.
        if (session.getAttribute(sessionAttName) == null) {
            LOG.debug("menu visibility filter wasn't found in session, going to build it for application:"+getId());
            VisibilityFilter filter = VisibilityFilter.getFilter(menuObject,us,session);
            session.setAttribute(sessionAttName, filter);
            return filter;
        }
        else {
            LOG.debug("found menu visibility filter for application:"+getId());
            return (VisibilityFilter)session.getAttribute(sessionAttName);
        }
    }

    /**
     * Application can override this method.
     * will remove stored menu visibility filter from session
     */
    public void clearMenuVisibilityFilter(HttpSession session)
    {
        String sessionAttName = SESSION_MENU_VISIBILITY_FILTER_OBJECT + getId();
        // Setting a session attribute to null removes it, which forces a rebuild on the next
        // lookup.
        session.setAttribute(sessionAttName, null);
    }

    /**
     * @return null by default
     */
    public ApplicationContextForRepositories getApplicationContextForRepositories() {
        return null;
    }

    public ApplicationContextForRepositories[] getApplicationSubContextsForRepositories() {
        // An empty array is returned, never null, so callers can loop over it without a check.
        return new ApplicationContextForRepositories[]{};
    }
}
