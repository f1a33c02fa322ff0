package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class BPMScheduleResourceTMSImpl - maps the BPM schedule resource to TMS
 * properties.
 */
public class BPMScheduleResourceTMSImpl extends TMSResourceTypeBase {
	
	/** property name of the key that stores the allowed check frequency */
	protected static final String ALLOWED_BPM_SCHEDULE = "MAX_NUMBER_OF_SCHEDULE_FREQUENCY";

	/*
	 * The use count is not existing for the schedule resource, in its place we save the scheduled check frequency 
	 * on the job
	 */
	
	/**
	 * Instantiates a new BPM schedule resource TMS impl - sets the appropriate
	 * property names
	 */
	protected BPMScheduleResourceTMSImpl() {
		// Schedules have no in-use key, so an empty name is passed. The frequency saved on the job
		// stands in for usage.
		super(ALLOWED_BPM_SCHEDULE, "");
	}
	
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.tmc.bizprocess.license.TMSResourceTypeBase#isEnableResourceAllowed(int, int)
	 */
	public boolean isEnableResourceAllowed(int packageid, int numToCheck) throws LicenseException {
		// An expired package refuses any schedule before the frequency is compared.
		if (this.checkPackageExpired(packageid))
			return false;
		else
			return checkSchedule(packageid, numToCheck);
	}
	
	
	/**
	 * Check schedule is allowed - the calculated check frequency is compared to the allowed 
	 * check frequency stored on TMS.
	 * 
	 * @param packageid - the package id to be checked
	 * @param newScheduleTime - the check frequency 
	 * @return <code>true</code> if we are allowed to schedule with this frequency.
	 * 
	 * @throws LicenseException the license exception
	 */
	protected boolean checkSchedule(int packageid, int newScheduleTime) throws LicenseException
	{
		try {
			// A non-numeric licensed value surfaces as a LicenseException wrapping the
			// NumberFormatException.
			int licensedValue = new Integer(this.getValueFromPackage(packageid, allowedPropertyName)).intValue();
			// Allowed when the requested value is at least the licensed one. For example, licensed
			// 5 accepts 5 or 10 and rejects 3.
			if (licensedValue <= newScheduleTime)
				return true;
			else return false;
		} catch (NumberFormatException ex) {
			throw new LicenseException(ex.getMessage(), ex);
		}
	}
	
	
	/**
	 * Gets the license information - calculates all relevant information regarding the named resource.
	 * The resource information in this case is whether the resource is produced, the allowed amount from 
	 * the given property package and the in use amount (which is the same as the allowed). 
	 * This is different from all other properties because we do not save the in use amount on TMS. 
	 * 
	 * @param packageid - the package id to be checked 
	 * 
	 * @return the license information
	 * 
	 * @throws LicenseException the license exception
	 */
	public ResourceLicenseInformation getLicenseInformation(int packageid) throws LicenseException
	{
		ResourceLicenseInformation resourceLicenseInfo = new ResourceLicenseInformation();
		//isAllowed will be the opposite of isPackageExpired
		resourceLicenseInfo.setResourceLicensed(!this.checkPackageExpired(packageid));
		// In-use is set to the same string as allowed, so the two values reported for a schedule
		// are always equal.
		resourceLicenseInfo.setAllowed(this.getValueFromPackage(packageid, allowedPropertyName));
		//the in use amount is reported as the allowed amount
		resourceLicenseInfo.setInUse(resourceLicenseInfo.getAllowed());

		return resourceLicenseInfo;
	}
}
