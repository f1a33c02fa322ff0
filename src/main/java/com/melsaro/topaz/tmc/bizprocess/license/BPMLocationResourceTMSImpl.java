package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class BPMLocationResourceTMSImpl - maps the BPM location resource to TMS
 * properties.
 */
public class BPMLocationResourceTMSImpl extends TMSResourceTypeBase {

	/** property name of the key that stores the allowed number of locations */
	protected static final String ALLOWED_BPM_LOCATION_PACKAGE = "MAX_NUMBER_OF_LOCATIONS";

	/** 
	 * property name of the key that stores the number of locations in use.
	 * In TMS, there is a subset of properties sent from MGMT on each check, the rest of the properties are sent only 
	 * on create or update of a package. The current use count is one of those properties that is not sent by MGMT, and 
	 * needs to be calculated and updated only when a request for max resource is requested.
	 */
	protected static final String CURRENT_BPM_LOCATIONS_IN_USE = "NUM_BPM_LOCATIONS_IN_USE";

	/**
	 * Instantiates a new BPM location resource TMS impl - sets the appropriate
	 * property names
	 */
	public BPMLocationResourceTMSImpl() {
		// The allowed-count key goes first and the in-use key second. The in-use value is not sent
		// by MGMT on each check.
		super(ALLOWED_BPM_LOCATION_PACKAGE, CURRENT_BPM_LOCATIONS_IN_USE);
	}
}
