/*
 * Holds one menu read from a menu template: an id, a display name, a ShowInUI string and an
 * ordered list of MenuEntry trees. Callers can take the whole entry list, or a list filtered for a
 * tab context in which each kept entry is reduced through MenuEntry.contextClone. Lookup and
 * removal of an item by id walk every entry tree recursively. toString writes the menu back as a
 * menu element wrapping each entry's own text.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Menu element is a holder of contexts definitions (not the context entries within menu templates).
 * Menu template (in XML) can keep several menus. Each menu may contain several entries.
 */
public class Menu {

  /**
   * The Menu class is looked up once through loadClass and cached in menuClass; a failed lookup
   * throws NoClassDefFoundError while the class initializes.
   */
  private static Log _cat = LogFactory.getEasyLog(Menu.menuClass == null ? (Menu.menuClass = loadClass("com.melsaro.topaz.bac.repositories.shared.entities.menu.Menu")) : Menu.menuClass);

  // XML tags and attributes for parsing:
  public static final String TEMPLATE_TAG  = "menu";
  public static final String ENTITY_TAG = "entity";
  public static final String ID_ATTR = "id";
  public static final String DISPLAY_NAME_ATTR = "DisplayName";
  public static final String SHOW_IN_APPS_ATTR = "ShowInUI";

  private ArrayList _menuEntries;
  private String _id;
  private String _displayName;
  private String _showInUI = "";

  public String getShowInUI() {
    return _showInUI;
  }

  public void setShowInUI(String showInUI) {
    _showInUI = showInUI;
  }

  // Menu default and only constructor.
  public Menu() {
    _menuEntries = new ArrayList();
  }

  // Set a list of entries for this menu.
  public void setMenuEntries(ArrayList list) {
    _menuEntries = list;
  }

  // Get a list of entries for this menu.
  public ArrayList getMenuEntries() {
    // Returns the live list, so adding or removing through it changes this menu.
    return _menuEntries;
  }

  // Get a list of entries, applicable for a given tabContext only.
  public ArrayList getMenuEntries(String tabContext) {
    // A null or empty context returns the live list unfiltered; otherwise a new list keeps only
    // matching entries, each passed through contextClone so its direct children are filtered too,
    // while a match without children is added as the same object.
    if (tabContext == null || tabContext.length() == 0)
      return getMenuEntries();
    Iterator i = _menuEntries.iterator();
    ArrayList contextEntries = new ArrayList();
    while (i.hasNext()) {
      MenuEntry entry = (MenuEntry) i.next();
      if (entry.isApplicForTabContext(tabContext)) {
        contextEntries.add(entry.contextClone(tabContext));
      }
    }

    return contextEntries;
  }

  public void addEntry(MenuEntry entry) {
    _menuEntries.add(entry);
  }

  public String getId() {
    return _id;
  }

  public void setId(String id) {
    _id = id;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public String getDisplayNameForPersistency() {
    return _displayName;
  }

  public String getDisplayName(Locale locale) {
    String retVal = RepositoriesBundle.getMessageResource(_displayName, locale);
    if (retVal != null)
      return retVal;
    return _displayName;
  }

  public void setDisplayName(String displayName) {
    _displayName = displayName;
  }

  /**
   * Menu item clone.
   */
  public Object clone() {
    // The check avoids building the message string when debug logging is off.
    if (_cat.isDebugEnabled())
      _cat.debug("clone menu item with id: " + _id);
    Menu m = new Menu();
    m.setDisplayName(_displayName);
    m.setId(_id);
    m.setShowInUI(_showInUI);
    // Each entry tree is copied with MenuEntry.clone.
    for (int i = 0; i < _menuEntries.size(); i++) {
      m.addEntry((MenuEntry) ((MenuEntry) _menuEntries.get(i)).clone());
    }
    return m;
  }
  
  /**
   * Searches entries in order and stops at the first whose tree holds the name;
   * MenuEntry.isUseItem compares ids ignoring case.
   */
  public boolean isUsuContextItem(String contextItemName)
  {
    Iterator it = _menuEntries.iterator();
    boolean useItem = false;

    while (it.hasNext() && !useItem)
    {
      MenuEntry entry = (MenuEntry) it.next();
      useItem = entry.isUseItem(contextItemName);
    }

    return useItem;
  }

	public boolean removeContextItem(String contextItemName) 
	{
		boolean wasRemoved = false;
		// Iterates over a clone of the list so removing from _menuEntries inside the loop does not
		// break the iterator; remove matches through MenuEntry.equals, which compares ids only. A
		// matching top-level entry goes with its whole subtree, other entries are searched below,
		// and true means something was removed at any depth.
		for(Iterator it = ((List)_menuEntries.clone()).iterator(); it.hasNext();)
		{
			MenuEntry entry = (MenuEntry)it.next();
			if(entry.getId().equals(contextItemName))
			{
				_menuEntries.remove(entry);
				wasRemoved = true;
			}
			else
			{
				wasRemoved |= removeContextItem(contextItemName, entry);
			}
		}
		return wasRemoved;
	}

	/**
	 * Depth-first removal among the children of entry, again over a cloned list; an entry without
	 * children returns false at once. Matches are removed from the live list that getChildItems
	 * returns, so entry changes in place.
	 */
	private boolean removeContextItem(String contextItemName, MenuEntry entry) 
	{
		ArrayList children = entry.getChildItems();
		if(children != null && !children.isEmpty())
		{
			boolean wasRemoved = false;
			for(Iterator i = ((List)children.clone()).iterator(); i.hasNext();)
			{
				MenuEntry childEntry = (MenuEntry)i.next();
				if(childEntry.getId().equals(contextItemName))
				{
					children.remove(childEntry);
					entry.setChildList(children);
					wasRemoved = true;
				}
				wasRemoved |= removeContextItem(contextItemName, childEntry);
			}
			return wasRemoved;
		}
		else
			return false;
		
	}

  /**
   * The ShowInUI attribute is written last inside the start tag, which it closes with "\">\n".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("  <").append(TEMPLATE_TAG).append(" ");
    sb.append(DISPLAY_NAME_ATTR).append("=\"").append(_displayName).append("\" ");
    sb.append(ID_ATTR).append("=\"").append(_id).append("\" ");
    sb.append(SHOW_IN_APPS_ATTR).append("=\"").append(_showInUI).append("\">\n");

    for (Iterator it = _menuEntries.iterator(); it.hasNext();) {
      MenuEntry entry = (MenuEntry) it.next();
      sb.append(entry.toString()).append("\n");
    }

    sb.append("  </").append(TEMPLATE_TAG).append(">");

    return sb.toString();
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError with the same message, so the static
   * field initializer needs no checked exception handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class menuClass;
}
