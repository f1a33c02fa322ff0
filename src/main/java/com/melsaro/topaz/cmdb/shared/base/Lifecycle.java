package com.melsaro.topaz.cmdb.shared.base;

/**
 * A component that is started up before use and shut down after it.
 */
public interface Lifecycle
{
	/**
	 * Change listeners get this on registration and shutdown on unregistration.
	 */
	void startUp();

	void shutdown();
}
