package com.melsaro.am.vt.web;

import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchViewOption;

/**
 * This is the common class containing all the global objects used in the ViewTraverse Web Component.
 */
public class Constants {

    /** vtId.*/
    public static final String VT_ID = "vtId";
    /** vt navigator id.*/
    public static final String VT_NAVIGATOR_ID = "vt_navigator";

    /** lazy tree prefix. */
    public static final String LAZY_TREE_PREFIX = "vt_lazyTree_";
    /** selector lazy tree prefix.*/
    public static final String SELECTOR_LAZY_TREE_PREFIX = "vt_selectorLazyTree_";
    /** viewId.*/
    public static final String VIEW_ID = "viewId";

    /** Lazy tree map name key.*/
    public static final String LAZY_TREE_ATT_KEY_NAME = "name";
    /** Lazy tree map id key.*/
    public static final String LAZY_TREE_ATT_KEY_CMDB_ID = "cmdbId";
    /** Lazy tree context menu ids key.*/
    public static final String LAZY_TREE_ATT_KEY_CONTEXT_MENU_IDS = "contextMenuIds";

    /** Context menu request attr symbol ids. */
    public static final String CONTEXT_MENU_REQUEST_ATTR_SYMBOL_IDS = "symbolIds";
    /** Context menu request attr cmdb ids. */
    public static final String CONTEXT_MENU_REQUEST_ATTR_CMDB_IDS = "cmdbIds";
    /** view name.*/
    public static final String VIEW_NAME = "viewName";
    /** context menu properties. */
    public static final String CONTEXT_MENU_PROPERTIES = "vtProperties";
    /** context menu neighbors. */
    public static final String CONTEXT_MENU_NEIGHBORS = "vtNeighbors";
    /** context menu locate.*/
    public static final String CONTEXT_MENU_LOCATE = "Locate";

    /** presentation relations.*/
    public static final String PRESENTATION_RELATIONS = PresentationMode.BY_RELATION.toString();
    /** presentation classes.*/
    public static final String PRESENTATION_CLASSES = PresentationMode.BY_CLASS.toString();

    /** search scope all.*/
    public static final String SEARCH_SCOPE_ALL = VTSearchViewOption.ALL_VIEWS.toString();
    /** search scope current.*/
    public static final String SEARCH_SCOPE_CURRENT = VTSearchViewOption.CURRENT_VIEW.toString();

    /**
     * Returns the class-based presentation mode string through a static method, so callers can
     * read it through a getter rather than the field. The value comes from
     * PresentationMode.BY_CLASS.toString() and is one of the only two strings
     * VTSessionState.setPresentationMode accepts; any other string makes that setter throw a
     * RuntimeException.
     */
    public static String getConstant_PresentationClasses(){
        return PRESENTATION_CLASSES;
    }

    /** icon url prefix.*/
    public static final String ICON_URL_PREFIX = "/images/gui/mam_images/gui/images/classes/icons/body/";
    /** icon url postfix.*/
    public static final String ICON_URL_POSTFIX = "_grey_16.gif";
    /** icon url.*/
    public static final String ICON_URL = "/images/gui/treeicons/unified/ti_application.png";
    /** icon url folder.*/
    public static final String ICON_URL_FOLDER = "/images/gui/treeicons/unified/ti_folder.png";
    /** icon url truncate.*/
    public static final String ICON_URL_TRUNCATE = "/images/gui/treeicons/icx_trans16.png";

    /** user last view id.*/
    public static final String USER_LAST_VIEW_ID = "vt_userLastViewId";

    /** history action viewtraverse. Values: vt.*/
    public static final String HA_VT = "vt";

    /** history action viewtraverse id Values: vtId .*/
    public static final String HA_VT_ID = "vtId";

    /** history action view id. <br/> Values: vtViewId.*/
    public static final String HA_KEY_VIEW_ID = "vtViewId";

    /** history action view manager application.<br/> Values: vtApp .*/
    public static final String HA_KEY_VM_APPLICATION = "vtApp";
    
    /** history action context.<br/> Values: vtContext .*/
    public static final String HA_KEY_VM_CONTEXT = "vtContext";

    /** history action topaz operation.<br/> Values: vtOp.*/
    public static final String HA_KEY_VM_OPERATION = "vtOp";

    /** history action enable menu item properties. Values: vtProp. */
    public static final String HA_KEY_ENABLE_MENUITEM_PROPERTIES = "vtProp";
    /** history action enable menu item neighbors. Values: vtNeighbors. */
    public static final String HA_KEY_ENABLE_MENUITEM_NEIGHBORS = "vtNeighbors";
    /** history action enable menu item locate. Values: vtLocate. */
    public static final String HA_KEY_ENABLE_MENUITEM_LOCATE = "vtLocate";
    /** history action presentation mode. Values: vtMode. */
    public static final String HA_KEY_PRESENTATION_MODE = "vtMode";
    /** history action presentation tree display virtual root. Values: vtVR. */
    public static final String HA_KEY_DISPLAY_VIRTUAL_ROOT = "vtVR";

    /** Key for virtual root node icon.*/
    public static final String VT_CORE_PROPERTIES_KEY_ICON_VIEW = "viewtraverse.virtualroot.node.icon";

    /** VT default view name */
    public static final String VT_DEFAULT_VIEW_NAME = "viewtraverse.default.view.name";
    /** VT virtual root node id */
    public static final String VT_VIRTUAL_ROOT_ID = "-9999999";
    
    /**
     * Compared with equals() in VTSessionState.setTooltipType. A tooltip type equal to this value
     * turns tooltips off. Any other value, including null, leaves them on. The field is not final,
     * so whatever it holds when setTooltipType runs is the value that counts.
     */
    public static String TOOLTIP_TYPE_NONE = "none";
}
