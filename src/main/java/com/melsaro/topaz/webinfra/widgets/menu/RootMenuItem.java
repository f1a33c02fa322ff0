package com.melsaro.topaz.webinfra.widgets.menu;

import org.w3c.dom.Element;

/**
 * This class extends MenuItem and represent
 * . a root menu item for any other menu item
<p/>The menu has a DEFAULT_MENU_ATTR Attribute that
represents which menu item will be chosen at default in the menu selection
 */
public class RootMenuItem extends MenuItem {
	
	/**Constant: Default menu id*/
	protected final static String DEFAULT_MENU_ATTR = "default_menu";
	
	/**Default menu id*/
	protected String default_menu_id = "";

	/**
	* The XML tag name in the MenuModel for this Element
	*/
	public String getTagName() {
		// This tag name marks the root element of a menu bar.
		return "MenuBar";
	}

	/**
	 * initialize itme from denoted XML element
	 * @param elem XML element denoting this menuitem
	*/
	public void initItemFromXML(Element elem) {
		super.initItemFromXML(elem);
		// When the attribute is absent, the ID stays "", which MenuTree.getDefaultMenuItem treats
		// as having no default.
		if(elem.hasAttribute(DEFAULT_MENU_ATTR)) {
			setDefaultMenuID(elem.getAttribute(DEFAULT_MENU_ATTR));
		}
	}
	
	/**
	 * Set XML attributes/arguments/values to this element
	 * @param elem XML element denoting this menuitem
	*/
	protected void configureElement(Element elem) {
		super.configureElement(elem);
		// The attribute is written only when an ID is set, which matches how it is read.
		if (default_menu_id != null && default_menu_id.length() > 0) {
			elem.setAttribute(DEFAULT_MENU_ATTR,default_menu_id);
		}
	}

	/**
	 * get The id of the default menu
	 * @return String default menu id
	 */
	public String getDefaultMenuID() {
		return default_menu_id;
	}

	/**
	* Set the default menu id		
	*@param default_menu_id the id of the default	
	*/
	public void setDefaultMenuID(String default_menu_id) {
		this.default_menu_id = default_menu_id;
	}
}
