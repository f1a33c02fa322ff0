/*
 * Fills a MonitoredKeyedPoolConfig from global environment settings, reading each key under the
 * connection-pool context and parsing the string into the field's type. Numeric values go through
 * Long.parseLong or Integer.parseInt, so a non-numeric value fails with NumberFormatException
 * rather than MConfigurationException. Each load call builds and returns a new config object.
 */
package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.utils.environment.EnvironmentSettingsWrapper;
import com.melsaro.infra.utils.exceptions.MConfigurationException;
import com.melsaro.infra.utils.pools.MonitoredKeyedPoolConfig;
import com.melsaro.infra.utils.pools.PoolConfigurator;

/**
 * Loads the connection-pool configuration from the global environment
 * settings.
 */
public class SettingManagerPoolConfigurator implements PoolConfigurator {
	private static final String CONNECTION_POOL_CONTEXT = "connection-pool";
	private static final String EXHAUSTED_ACTION_FAIL = "FAIL";
	private static final String EXHAUSTED_ACTION_BLOCK = "BLOCK";
	private static final String EXHAUSTED_ACTION_GROW = "GROW";

	public MonitoredKeyedPoolConfig load() throws MConfigurationException {
		MonitoredKeyedPoolConfig config = new MonitoredKeyedPoolConfig();

		// The held timeout and monitor interval go through setters; the remaining settings are
		// assigned directly to public fields.
		config.setHeldTimeout(this.getLong("HeldTimeoutMillis"));
		config.setMonitorInterval(this.getLong("MonitorIntervalMillis"));

		// the below is a bunch of configuration for the underlying db pool
		config.maxActive = this.getInt("MaxActive");
		config.maxIdle = this.getInt("MaxIdle");
		// Millisecond settings are read as long values, while counts such as MaxActive and MaxIdle
		// are read as int.
		config.minEvictableIdleTimeMillis = this.getLong("MinEvictableIdleTimeMillis");
		config.timeBetweenEvictionRunsMillis = this.getLong("TimeBetweenEvictionRunsMillis");
		config.maxWait = this.getLong("MaxWaitMillis");
		config.whenExhaustedAction = this.getExhaustedAction("WhenExhaustedAction");
		config.testOnBorrow = this.getBoolean("TestOnBorrow");
		config.testOnReturn = this.getBoolean("TestOnReturn");
		config.testWhileIdle = this.getBoolean("TestWhileIdle");
		config.numTestsPerEvictionRun = this.getInt("NumTestsPerEvictionRun");

		return config;
	}

	private long getLong(String inKey) throws MConfigurationException {
		String val = EnvironmentSettingsWrapper.getGlobalVariable(CONNECTION_POOL_CONTEXT, inKey);
		return Long.parseLong(val);
	}

	private int getInt(String inKey) throws MConfigurationException {
		String val = EnvironmentSettingsWrapper.getGlobalVariable(CONNECTION_POOL_CONTEXT, inKey);
		return Integer.parseInt(val);
	}

	private boolean getBoolean(String inKey) throws MConfigurationException {
		String val = EnvironmentSettingsWrapper.getGlobalVariable(CONNECTION_POOL_CONTEXT, inKey);
		// Boolean.valueOf yields true only for the text true in any letter case; any other value,
		// including a misspelling, gives false.
		return Boolean.valueOf(val);
	}

	// Maps the configured action to the pool's when-exhausted code: FAIL = 0,
	// BLOCK = 1, GROW = 2.
	private byte getExhaustedAction(String inKey) throws MConfigurationException {
		String val = EnvironmentSettingsWrapper.getGlobalVariable(CONNECTION_POOL_CONTEXT, inKey);

		// Matching ignores case, so block or Block both map to 1.
		if (val.equalsIgnoreCase(EXHAUSTED_ACTION_FAIL))
			return 0;
		else if (val.equalsIgnoreCase(EXHAUSTED_ACTION_BLOCK))
			return 1;
		else if (val.equalsIgnoreCase(EXHAUSTED_ACTION_GROW))
			return 2;

		// Any other value, such as WAIT, makes the whole load fail.
		throw new MConfigurationException(new StringBuffer().append("Invalid option defined for \"When Exhausted Action\": ")
				.append(val).toString());
	}
}
