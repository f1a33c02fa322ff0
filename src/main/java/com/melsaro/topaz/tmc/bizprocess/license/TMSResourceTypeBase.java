/*
 * Checks licenses against values stored in a numbered package. A package is valid until its stored
 * expiration time; past that, enabling is refused before any count check. If it is still valid,
 * the check compares the requested number with the package's allowed count through the inherited
 * checkNumberOfResource. getLicenseInformation gathers the same facts for display, with the in-use
 * count also read from the package.
 */
package com.melsaro.topaz.tmc.bizprocess.license;

public abstract class TMSResourceTypeBase extends ResourceTypeBase {
	
	protected final static String EXPIRATION_DATE_PACKAGE = "EXPIRATION_DATE";	

	protected TMSResourceTypeBase(String allowedPropertyName,
			String inUsePropertyName) {
		super(allowedPropertyName,inUsePropertyName);		
	}

	public boolean isEnableResourceAllowed(int packageid, int numToCheck) throws LicenseException {

		
		if (checkPackageExpired(packageid)) {
			return false;
		}

		return checkNumberOfResource(packageid, numToCheck, getValueFromPackage(packageid, allowedPropertyName));
	}

	/**
	 * Uses a strict comparison, so an expiration equal to the current millisecond still counts as
	 * valid. The value is compared as epoch milliseconds, the same scale that
	 * System.currentTimeMillis uses.
	 */
	protected boolean checkPackageExpired(int packageid) throws LicenseException {
	
		long expirationDateMS = getExpirationDateFromPackage(packageid,
				EXPIRATION_DATE_PACKAGE);

		return System.currentTimeMillis() > expirationDateMS;
	}

	public ResourceLicenseInformation getLicenseInformation(int packageid)
			throws LicenseException {
		ResourceLicenseInformation resourceLicenseInfo = new ResourceLicenseInformation();

		// Licensed and expired are set by two separate expiry checks, each comparing against the
		// clock at the moment it runs.
		resourceLicenseInfo.setResourceLicensed(!checkPackageExpired(packageid));
		resourceLicenseInfo.setAllowed(getValueFromPackage(packageid, allowedPropertyName));
		resourceLicenseInfo.setInUse(getValueFromPackage(packageid, inUsePropertyName));
		resourceLicenseInfo.setLicenseExpired(checkPackageExpired(packageid));		
		
		return resourceLicenseInfo;
	}
}
