package com.melsaro.optane.core;

/**
 * This class defines a common application context.
 * A common application is an application that does not depend on any specific Test Director application.
 * 
 */

public class CCommonApplicationContext extends CAbsApplicationContext
{
	/**
	 * Constructor
	 * @param applicationName - the name of this specific application
	 * @param config - the config of this specific application
	 */
	public CCommonApplicationContext(String applicationName, IConfigFile config)
	{
		// The type is fixed to COMMON. A null name or config is still rejected by the base
		// constructor.
		super(applicationName, config, EnApplicationType.COMMON);
	}
}
