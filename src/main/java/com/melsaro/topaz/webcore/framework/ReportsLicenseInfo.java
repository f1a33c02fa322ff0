/*
 * Passes the license type and end-date string unchanged to LicenseInfoDefault, adding no
 * behaviour.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webcore.utils.LicenseInfoDefault;

public class ReportsLicenseInfo extends LicenseInfoDefault
{
	public ReportsLicenseInfo(int licenseType, String pEndDateLicense)
	{
        super(licenseType, pEndDateLicense);
    }
}
