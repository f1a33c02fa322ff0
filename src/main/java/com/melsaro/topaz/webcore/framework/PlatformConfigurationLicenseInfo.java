/*
 * Grants visibility and permission to run unconditionally: both checks return true whatever the
 * session user data or flavor, even if null.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.session.SessionUserData;

public class PlatformConfigurationLicenseInfo implements LicenseInfo {


    public boolean isVisible(SessionUserData sessionUserData, FlavorInfo flavorInfo) {
        return true;
    }

    public boolean isAllowedToRun(SessionUserData sessionUserData, FlavorInfo flavorInfo) {
        return true;
    }
}
