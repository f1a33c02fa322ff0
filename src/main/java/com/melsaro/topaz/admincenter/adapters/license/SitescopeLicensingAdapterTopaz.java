package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

/**
 * do not call any license bits.
 * 
 * no package id
 */
public class SitescopeLicensingAdapterTopaz extends LicensingAdapterImpl
	implements SitescopeLicensingAdapter
{

	/**
	 * @param context
	 */
	protected SitescopeLicensingAdapterTopaz(TACClientsContext context)
	{
		// The base constructor still builds a licensing API from the context, even though no
		// method here uses it.
		super(context);
	}

	public boolean isEnableSitescopeProfileAllowed(String packageName, int sitescopeProfileCount)
		throws LicenseException
	{
		// Always allows any count; no package lookup and no engine call is made.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapter#updateSitescopeProfilesAllowed(java.lang.String, int)
	 */
	public void updateSitescopeProfilesAllowed(
		String packageName,
		int number)
		throws LicenseException
	{
		//not needed in Topaz
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapter#updateSitescopeProfilesInUse(java.lang.String, int)
	 */
	public void updateSitescopeProfilesInUse(
		String packageName,
		int number)
		throws LicenseException
	{
		//not needed in Topaz
	}

	/**
	 * @param packageName
	 * @return null
	 * @throws LicenseException 
	 */
	public ResourceLicenseInformation getLicenseInformationSitescopeProfile(String packageName)
			throws LicenseException
	{
		// Callers must handle null here, since no license information exists outside TMS.
		return null;
	}

}
