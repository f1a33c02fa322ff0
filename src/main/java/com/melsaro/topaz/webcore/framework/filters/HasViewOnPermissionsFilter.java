package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

/**
 * this filter returns true even if a user has no view persistent permission on Permissions Resource.
 *
 */
public class HasViewOnPermissionsFilter implements MenuItemFilter
{

    /**
     * Always visible.
     *
     * @param userData the logged in user session data object
     * @param session the user HTTP session
     * @return always true
     */
    public boolean isVisible(SessionUserData userData, HttpSession session)
    {
        // Ignores both arguments; the item shows regardless of the user's permissions on the
        // Permissions resource, despite the class name.
        return true;
    }

}
