package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class BPMPrivatePopsResourceTMSImpl - maps the private pops resource to TMS
 * properties.
 */
public class BPMPrivatePopsResourceTMSImpl extends TMSResourceTypeBase {

    /** property name of the key that stores the allowed number of private pops */
	protected static final String ALLOWED_BPM_PRIVATE_POPS = "MAX_NUMBER_OF_ACTIVEAGENT_PRIVATE_POPS";
	
	/** 
	 * property name of the key that stores the number of private pops in use.
	 * In TMS, there is a subset of properties sent from MGMT on each check, the rest of the properties are sent only 
	 * on create or update of a package. The current use count is one of those properties that is not sent by MGMT, and 
	 * needs to be calculated and updated only when a request for max resource is requested.
	 */
	protected static final String CURRENT_BPM_PRIVATE_POPS_IN_USE = "NUM_BPM_PRIVATE_POPS_IN_USE";
	
	/**
	 * Instantiates a new BPM private pops resource TMS impl - sets the appropriate
	 * property names
	 */
	protected BPMPrivatePopsResourceTMSImpl() {
		// The constructor is protected, so instances come only from this package or subclasses.
		// The allowed key is the active-agent private pops limit.
		super(ALLOWED_BPM_PRIVATE_POPS, CURRENT_BPM_PRIVATE_POPS_IN_USE);
	}
}
