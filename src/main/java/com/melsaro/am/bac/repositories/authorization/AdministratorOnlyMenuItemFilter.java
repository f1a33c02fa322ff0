/*
 * Hides a menu item unless the session user passes the administrator role check in
 * AuthorizationUtils.
 */
package com.melsaro.am.bac.repositories.authorization;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class AdministratorOnlyMenuItemFilter implements MenuItemFilter {

    private static Log log = LogFactory.getEasyLog(AdministratorOnlyMenuItemFilter.class);

    public boolean isVisible(SessionUserData sessionUserData, HttpSession session) {
        try {
            return AuthorizationUtils.isAdministrator(sessionUserData);
        } catch (Exception e) {
            // Any failure of the role or install-flavor lookup is logged and hides the item rather
            // than propagating, so a lookup error denies access.
            log.error("Failed to check whether user is administrator - repositories will not be accessible.", e);
            return false;
        }
    }

}
