package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

/**
 * some licensing abstractions for sitescope profiles
 */
public interface SitescopeLicensingAdapter
{
	/**
	 * @param packageName
	 * @param sitescopeProfileCount
	 * @return true if you can add this many
	 * @throws LicenseException 
	 */
	public boolean isEnableSitescopeProfileAllowed(
		String packageName,
		int sitescopeProfileCount)
		throws LicenseException;

	/**
	 * @param packageName can be null
	 * @param number
	 * @throws LicenseException 
	 */
	public void updateSitescopeProfilesAllowed(
		String packageName,
		int number)
		throws LicenseException;

	/**
	 * @param packageName can be null
	 * @param number
	 * @throws LicenseException 
	 */
	public void updateSitescopeProfilesInUse(
		String packageName,
		int number)
		throws LicenseException;
		
	/**
	 * @param packageName can be null
	 * @return the license information for sitescope profiles
	 * @throws LicenseException 
	 */
	public ResourceLicenseInformation getLicenseInformationSitescopeProfile(String packageName)
			throws LicenseException;

}
