package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class BPMURLResourceTMSImpl - maps the BPM URL resource to TMS
 * properties.
 */
public class BPMURLResourceTMSImpl extends TMSResourceTypeBase {
	
	/** property name of the key that stores the allowed number of URLs */
	protected static final String ALLOWED_BPM_URLS = "MAX_NUMBER_OF_SINGLE_URL_TRANSACTIONS";
	
	/** 
	 * property name of the key that stores the number of URLs in use.
	 * In TMS, there is a subset of properties sent from MGMT on each check, the rest of the properties are sent only 
	 * on create or update of a package. The current use count is one of those properties that is not sent by MGMT, and 
	 * needs to be calculated and updated only when a request for max resource is requested.
	 */
	protected static final String CURRENT_BPM_URLS_IN_USE = "NUM_BPM_URLS_IN_USE";
	
	/**
	 * Instantiates a new BPM URL resource TMS impl - sets the appropriate
	 * property names
	 */
	public BPMURLResourceTMSImpl() {
		// This constructor is public, unlike most TMS resources here, so it can be created outside
		// this package. Allowed key first, in-use key second.
		super(ALLOWED_BPM_URLS, CURRENT_BPM_URLS_IN_USE);
	}

}
