package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class CMPrivatePopsResourceTMSImpl - maps the CM private pops resource to TMS
 * properties.
 */
public class CMPrivatePopsResourceTMSImpl extends TMSResourceTypeBase {
	
	/** property name of the key that stores the allowed number of private pops */
	protected static final String ALLOWED_CM_PRIVATE_POPS = "MAX_NUMBER_OF_OBSERVER_HOSTS";
 
	/** 
	 * property name of the key that stores the number of private pops in use.
	 * In TMS, there is a subset of properties sent from MGMT on each check, the rest of the properties are sent only 
	 * on create or update of a package. The current use count is one of those properties that is not sent by MGMT, and 
	 * needs to be calculated and updated only when a request for max resource is requested.
	 */
	protected static final String CURRENT_CM_PRIVATE_POPS_IN_USE = "NUM_CM_PRIVATE_POPS_IN_USE";
	
	/**
	 * Instantiates a new CM private pops resource TMS impl - sets the appropriate
	 * property names
	 */
	protected CMPrivatePopsResourceTMSImpl() {
		// The CM private pops limit is read from the observer hosts key. Its in-use count uses a
		// separate CM-specific key name.
		super(ALLOWED_CM_PRIVATE_POPS, CURRENT_CM_PRIVATE_POPS_IN_USE);
	}

}
