/*
 * Builds an application's settings from its XML definition and loads its resource bundle, trying a
 * flavor-specific bundle before the plain one. Display text and image paths come from that bundle
 * under keys built from the application id. The menu is built lazily from an XML file named after
 * the id, cached as a tree on the instance and as a Menu in each HTTP session. Applications order
 * themselves by their order value, which is what sorting an application set relies on. Subclasses
 * supply visibility and run permission, and can replace the menu filter, the menu tree source or
 * the menu update step.
 */
package com.melsaro.topaz.webinfra.application;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.widgets.menu.DefaultMenuFilter;
import com.melsaro.topaz.webinfra.widgets.menu.Menu;
import com.melsaro.topaz.webinfra.widgets.menu.MenuFilter;
import com.melsaro.topaz.webinfra.widgets.menu.MenuTree;
import com.melsaro.topaz.webinfra.widgets.menu.MenuTreeModel;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Abstract class showing common functionality of application. Application is a part (section) of Topaz server that
 * can be used separately by end users.
 */
public abstract class ApplicationBase implements Application,Comparable {
    /**
     * Session param name - used to create unique name for each application instance saved in session.
     */

    private final static String SESSION_MENU_OBJECT = "session_app_menu_obj";
    /**
     * Application id
     */
    private String m_ID;
    private String m_resourceName;
    /**
     * On click property of application
     */
    private String m_onClick;

    private String m_flavor;

    /**
     * order of this application compared to other application in ApplicationSet
     */
    private int m_order=1;
    /**
     * Resource used by application
     */
    private ResourceBundle m_resource;

    protected static Log CAT = LogFactory.getEasyLog(ApplicationBase.class);

    /**
     * Array of custom reports components deployed under application.
     */
    protected CRMComponent[] m_crmComps;

    /**
     * Menu tree for this application.
     */
    protected MenuTreeModel m_menuTree;

    /**
     * Types of controlled reporting that should be used (e.g. noc, trend, std, link).
     */
    protected String[] m_useCustomReports;


    /**
     * List of session attribs to transfer from desktop session to temporary session used to run custom reports.
     */
    protected String[] m_sessionAttribsTransfer;

    /**
     * Read from the hideMenu attribute; Boolean.valueOf yields true only for "true" in any letter
     * case, so a missing attribute leaves the menu shown.
     */
    protected boolean m_hideMenu = false;

    public ApplicationBase() {
    }

    public void initFromXML(Element appDef, String topazFlavorName){
        // The resource name must be set before the bundle lookup below, which builds the bundle
        // name from it.
        String resName = appDef.getAttribute("resourceBaseName");
        setResourceName(resName);

        // DOM returns an empty string for a missing attribute, and parseInt then throws
        // NumberFormatException, so order is required in every definition.
        setOrder(Integer.parseInt(appDef.getAttribute("order")));

        setApplicationRunClick(appDef.getAttribute("runApplicationClick"));

        setId(appDef.getAttribute("id"));
        String [] useCustomRepTypes = EnhString.split(appDef.getAttribute("useCustomReports"),",");
        setUseCustomReports(useCustomRepTypes);
        setHideMenu(Boolean.valueOf(appDef.getAttribute("hideMenu")));

        // With base name "Apps" and flavor "X" the bundle "Apps_X" is tried first, then "Apps"; an
        // exception from the second lookup propagates to the caller.
        try { // try to load with flavor first
            m_resource = ResourceBundle.getBundle(m_resourceName+"_"+topazFlavorName, Locale.getDefault());
        } catch (Exception e) { // then without flavor - default application resource
            m_resource = ResourceBundle.getBundle(m_resourceName , Locale.getDefault());
        }
        setTopazFlavor(topazFlavorName);
        Element CRMComps = XMLUtil.getFirstElementByTagName(appDef,"CRMcomponents");
        initCRMs(CRMComps);

        String sessionAttribs = appDef.getAttribute("transSessionAttribs");
        // When the attribute is absent or empty the field keeps its previous value, null for a new
        // instance, and getSessionAttribsToTransfer returns that.
        if(sessionAttribs!=null && sessionAttribs.length()>0){
            m_sessionAttribsTransfer = EnhString.split(sessionAttribs,",");
        }
    }

