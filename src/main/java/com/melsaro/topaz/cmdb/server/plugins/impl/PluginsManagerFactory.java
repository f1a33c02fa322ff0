package com.melsaro.topaz.cmdb.server.plugins.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.plugins.PluginsManager;

/**
 * Static factory that keeps the package-private PluginsManagerImpl hidden; each call returns a new
 * manager.
 */
public class PluginsManagerFactory {
	/**
	 * Creates the plugins manager for a local environment
	 */
	public static PluginsManager create(final LocalEnvironment localEnvironment) {
		return new PluginsManagerImpl(localEnvironment);
	}
}
