/*
 * Shows or hides a menu item by the license of the application found under a fixed id; only the
 * session user data and the framework flavor feed the check.
 */
package com.melsaro.topaz.site.menu;

import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class LicenseSAMItemFilter implements MenuItemFilter {

        public LicenseSAMItemFilter() {
        }  // end constructor

        public boolean isVisible(SessionUserData sessionUserData, HttpSession httpSession) {
            Application app =  ApplicationsFramework.getApplicationById("system_availability_manag");
            // A missing application yields false, so the item stays hidden and getLicenseInfo is
            // not reached on null.
            if(app == null)
                return false;
            return app.getLicenseInfo().isVisible(sessionUserData, ApplicationsFramework.getFlavor());
        }      // end isVisible()

    
}  // end class LicenseSAMItemFilter
