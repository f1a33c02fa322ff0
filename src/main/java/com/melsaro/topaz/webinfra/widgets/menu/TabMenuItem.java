package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.topaz.webinfra.tags.tab.ContextMenuTabItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

/**
 * This class extends SubMenuItem
 * and represents a tab in the tab bar
 * <p>
 * @see MenuItem
 */
public class TabMenuItem extends SubMenuItem
{
    private String m_url = "";
    private String m_defaultItemId = null;

    /**
     * @see MenuItem#getTagName()
     */
    public String getTagName()
    {
        return "TabMenu";
    }

    /**
     * @see MenuItem#isKeepAsLastClicked()
     */
    public boolean isKeepAsLastClicked()
    {
        return true;
    }

    /**
     * Gets the tab's default menu item.
     */
    public MenuItem getDefaultMenuItem()
    {
        // An empty ID means the tab has no default item, and in that case null is returned.
        if (m_defaultItemId.length() > 0)
            return getTreeModel().getMenuItemByID(m_defaultItemId);
        else
        {
            return null;
        }
    }

    /**
     * Gets the URL mapped to this TabMenu item
     */
    public String getUrl()
    {
        return m_url;
    }

    /**
     * initialize itme from denoted XML element
     *
     * @param elem XML element denoting this menuitem
     */
    public void initItemFromXML(Element elem)
    {
        super.initItemFromXML(elem);
        // getAttribute returns "" for a missing attribute, so m_url and m_defaultItemId are ""
        // rather than null after parsing.
        m_url = elem.getAttribute("url");
        m_defaultItemId = elem.getAttribute("default_menu");
    }

    public List getListOfMenuItems(ResourceBundle rc, VisibilityFilter filter)
    {
        List l = new ArrayList();

        for (int i = 0; i < childs.size(); i++)
        {
            MenuItem menuItem = (MenuItem)childs.get(i);
            // Window links open separately, so false is passed to updateApplicationMenu for them.
            boolean ifToShowClock = !(menuItem instanceof WindowLinkMenuItem);

            // Only direct children that the filter marks as visible are listed.
            if(filter.isVisible(menuItem))
              {
                  l.add(new ContextMenuTabItem(menuItem.getMenuItemName(rc),
                      "updateApplicationMenu(\"" + menuItem.getID() + "\"," +
                      ifToShowClock + ")"));
              }
        }
        return l;
    }
}
