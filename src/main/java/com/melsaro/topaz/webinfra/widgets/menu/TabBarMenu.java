package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Hashtable;
import java.util.Map;

public class TabBarMenu
        extends Menu
{
    /**
     * The map is keyed by tab ID, not by tab object, and holds one last selected item per tab.
     */
    private Map m_tabToSelectedItem = new Hashtable();

    public TabBarMenu(MenuFilter filter, MenuTreeModel model)
    {
        super(filter, model);
    }

    /**
     * Sets the last-opened submenu for the specified tab.
     * @param tab - the tab
     * @param item - the last opened submenu item
     */
    public void setLastSelectedItem(TabMenuItem tab, MenuItem item)
    {
        m_tabToSelectedItem.put(tab.getID(), item);
    }

    /**
     * Sets the last-opened tab
     */
    public void setLastSelectedTab(TabMenuItem tab)
    {
        lastSelectedItem = tab;
    }

    /**
     * @see Menu#setLastSelected(MenuItem)
     */
    public void setLastSelected(MenuItem tab)
    {
        // Only a TabMenuItem is stored as the last selection. Any other item is logged and
        // ignored.
        if (tab instanceof TabMenuItem)
        {
            setLastSelectedTab((TabMenuItem)tab);
        }
        else
        {
            LOG.error("can't set last selected item for tab menu " +
            "bar, it should be TabMenuItem instance");
        }
    }

    /**
     * Gets the last-opened tab
     */
    public TabMenuItem getLastSelectedTab()
    {
        // The cast holds because setLastSelected only stores TabMenuItem instances.
        return (TabMenuItem)getLastSelectedItem();
    }

    /**
     * Gets the last-opened submenu for the specified tab.
     */
    public MenuItem getLastSelectedItem(TabMenuItem tab)
    {
        return (MenuItem)m_tabToSelectedItem.get(tab.getID());
    }

// Auxiliary
    /**
     * Get app logger.
     */
    private static transient Log LOG = LogFactory.getEasyLog(TabBarMenu.class);

}