    protected void initCRMs(Element CRMComps) {
        // With no CRMcomponents element the array is left unset, so getCRMComponents returns null
        // rather than an empty array.
        if(CRMComps!=null) {
            // getElementsByTagName matches component elements at any depth below CRMcomponents, in
            // document order.
            NodeList crms = CRMComps.getElementsByTagName("component");
            int len = crms.getLength();
            m_crmComps = new CRMComponent[len];
            for (int i = 0; i < len; i++) {
                Element component = (Element)crms.item(i);
                m_crmComps[i] = new CRMComponent(component);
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
        // Each resource getter below builds its key from the id; for id "reports" this one reads
        // "application.reports.name".
        return m_resource.getString("application."+m_ID+".name");
    }

    public String getResourceName() {
        return m_resourceName;
    }

    public String getApplicationRunClick() {
        return m_onClick;
    }

    public void setApplicationRunClick(String appRunClick) {
        m_onClick = appRunClick;
    }

    public void setResourceName(String resName) {
        m_resourceName = resName;
    }
    public void setResource(ResourceBundle res) {
        m_resource = res;
    }
    public ResourceBundle getResource() {
        return m_resource;
    }

    public String getBasicImagePath() {
        return m_resource.getString("application."+m_ID+".image.basic");
    }

    public String getMouseOverImagePath() {
        return m_resource.getString("application."+m_ID+".image.mouseover");
    }

    public String getMouseDownImagePath() {
        return m_resource.getString("application."+m_ID+".image.mousedown");
    }

    public String getPressedImagePath() {
        return m_resource.getString("application."+m_ID+".image.pressed");
    }

    public String getLabelImagePath() {
        return m_resource.getString("application."+m_ID+".image.label");
    }

    public String getOverImageString() {
        return m_resource.getString("application."+m_ID+".image.alt");
    }

    public String getApplicationNotAllowedMessage() {
        return m_resource.getString("application."+m_ID+".messages.not.allowed");
    }

    /**
     * Compares this application with another applications.
     * @param toCompare other application
     * @return comparison result(int < 0 if this applications order is smaller, 0 - equal, > 0 bigger)
     */
    public int compareTo(Object toCompare) {
        long thisApplicationOrder = this.getOrder();
        // Casts the argument, so comparing with an Application that does not extend this class
        // throws ClassCastException. With orders 2 and 5 the result is -1, so the lower order
        // sorts first.
        long otherApplicationOrder = ((ApplicationBase)toCompare).getOrder();

        if (thisApplicationOrder > otherApplicationOrder)
            return 1;
        else if (thisApplicationOrder < otherApplicationOrder)
            return -1;
        else
            return 0;
    }

    public void setOrder(int order) {
        m_order = order;
    }

    public String getMenuFileName() {
        // The file is looked up under topaz.home/xml/menu by createMenuTree; id "reports" gives
        // "reports.xml".
        return m_ID+".xml";
    }

    public String getTopazFlavor() {
        return m_flavor;
    }

    public void setTopazFlavor(String flavor) {
        m_flavor = flavor;
    }

    /**
     * Does nothing here; subclasses override it to refresh per-user menu state in the session
     * before the menu is rendered.
     */
    public void updateMenu(HttpSession session, int userId, int activeCustomerId) {
    }

    public Menu getMenu(HttpSession session) {
        // The key is the prefix plus the id, so each application has one cached menu per session.
        String objId = SESSION_MENU_OBJECT+getId();
        Menu menu = (Menu) (session.getAttribute(objId));
        if (menu == null) {
            synchronized (ApplicationBase.this) {
                if (menu == null) { // thread protection
                    menu = createMenu();
                    // A null menu is not stored, so an application without a menu file goes
                    // through createMenu again on each call.
                    if(menu!=null)
                        session.setAttribute(objId,menu);
                }
            }
        }
        return menu;
    }

    public Menu createMenu(){
        // The tree is parsed once and kept on the instance, but each call builds a new Menu with a
        // fresh filter around it. If no tree was found the field stays null, so the file check
        // repeats on the next call.
        if(m_menuTree==null)
            m_menuTree = createMenuTree();

        //if menu not support by this application return null;
        Menu mnu  = null;
        if(m_menuTree!=null){
            mnu = new Menu(createMenuFilter(),m_menuTree);
        }
        return mnu;
    }

    protected MenuFilter createMenuFilter() {
        // Subclasses can override this to change which menu entries are shown.
        return new DefaultMenuFilter();
    }

    protected MenuTreeModel createMenuTree() {
        // Reads the topaz.home system property; returning null for a missing file is how an
        // application declares it has no menu.
        String path = System.getProperty("topaz.home")+"/xml/menu/"+getMenuFileName();
        File f = new File(path);
        if(!f.exists())
            return null;
        Document treeDoc = XMLUtil.parseXMLFile(path);

        MenuTree tree = new MenuTree();
        tree.parseFromXML(treeDoc);

        return tree;
    }


    public CRMComponent[] getCRMComponents() {
        return m_crmComps;
    }

    /**
     * Sets application controlled reports types.
     * @param useCustomReportTypes controlled reports types
     */
    protected void setUseCustomReports(String [] useCustomReportTypes){
        // Sets the array that isUseCustomReports scans.
        m_useCustomReports = useCustomReportTypes;
    }

    public boolean isUseCustomReports(String crType){
        // Matching is exact and case-sensitive against the types split from the useCustomReports
        // attribute; "noc" matches only the entry "noc".
        for(int i=0;i<m_useCustomReports.length;i++){
            if(crType.equals(m_useCustomReports[i]))
                return true;
        }

        return false;
    }
    public void setHideMenu(boolean hideMenu){
        m_hideMenu = hideMenu;
    }
    public boolean isHideMenu(){
        return m_hideMenu;
    }

    public String[] getSessionAttribsToTransfer(){
        return m_sessionAttribsTransfer;
    }

    public String toHTML(){
        // Builds a diagnostic HTML table of the configured values, checking the noc, trend, std
        // and link report types through isUseCustomReports.
        StringBuffer buf = new StringBuffer();
        buf.append("<table>").
            append("<tr><td><b>Application id</b>=").append(getId()).append("</td></tr>").
            append("<tr><td><b>Application name</b>=").append(getName()).append("</td></tr>").
            append("<tr><td><b>Application menu file name</b>=").append(getMenuFileName()).append("</td></tr>").
            append("<tr><td><b>Application resource name</b>=").append(getResourceName()).append("</td></tr>").
            append("<tr><td>Application session attributes to transfer=").append(getSessionAttribsToTransfer()).append("</td></tr>").
            append("<tr><td>This application uses NOC reports=").append(isUseCustomReports("noc")).append("</td></tr>").
            append("<tr><td>This application uses TREND reports=").append(isUseCustomReports("trend")).append("</td></tr>").
            append("<tr><td>This application uses STANDARD (general Custom Reports) reports=").append(isUseCustomReports("std")).append("</td></tr>").
            append("<tr><td>This application uses LINK reports=").append(isUseCustomReports("link")).append("</td></tr>").
            append("</table>");

        return buf.toString();
    }
}
