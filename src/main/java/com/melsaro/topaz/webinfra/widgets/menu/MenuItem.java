/*
 * Holds one node of a menu tree: its id, resource key, click script, parent link, ordered children
 * and optional visibility filter, icon, help ids and user attributes. Subclasses give the XML tag
 * name and may extend initItemFromXML and configureElement. parseFromXML reads an element's
 * attributes into the item, then builds each child element through MenuItemFactory, attaches it
 * with addChild and recurses into it. toXML emits only this item's own element; callers such as
 * Menu.toXML walk the children themselves.
 */
package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* A base class for all menu items (menu, item ,etc).
* It also supports an XML parsing.
*/
public abstract class MenuItem
    implements Cloneable, Serializable  {

    /**
     * Attribute names read by initItemFromXML; ID_ATTR and NAME_ATTR are also written back by
     * configureElement.
     */
    protected static final String ID_ATTR = "id";
    protected static final String OPENED = "opened";
    protected static final String NAME_ATTR = "name";
    protected static final String FILTER_CLASS_ATTR = "filterClass";
    protected static final String BUNDLE_NAME_ATTR = "bundleName";
    protected static final String ICON_PATH = "iconPath";
    protected static final String HELP_TOPIC_ID = "helpTopicId";
    protected static final String HELP_CONTEXT_ID = "helpContextId";

    public static final String PARENT_ID_ATTR = "parentID";

    // Data
    protected String id;
    protected String keyName;
    protected String onClick;

    protected MenuItem parent;
    protected String bundleName;

    /**
     * Ordered list of child items; its order is the order in which Menu.toXML emits them.
     */
    protected ArrayList childs;

    protected Hashtable m_attributes;

    /**
     * Starts true in the constructor; when false, getMenuItemName skips the bundle lookup and
     * returns the raw key name.
     */
    private boolean checkNameInResources;
    /**
     * Null means isVisible always answers true; set directly or built from the filterClass
     * attribute.
     */
    private MenuItemFilter m_filter = null;
    private String m_iconPath = null;

    // Topic id of the help popup.
    private String m_helpTopicId = null;
    // Context id inside the help popup.
    private String m_helpContextId = null;


    private static transient Log LOG =
    LogFactory.getEasyLog(MenuItem.class);

    /**
     * Only set through the protected setTreeModel; nothing in this class assigns it.
     */
    private MenuTreeModel m_treeModel;


    public String getHelpTopicId()
    {
        return m_helpTopicId;
    }

    public void setHelpTopicId(String helpTopicId)
    {
        m_helpTopicId = helpTopicId;
    }


    public void setIconPath(String iconPath) {
        m_iconPath = iconPath;
    }

    /**
     * The "EMPTY" id is a placeholder that initItemFromXML replaces when the element carries an id
     * attribute, as items built by MenuItemFactory go through the no-argument constructor.
     */
    public MenuItem() {
        this("EMPTY");
    }

    public void setFilter(MenuItemFilter filter) {
        m_filter = filter;
    }

    public String getIconPath() {
        return m_iconPath;
    }

    /**
     * Looks up "menu.key.description." plus the key name, preferring the item's own bundle over
     * the one passed in; when the bundle or key is missing, the key text itself is returned.
     */
    public String getDescription(ResourceBundle rc)
    {
        try{

            if(bundleName != null) // if there is a special bundle - it cannot be null
                rc = ResourceBundle.getBundle(bundleName);

            return rc.getString("menu.key.description." + getKeyName());
        }catch(MissingResourceException e){
            LOG.debug("MenuItem:Could not find expected bundle for MenuItem icon=" + getKeyName() +
                    " itemBundle=" + bundleName, e);

                return "menu.key.description." + getKeyName();

        }
    }


    /**
     * For key name "reports" the lookup key is "menu.key.name.reports"; a missing item bundle or
     * missing key both fall back to returning that key text, so a name is always produced.
     */
    public String getMenuItemName(ResourceBundle rc)
    {
        if(!checkNameInResources) return getKeyName();
        String  key = "menu.key.name." + getKeyName();

        try{
            if(bundleName != null) // if there is a special bundle - it cannot be null
            {
                try {
                    rc = ResourceBundle.getBundle(bundleName);
                    LOG.debug("MenuItem:using special bundle for MenuItem=" + key +
                             " itemBundle=" + bundleName);
                }catch(MissingResourceException e){
                    LOG.error("MenuItem:Could not find expected bundle for MenuItem=" + key +
                             " itemBundle=" + bundleName, e);
                    return key;
                }
            }

            return rc.getString(key);
        }catch(MissingResourceException e){
            LOG.error("MenuItem:No resource found for key:" + key);
            return key ;
        }
    }


    public boolean isVisible(SessionUserData us, HttpSession session) {
        if (m_filter == null) {
            return true;
        }
        else return m_filter.isVisible(us, session);
    }
    public MenuItem(String id) {
        this(id,null);
    }

    /**
     * The key name starts equal to the id and the click script starts empty, so items with no name
     * attribute resolve resources by their id.
     */
    public MenuItem(String id , MenuItem parent) {
        this.id = id;

        this.parent = parent;

        childs = new ArrayList();

        keyName = id;
        onClick = "";
        checkNameInResources = true;
    }

    public String toString() {
        return getID();
    }

    public String getID() {
        return id;
    }

    /**
     * Recurses up the parent links; an item "reports" under a root "bar" yields "bar->reports".
     */
    public String getPathID()
    {
        String result = getID();

        if (parent != null)
            result = parent.getPathID() + "->" + result;

        return result;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    // Child API

    public int getChildsCount() {
        return childs.size();
    }

    public MenuItem getChildAt(int index) {
        return (MenuItem)childs.get(index);
    }

    public void setParent(MenuItem newParent) {
        parent = newParent;
    }

    public MenuItem getParent() {
        return parent;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }


    public int indexOf(MenuItem item) {
        return childs.indexOf(item);
    }

    /**
     * Items are equal when their ids are equal, so indexOf, addSetChild and removeChild(MenuItem)
     * match children by id rather than by instance.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof MenuItem) {
            MenuItem item = (MenuItem)obj;
            return getID().equals(item.getID());
        }
        else return false;
    }

    public boolean isKeepAsLastClicked() {
        return true;
    }

    /**
     * A child inherits the parent's bundle only when it has none of its own at the moment it is
     * attached.
     */
    protected void updateChildItem(MenuItem childItem) {
        childItem.setParent(this);
        if (childItem.getBundleName() == null)
            childItem.setBundleName(this.bundleName);
    }

    public void addChild(MenuItem item) {
        updateChildItem(item);
        childs.add(item);
    }

    public void addChild(MenuItem item,int index)
    throws ArrayIndexOutOfBoundsException {
        updateChildItem(item);
        childs.add(index,item);
    }

    /**
     * Replaces an existing child with the same id in its current position, otherwise appends the
     * item.
     */
    public void addSetChild(MenuItem item) {
        int index = indexOf(item);
        if (index == -1)
            addChild(item);
        else
            setChild(item,index);
    }

    public void setChild(MenuItem item,int index) {
        updateChildItem(item);
        childs.set(index,item);
    }

    public void removeChild(int index)
    throws ArrayIndexOutOfBoundsException {
        MenuItem child = (MenuItem)childs.get(index);
        removeChild(child);
    }


    /**
     * Removes the first child whose id matches, then clears the parent link of the item passed in.
     */
    public void removeChild(MenuItem item) {
        childs.remove(item);
        item.setParent(null);
    }

    public void parseFromXML(Element elem) {
        initItemFromXML(elem);
        parseChildsFromXML(elem);
    }

    /**
     * The id is read first so the key name falls back to the new id when there is no name
     * attribute.
     */
    protected void initItemFromXML(Element elem) {
        if (elem.hasAttribute(ID_ATTR))
            setID(elem.getAttribute(ID_ATTR));

        if (elem.hasAttribute(NAME_ATTR))
            setKeyName(elem.getAttribute(NAME_ATTR));
        else
            setKeyName(id);

        if (elem.hasAttribute(BUNDLE_NAME_ATTR))
            setBundleName(elem.getAttribute(BUNDLE_NAME_ATTR));

        if (elem.hasAttribute(ICON_PATH))
            setIconPath(elem.getAttribute(ICON_PATH));

        if (elem.hasAttribute(HELP_TOPIC_ID)){
            setHelpTopicId(elem.getAttribute(HELP_TOPIC_ID));
        }
        if (elem.hasAttribute(HELP_CONTEXT_ID)){
            setHelpContextId(elem.getAttribute(HELP_CONTEXT_ID));
        }

        // The filter class is created through its no-argument constructor; any failure is only
        // logged, leaving the previous filter in place.
        if (elem.hasAttribute(FILTER_CLASS_ATTR)) {
            String className = elem.getAttribute(FILTER_CLASS_ATTR);
            LOG.debug("found custom menu filter for item:" + getID() + " going to create class=" + className);
            try{
                m_filter = (MenuItemFilter)(Class.forName(className)).newInstance();
            }catch(Throwable e){
                LOG.error("failed to create menu filter class" + className);
            }
        }
    }

    public String getHelpContextId() {
        return m_helpContextId;

    }

    public void setHelpContextId(String helpContextId) {
        m_helpContextId = helpContextId;

    }

    /**
     * Non-element nodes such as text and comments are skipped; elements the factory cannot build
     * are dropped with their whole subtree.
     */
    protected void parseChildsFromXML(Element e) {
        NodeList l = e.getChildNodes();
        int count = l.getLength();
        for(int i=0;i<count;i++) {
            Node node = l.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element)node;
                MenuItem item = MenuItemFactory.createMenuItem(elem);
                if (item != null) {
                    // Attaching before parsing means the child's bundle is still null here and
                    // takes the parent's value, which the child's own bundleName attribute then
                    // overrides.
                    addChild(item);
                    item.parseFromXML(elem);
                }
            }
        }
    }

    // XML Generation API

    protected abstract String getTagName();

    /**
     * The name attribute is written only when it differs from the id, matching the fallback in
     * initItemFromXML when the element is read again.
     */
    protected void configureElement(Element elem) {
        elem.setAttribute(ID_ATTR,id);
        if (!id.equals(keyName))
            elem.setAttribute(NAME_ATTR,keyName);
    }

    public Element toXML(Document doc) {
        // Create the element
        Element elem = doc.createElement(getTagName());
        configureElement(elem);
        return elem;
    }

    public Object clone()
    throws CloneNotSupportedException {
        // A shallow copy: the children list is duplicated but holds the same child objects, and
        // the parent link and attribute table are shared with the original.
        MenuItem item = (MenuItem)super.clone();
        item.childs = (ArrayList)childs.clone();
        return item;
    }

    public MenuTreeModel getTreeModel() {
        return m_treeModel;
    }

    protected void setTreeModel(MenuTreeModel tree) {
        m_treeModel = tree;
    }

    public boolean isCheckNameInResources() {
        return checkNameInResources;
    }
    public void setCheckNameInResources(boolean checkNameInRes) {
        this.checkNameInResources = checkNameInRes;
    }

    /**
     * Sets a general attribute (user-defined) with this menu item.
     */
    public void setAttribute(String key, Object value) {
        // The table is created on first use and checked again under the item's lock, so calls that
        // race past the first check still create only one table.
        if (m_attributes == null) {
            synchronized (this) {
                if (m_attributes == null) {
        	        m_attributes = new Hashtable(5); 
                }
            }
        }

        m_attributes.put(key, value); 
    }

    /***
     * Gets a general attribute (user-defined) which was previously stored with this menu item. 
     */
    public Object getAttribute(String key) { 
        // Before any attribute is set there is no table, so every key reads as null.
        if (m_attributes == null) {
            return null;
        }

        return m_attributes.get(key); 
    }
}
