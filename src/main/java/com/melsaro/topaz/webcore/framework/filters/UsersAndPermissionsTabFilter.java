package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

/**
 * Filter that has the function show/hide the users and permissions tab.
 *
 */
public class UsersAndPermissionsTabFilter implements MenuItemFilter
{
    /**
     * The tab is always visible.
     *
     * @param sessionUserData  the user info.
     * @param session the http session
     * @return always true
     */
    public boolean isVisible(SessionUserData sessionUserData, HttpSession session)
    {
        // Unconditional; the arguments are ignored and the tab always shows.
        return true;
    }
}
