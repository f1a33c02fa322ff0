package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * The class is a visitor pattern implementation.
 * This class visits MenuItem tree model and set visibility attribute for each
 * of them.
 * Visibility final flag is combined from two visibility flags:
 * 1.MenuFilter flag.
 * 2.MenuItem custom visibility
 */
public class VisibilityFilter implements Serializable
{
    Set m_visibilityMap;

    private VisibilityFilter()
    {
        m_visibilityMap = new HashSet();
    }

    public static VisibilityFilter getFilter(
        Menu menuObj, SessionUserData us, HttpSession session)
    {
        MenuFilter filter = menuObj.getFilter();
        MenuTreeModel tree = menuObj.getMenuTreeModel();

        VisibilityFilter visFilterMap = new VisibilityFilter();

        MenuItem root = tree.getRoot();

        // The root itself is never checked or recorded, and only its children are visited.
        int num = root.getChildsCount();
        for (int i = 0; i < num; i++)
        {
            MenuItem nextC = root.getChildAt(i);
            visFilterMap.visitItem(nextC, filter, us, session);
        }
        
        return visFilterMap;
    }

    private void visitItem(
        MenuItem item, MenuFilter filter, SessionUserData us, HttpSession session)
    {
        if (item == null)
        {
            return;
        }

        // A hidden item stops the descent, so its descendants stay invisible whatever their own
        // flags are.
        if (filter.isMenuVisible(item) && item.isVisible(us, session))
        {
            // Visibility is stored by item ID, so lookups work on any object that has the same ID.
            m_visibilityMap.add(item.getID());
            int num = item.getChildsCount();
            for (int i = 0; i < num; i++)
            {
                MenuItem nextC = item.getChildAt(i);
                visitItem(nextC, filter, us, session);
            }
        }
    }

    /**
     * return true if this item is visible, else flase
     */
    public boolean isVisible(MenuItem item)
    {
        if (item == null)
        {
            return false;
        }

        return m_visibilityMap.contains(item.getID());
    }

    public boolean isEmpty()
    {
        // This is true when no item under the root passed both checks.
        return m_visibilityMap.isEmpty();
    }

    /**
     * return true if this item is visible, else flase
     */
    public boolean isVisible(String itemId)
    {
        if (itemId == null)
        {
            return false;
        }

        return m_visibilityMap.contains(itemId);
    }

}
