package com.melsaro.topaz.autoupgrade;

import java.util.Map;

/**
 * This class is responsible for converting configuration on a client to
 * the latest version of this configuration 
 * This class must have a default constructor
 * All users of this interface must pass the class name to be instantiated (CMDB_CLASS_NAME).
 *
 */
public interface BCUClientConvertor
{
	public static final String CMDB_CLASS_NAME = "CMDB_CLASS_NAME";
	/**
	 * Convert this client configuration to the latest version configuration
	 * @param name- logical name of the instance on the BCU
	 * @param version - version of config read from server
	 * @param config- properties read from server
	 * @return - Map with the new props
	 */
	public Map convert(String name, String version, Map config);

}
