/*
 * Sets up the SiteScope-profile license resource by passing the base the package property names
 * for the maximum allowed profiles and the number currently in use.
 */
package com.melsaro.topaz.tmc.bizprocess.license;

public class SitescopeResourceTMSImpl extends TMSResourceTypeBase {

	protected final static String ALLOWED_SITESCOPE_PROFILES_PACKAGE = "MAX_NUMBER_OF_SITESCOPE_PROFILES";
	protected final static String CURRENT_SITESCOPE_PROFILES_IN_USE = "NUM_SITESCOPE_PROFILES_IN_USE";

	public SitescopeResourceTMSImpl() {
		super(ALLOWED_SITESCOPE_PROFILES_PACKAGE,
				CURRENT_SITESCOPE_PROFILES_IN_USE);
		
	}

}
