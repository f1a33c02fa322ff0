package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum;

/**
 * a resource specific impl that knows how to deal with sitescope profile
 */
public class SitescopeLicensingAdapterTMS extends LicensingAdapterImpl
	implements SitescopeLicensingAdapter
{
	/**
	 * Protected, so callers outside the package obtain it through
	 * SitescopeLicensingAdapterFactory.
	 */
	protected SitescopeLicensingAdapterTMS(TACClientsContext context)
	{
		super(context);
	}
	/**
	 * @param packageName
	 * @param sitescopeProfileCount
	 * @return true of you can add these profiles
	 * @throws LicenseException 
	 */
	public boolean isEnableSitescopeProfileAllowed(String packageName,int sitescopeProfileCount)
		throws LicenseException
	{
		// Package name is resolved first; a null name maps to DEFAULT_PACKAGE_ID and an unknown
		// name throws before the engine is called.
		int packageId = this.getPackageId(packageName);
		return this.isEnableResourceAllowed(
			ResourceTypesEnum.SitescopeProfileResource,
			packageId,
			sitescopeProfileCount);
	}
	
	/**
	 * @param packageName can be null
	 * @param sitescopeProfileCount
	 * @throws LicenseException 
	 */
	public void updateSitescopeProfilesAllowed(String packageName,int sitescopeProfileCount)
		throws LicenseException
	{
		// Same package lookup as the other methods; the count then replaces the allowed amount for
		// sitescope profiles in that package.
		int packageId = this.getPackageId(packageName);
		this.updateResourceAllowed(
			ResourceTypesEnum.SitescopeProfileResource,
			packageId,
			sitescopeProfileCount);
	}
	/**
		 * @param packageName can be null
		 * @param sitescopeProfilesCount
		 * @throws LicenseException 
		 */
	public void updateSitescopeProfilesInUse(String packageName, int sitescopeProfilesCount)
		throws LicenseException
	{
		// The count is passed to the engine as the in-use amount for sitescope profiles in the
		// resolved package.
		int packageId = this.getPackageId(packageName);
		this.updateResourceInUse(
			ResourceTypesEnum.SitescopeProfileResource,
			packageId,
			sitescopeProfilesCount);
	}

	/**
	 * @param packageName
	 * @return the license info
	 * @throws LicenseException 
	 */
	public ResourceLicenseInformation getLicenseInformationSitescopeProfile(String packageName)
			throws LicenseException
	{
		// Every TMS method resolves the package before touching the licensing engine.
		int packageId = getPackageId(packageName);
		return getLicensingInformation(ResourceTypesEnum.SitescopeProfileResource, packageId);
	}

}
