/*
 * Decides whether a menu item is shown by looking up one application under a fixed id and asking
 * its license information; the HTTP session argument is never used.
 */
package com.melsaro.topaz.site.menu;

import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class LicenseEUMItemFilter implements MenuItemFilter {

        public LicenseEUMItemFilter() {
        }  // end constructor

        public boolean isVisible(SessionUserData sessionUserData, HttpSession httpSession) {
            Application app =  ApplicationsFramework.getApplicationById("end_user_manag");
            // When no application is registered under that id, the item is hidden, and
            // getLicenseInfo is never called on null.
            if(app == null)
                return false;
            // Visibility is left wholly to the license information, given the session user data
            // and the current framework flavor.
            return app.getLicenseInfo().isVisible(sessionUserData, ApplicationsFramework.getFlavor());
        }      // end isVisible()

    
}  // end class LicenseEUMItemFilter
