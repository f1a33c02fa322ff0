package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class BPMWebTraceAddressResourceTMSImpl - maps the Web Trace Address resource to TMS
 * properties.
 */
public class BPMWebTraceAddressResourceTMSImpl extends TMSResourceTypeBase {

	 /** property name of the key that stores the allowed number of Web Trace addresses */
	protected static final String ALLOWED_BPM_WEB_TRACE_ADDRESSES = "MAX_NUMBER_OF_WEB_TRACE";
	
	/**
	 * property name of the key that stores the number of Web Trace addresses in use.
	 * In TMS, there is a subset of properties sent from MGMT on each check, the rest of the properties are sent only 
	 * on create or update of a package. The current use count is one of those properties that is not sent by MGMT, and 
	 * needs to be calculated and updated only when a request for max resource is requested.
	 */
	protected static final String CURRENT_BPM_WEB_TRACE_ADDRESSES_IN_USE = "NUM_BPM_WEB_TRACE_IN_USE"; 
	
	/**
	 * Instantiates a new BPM Web trace address resource TMS impl - sets the appropriate
	 * property names
	 */
	protected BPMWebTraceAddressResourceTMSImpl() { 
		// Allowed key first, in-use key second. The constructor is protected, so instances are
		// created only within this package or by subclasses.
		super(ALLOWED_BPM_WEB_TRACE_ADDRESSES, CURRENT_BPM_WEB_TRACE_ADDRESSES_IN_USE);
	}
}
