/*
 * Builds menu items from XML elements by reflection. createMenuItem picks a key: the class
 * attribute if present, otherwise the tag name with "_" and the type attribute appended, otherwise
 * the bare tag name; createItem lowercases it to look it up in a fixed alias table and treats an
 * unmatched key as a fully qualified class name.
 */
package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * This factory class creates MenuItem instances according to their names
 */
public class MenuItemFactory {
    private static Log CAT =
    LogFactory.getEasyLog(MenuItemFactory.class);

    protected static HashMap items_class = new HashMap() ;
    static {
        // Initialize the hash
        items_class.put("submenu","com.melsaro.topaz.webinfra.widgets.menu.SubMenuItem");
        items_class.put("menuitem","com.melsaro.topaz.webinfra.widgets.menu.ReportMenuItem");
        items_class.put("menuitem_report","com.melsaro.topaz.webinfra.widgets.menu.ReportMenuItem");
        items_class.put("menuitem_redirect","com.melsaro.topaz.webinfra.widgets.menu.LinkMenuItem");
        items_class.put("menuitem_customizedwindow","com.melsaro.topaz.webinfra.widgets.menu.WindowLinkMenuItem");
        items_class.put("menuitem_help","com.melsaro.topaz.webinfra.widgets.menu.HelpMenuItem");
        items_class.put("menubar","com.melsaro.topaz.webinfra.widgets.menu.RootMenuItem");
        items_class.put("tabbar","com.melsaro.topaz.webinfra.widgets.menu.RootTabMenuItem");
        items_class.put("tabmenu","com.melsaro.topaz.webinfra.widgets.menu.TabMenuItem");
    }

    public static MenuItem createItem(String key) {
        if (key != null) {
            // A "MenuItem" element with type "redirect" gives "MenuItem_redirect", looked up as
            // "menuitem_redirect", which maps to LinkMenuItem; an unmatched key is used with its
            // original case.
            String s = (String) items_class.get(key.toLowerCase());
            if (s != null)
                return createItemInstance(s);
            else
                return createItemInstance(key);
        }

        return null;
    }

    protected static MenuItem createItemInstance(String item_class) {
        MenuItem result = null;

        if (item_class != null) {
            try {
                // Any exception, including a missing class, no accessible no-argument constructor
                // or a class that is not a MenuItem, leaves the result null.
                result = (MenuItem)(Class.forName(item_class)).newInstance();
            } catch (Exception e) {}
        }

        return result;
    }

    public static MenuItem createMenuItem(Element elem) {
        String key_name = elem.getTagName();
        if (elem.hasAttribute("class"))
            key_name = elem.getAttribute("class");
        else if (elem.hasAttribute("type"))
            key_name = key_name + "_" + elem.getAttribute("type");

        MenuItem item = createItem(key_name);
        // The null result is still returned; parseChildsFromXML skips such elements.
        if(item == null){
          CAT.error("can't create instance for class_name = " + key_name);
        }
        return item;
    }

}
