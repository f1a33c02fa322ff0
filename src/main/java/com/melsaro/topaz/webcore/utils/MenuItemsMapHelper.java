/*
 * Filters one level of a menu tree: children are tested in index order and kept in that order, and
 * grandchildren are never visited.
 */
package com.melsaro.topaz.webcore.utils;

import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.VisibilityFilter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Collects the direct children of a menu item that pass the visibility filter.
 */
public class MenuItemsMapHelper
{

    /**
     * Returns a new list that is empty when the item has no children or none pass the filter.
     */
    public static List getListOfItems(MenuItem tabRoot, HttpSession session, VisibilityFilter filter)
    {
        int cc = tabRoot.getChildsCount();
        List l = new ArrayList();
        for (int i = 0; i < cc; i++)
        {
            MenuItem it = tabRoot.getChildAt(i);
            if (filter.isVisible(it))
            {
                l.add(it);
            }
        }
        return l;
    }

}
