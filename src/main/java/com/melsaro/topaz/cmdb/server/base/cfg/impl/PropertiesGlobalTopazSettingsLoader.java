package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.Map;

/**
 * This class is an implementation for loading global customer settings.<br>
 * The implementation of {@link #getVariables()} must not accept customer ID,
 * because our implementation loads global settings.
 *
 */
class PropertiesGlobalTopazSettingsLoader extends AbstractTopazSettingsLoader implements SettingsLoader
{
	/**
	 * Constructor
	 *
	 * @param settingsTBP   Topaz infrastructure variable loading mechanism
	 */
	PropertiesGlobalTopazSettingsLoader(SettingsTBP settingsTBP)
	{
		super(settingsTBP);
	}

	/**
	 * Implementation of the abstract method from {@link AbstractTopazSettingsLoader} for loading global settings
	 *
	 * @return  variables loaded
	 * @throws Exception
	 */
	protected Map getVariables() throws Exception
	{
		SettingsTBP settingsTBP = getSettingsTBP();
		// Passing null as the customer ID asks for the settings of the "cmdb" group without any
		// customer scope, which is what makes this loader global rather than per customer.
		Map result = settingsTBP.getVariables("cmdb", null);

		return result;
	}

	/**
	 * Operation returned the prefix for log messages for logging in {@link AbstractTopazSettingsLoader}
	 *
	 * @return  log message prefix
	 */
	protected String getLogMessagePrefix()
	{
		// The subclass supplies this prefix for the log messages written in
		// AbstractTopazSettingsLoader.
		return "Global properties were laoded from Topaz settings.";
	}
}
