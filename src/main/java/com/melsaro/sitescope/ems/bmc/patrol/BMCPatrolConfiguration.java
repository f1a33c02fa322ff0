/*
 * Adds one optional configuration file path to the basic configuration; it stays null until set,
 * and BMCProbeComponent reads it at startup.
 */
package com.melsaro.sitescope.ems.bmc.patrol;

import com.melsaro.sitescope.ems.core.probe.util.configuration.BasicConfiguration;

public class BMCPatrolConfiguration extends BasicConfiguration {
	
	private String _configurationFilePath = null;


	public String getConfigurationFile() {
		return _configurationFilePath;
	}
	
	
	public void setConfigurationFilePath(String configurationFilePath) {
		_configurationFilePath = configurationFilePath;
	}

}
