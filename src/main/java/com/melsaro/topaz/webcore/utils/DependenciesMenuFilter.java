/*
 * Decides which menu items a user sees by combining restrictions on each item with a customization
 * list kept per user. updateFilter must run first: it records the user ID, reads the active
 * customer ID from the session's user settings, and loads the user's customized item IDs and mode
 * through a MenuProxy. Until then the customer and user IDs stay -1 and the set is empty.
 * isMenuVisible and getCustomizationMenuVisibilityType answer from that cached state, so one
 * instance reflects one user at a time.
 */
package com.melsaro.topaz.webcore.utils;

import com.melsaro.topaz.webcore.beansproxy.TMCProxy;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuFilter;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.PermissionMenuItem;

import java.util.ArrayList;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;

public class DependenciesMenuFilter
        implements MenuFilter
{

    private int m_customerID;
    private ArrayList m_profileSettings;
    /**
     * Item IDs loaded by updateCustomizationItems; whether being in this set hides or shows an
     * item depends on m_isExclude.
     */
    private HashSet m_customized_items_map;
    /**
     * True when the customization list names items to hide, false when it names the only items to
     * show; it starts true, so an empty list hides nothing.
     */
    private boolean m_isExclude;
    private int m_userId;

    class ProfilePermissionSettings
    {

        String key;
        boolean isInclude;

        public ProfilePermissionSettings(String key, boolean isInclude)
        {
            this.key = key;
            this.isInclude = isInclude;
        }

    }

    public DependenciesMenuFilter()
    {
        m_customerID = -1;
        m_profileSettings = new ArrayList();
        m_customized_items_map = new HashSet();
        m_isExclude = true;
        m_userId = -1;
    }

    /**
     * Items that fail the customer or user restrictions, and any item that is not a
     * PermissionMenuItem, come back VISIBILITY_HIDDEN. The rest are VISIBILITY_EXISTS when their
     * ID is in the customization set and VISIBILITY_NOT_EXISTS otherwise, whatever the exclude or
     * include mode.
     */
    @Override
    public int getCustomizationMenuVisibilityType(MenuItem menu)
    {
        int result = VISIBILITY_NOT_EXISTS;

        if (menu instanceof PermissionMenuItem && checkCustomizationMenuPermission((PermissionMenuItem) menu))
        {
            if (m_customized_items_map.contains(menu.getID()))
            {
                result = VISIBILITY_EXISTS;
            }

        }
        else
        {
            result = VISIBILITY_HIDDEN;
        }

        return result;
    }

    private boolean checkCustomizationMenuPermission(PermissionMenuItem item)
    {
        return (checkCustomerPermission(item) && checkProfilePermission(item) && checkPermittedUser(item));
    }

    /**
     * Unlike the customization check, this also applies the customization list, so in exclude mode
     * a listed item is hidden; null and non-PermissionMenuItem items are never visible.
     */
    @Override
    public boolean isMenuVisible(MenuItem menu)
    {
        if (menu != null && (menu instanceof PermissionMenuItem))
        {
            PermissionMenuItem item = (PermissionMenuItem) menu;

            return (checkCustomerPermission(item) && checkProfilePermission(item) && checkPermittedUser(item) && checkCustomizedPermission(item));
        }
        else
        {
            return false;
        }

    }

    /**
     * Exclude mode shows items absent from the set and include mode shows items present. For
     * example, with the set holding one ID, that item is hidden in exclude mode and is the only
     * visible item in include mode.
     */
    public boolean checkCustomizedPermission(MenuItem item)
    {
        boolean contains = m_customized_items_map.contains(item.getID());

        return ((m_isExclude && !contains) || (!m_isExclude && contains));
    }

    /**
     * An empty customer list means no restriction; otherwise the active customer ID is compared as
     * text, so customer 42 matches the entry "42". Before updateFilter the ID is -1.
     */
    public boolean checkCustomerPermission(PermissionMenuItem item)
    {
        String customers[] = item.getCustomerPermissions();
        if (customers.length == 0)
        {
            return true;
        }
        for (int ind = 0; ind < customers.length; ind++)
        {
            if (customers[ind].equalsIgnoreCase(String.valueOf(m_customerID)))
            {
                return true;
            }
        }
        return false;
    }

    public boolean checkProfilePermission(PermissionMenuItem item)
    {
        //not implemented yet
        return true;
    }

    /**
     * An empty permitted-user list admits everyone; otherwise only the user ID set by updateFilter
     * passes, and before that call only a listed -1 would match.
     */
    public boolean checkPermittedUser(PermissionMenuItem item)
    {
        int ids[] = item.getPermittedUsers();
        if (ids.length == 0)
        {
            return true;
        }
        for (int ind = 0; ind < ids.length; ind++)
        {
            if (ids[ind] == m_userId)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateFilter(HttpServletRequest httpServletRequest, int userId, String appId) throws Exception
    {
        MenuProxy menu_proxy = new MenuProxy();
        // The user ID is stored before the appId check, so it changes even when the call then
        // throws; updateCustomizationItems reads it, so it must be set before that call.
        m_userId = userId;
        if (appId == null)
        {
            throw new Exception("update filter failed when no application id not initiliazed");
        }
        // getSession(false) does not create a session, so a request without one passes null to
        // getUserSettings.
        SessionUserData us = TMCProxy.getUserSettings(httpServletRequest.getSession(false));
        updateProfilePermissions(us);
        updateCustomerPermissions(us);

        updateCustomizationItems(menu_proxy, us, appId);
    }

    public void updateProfilePermissions(SessionUserData us) throws Exception
    {
        //not implemented yet
        m_profileSettings.clear();
    }

    public void updateCustomerPermissions(SessionUserData us) throws Exception
    {
        m_customerID = us.getActiveCustomerID();
    }

    public void updateCustomizationItems(MenuProxy m_menuProxy, SessionUserData us, String appId) throws Exception
    {
        // The mode is read before the ID list, and the set is cleared only after the list call
        // returns, so a proxy failure leaves the previous items in place.
        m_isExclude = (m_menuProxy.getUserMenuCustomType(appId, m_userId) == MenuProxy.USER_MENU_EXCLUDE);

        String ids[] = m_menuProxy.getUserMenuCustomIds(appId, m_userId);
        m_customized_items_map.clear();
        for (int i = 0; i < ids.length; i++)
        {
            m_customized_items_map.add(ids[i]);
        }
    }

}
