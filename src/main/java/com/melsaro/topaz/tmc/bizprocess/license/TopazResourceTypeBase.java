/*
 * Checks licenses against system-wide keys rather than package values. The key named by
 * systemLicenseKey holds either "Perpetual" or a count of remaining days. The key named
 * allowedPropertyName holds the licensed maximum. Only the in-use count comes from the package.
 * isEnableResourceAllowed first confirms the license is active and only then checks counts.
 */
package com.melsaro.topaz.tmc.bizprocess.license;

import com.melsaro.topaz.tmc.util.TMCUtil;

public abstract class TopazResourceTypeBase extends ResourceTypeBase {

	protected String systemLicenseKey;

	protected TopazResourceTypeBase(String allowedPropertyName,
			String inUsePropertyName, String systemKey) {
		super(allowedPropertyName, inUsePropertyName);
		systemLicenseKey = systemKey;
	}

	/**
	 * Examples: "Perpetual" gives true, "30" gives true, "0" or "-2" gives false. A value such as
	 * "abc" is logged and rethrown as a LicenseException.
	 */
	protected boolean checkIfResourceLicensed() throws LicenseException {
		String daysLeft = TMCUtil.getSystemKey(systemLicenseKey);

		if (daysLeft == null) {
			handleNotFound(systemLicenseKey);
		}

		// The comparison is case-sensitive, so "perpetual" is not matched here; it falls through
		// to the number parse below.
		if (daysLeft.equals("Perpetual"))
			return true;

		try {
			int licensedDaysLeft = (new Integer(daysLeft)).intValue();

			return licensedDaysLeft > 0;
		} catch (NumberFormatException ex) {
			logger.error("invalid license information in the database, the key "
					+ systemLicenseKey + " is in the wrong format", ex);
			throw new LicenseException(ex.getMessage(), ex);
		}
	}

	public ResourceLicenseInformation getLicenseInformation(int packageid)
			throws LicenseException {
		ResourceLicenseInformation resourceLicenseInfo = new ResourceLicenseInformation();

		resourceLicenseInfo.setResourceLicensed(checkIfResourceLicensed());
		resourceLicenseInfo.setAllowed(getAllowedValueFromSystem());		
		resourceLicenseInfo.setInUse(getValueFromPackage(packageid,	inUsePropertyName));		
		resourceLicenseInfo.setLicenseExpired(!checkIfResourceLicensed());

		return resourceLicenseInfo;

	}
	

	/**
	 * A missing allowed-count key means the resource cannot be enabled. A non-numeric value makes
	 * the Integer constructor throw NumberFormatException, which this method does not catch.
	 */
	protected boolean checkIfCanEnableResource(int packageid, int value)
			throws LicenseException {

		String licensedTransactionsStr = TMCUtil.getSystemKey(allowedPropertyName);

		if (licensedTransactionsStr == null)
			return false;

		int licensedTransactions = (new Integer(licensedTransactionsStr))
				.intValue();		

		return checkNumberOfResource(packageid, value, licensedTransactions);
	}

	public boolean isEnableResourceAllowed(int packageid, int value)
			throws LicenseException {

		// An unlicensed or expired system key returns false without reading the allowed count at
		// all.
		if (checkIfResourceLicensed()) {

			return checkIfCanEnableResource(packageid, value);
		}

		return false;

	}
}
