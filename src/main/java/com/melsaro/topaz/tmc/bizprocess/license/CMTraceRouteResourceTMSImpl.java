package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class CMTraceRouteResourceTMSImpl - maps the CM trace route resource to TMS
 * properties.
 */
public class CMTraceRouteResourceTMSImpl extends TMSResourceTypeBase {
	
	 /** property name of the key that stores the allowed number of trace routes */
	protected static final String ALLOWED_CM_TRACE_ROUTES = "MAX_NUMBER_OF_OBSERVER_TRACE_ROUTE";
	
	/** 
	 * property name of the key that stores the number of trace routes in use.
	 * In TMS, there is a subset of properties sent from MGMT on each check, the rest of the properties are sent only 
	 * on create or update of a package. The current use count is one of those properties that is not sent by MGMT, and 
	 * needs to be calculated and updated only when a request for max resource is requested.
	 */
	protected static final String CURRENT_CM_TRACE_ROUTES_IN_USE = "NUM_CM_TRACE_ROUTES_IN_USE";
	
	/**
	 * Instantiates a new CM trace route resource TMS impl - sets the appropriate
	 * property names
	 */
	protected CMTraceRouteResourceTMSImpl() { 
		// Allowed key first, in-use key second. The constructor is protected, so instances are
		// created only within this package or by subclasses.
		super(ALLOWED_CM_TRACE_ROUTES, CURRENT_CM_TRACE_ROUTES_IN_USE);
	}
}
