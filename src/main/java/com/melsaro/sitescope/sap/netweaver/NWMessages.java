/*
 * User-facing status and error texts for the NetWeaver monitor, held as string constants;
 * MSG_NO_NETWEAVER_AVAILIBLE and ERR_NO_NETWEAVER_JARS carry identical text.
 */
package com.melsaro.sitescope.sap.netweaver;

public class NWMessages {

	//status messages
	public static final String MSG_NO_NETWEAVER_AVAILIBLE = "NetWeaver JAR's are required for this monitor.";
	
	//error messages
	public static final String ERR_BAD_DATA_COLLECT =  "Failed to Retrieve Counters from NetWeaver Server";
	public static final String ERR_FAILED_CONNECTION = "Failed to Connect to NetWeaver Server";
	/**
	 * Ends with a space, so a name appended after it stays separated.
	 */
	public static final String ERR_COLLECTING_COUNTER = "Error getting value for counter ";		
	
	public static final String MSG_NO_SPACES_ALLOWED = "no spaces are allowed";
	public static final String MSG_NO_DIGITS_ALLOWED = "no digits are allowed";
	/**
	 * Begins with a space so it can follow a field name.
	 */
	public static final String MSG_VALUE_MISSING = " missing";
	public static final String ERR_NO_NETWEAVER_JARS = "NetWeaver JAR's are required for this monitor.";
	public static final String MSG_NO_RETURNED_DATA = "no data";

	public static final String CONNECTION_NA  = "n/a";

	
}
