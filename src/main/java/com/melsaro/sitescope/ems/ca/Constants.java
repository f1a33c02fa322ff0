/*
 * Names and paths for the monitor: MAPPINGS_FILE_NAME evaluates to CAToMercury.xml, and
 * MONITOR_CONFIGURATION_DIR to the EMS configuration path followed by ca and a file separator.
 */
package com.melsaro.sitescope.ems.ca;

import com.melsaro.sitescope.ems.framework.Configuration;

import java.io.File;

public class Constants
{
	public static final String MONITOR_NAME = "ca";
	public static final String CA_UNICENTER = "CA Unicenter";
    public static final String FULL_MONITOR_NAME = CA_UNICENTER + " Event";
    public static final String DEFAULT_SERVER_PORT = "9875";
    public static final String MAPPINGS_FILE_NAME = MONITOR_NAME.toUpperCase() + "ToMercury.xml";
    
	public static final String MONITOR_CONFIGURATION_DIR = Configuration.EMS_CONF_FULL_PATH + MONITOR_NAME + File.separator;
}
