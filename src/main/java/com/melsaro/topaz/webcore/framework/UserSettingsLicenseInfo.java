/*
 * Grants the user settings application unconditional licensing: both checks return true for any
 * session user and flavor, so it is always shown and always enabled.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.session.SessionUserData;

/**
 * version of <code>LicenseInfo</code> for the user settings application
 */
public class UserSettingsLicenseInfo implements LicenseInfo
{

    public UserSettingsLicenseInfo()
    {

    }

    /**
     * @see com.melsaro.topaz.webcore.framework.LicenseInfo#isVisible(com.melsaro.topaz.webinfra.session.SessionUserData, com.melsaro.topaz.webcore.framework.FlavorInfo)
     */
    public boolean isVisible(SessionUserData sessionUserData, FlavorInfo flavorInfo)
    {
       // Neither argument is read, so null session data or a null flavor still yields true.
       return true;
    }

    /**
     * @see com.melsaro.topaz.webcore.framework.LicenseInfo#isAllowedToRun(com.melsaro.topaz.webinfra.session.SessionUserData, com.melsaro.topaz.webcore.framework.FlavorInfo)
     */
    public boolean isAllowedToRun(SessionUserData sessionUserData, FlavorInfo flavorInfo)
    {
        return true;
    }

}
