package com.melsaro.infra.utils.db.pools;

import com.melsaro.infra.utils.exceptions.MConfigurationException;

import java.util.Map;

/**
 * Configures a set of database contexts.
 */
public interface DBConfigurator {
	/**
	 * Pre-loads a set of database contexts, mapped by key.
	 */
	public Map load() throws MConfigurationException;

	/**
	 * Returns the database context for the given key.
	 */
	public DbContext get(Object key) throws MConfigurationException;
}
