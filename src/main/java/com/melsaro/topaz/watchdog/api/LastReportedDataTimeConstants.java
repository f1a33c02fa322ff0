/*
 * Service name and JNDI binding name used to locate the LRDT service.
 */
package com.melsaro.topaz.watchdog.api;

public class LastReportedDataTimeConstants
{

	public static final String WATCHDOG_LRDT_SERVICE_NAME = "LRDT";

	public static final String WATCHDOG_LRDT_JNDI_NAME = "LRDTRemoteInterface";

}
