package com.melsaro.am.platform.controller;

import com.melsaro.am.platform.controller.spi.ServiceLauncher;

/**
 * Management interface of the launcher "Topaz:service=hac-launcher": the providers register
 * through LauncherJMXFacade, the locator launches a new customer.
 */
public interface LauncherJMXMBean extends ServiceLauncher {

	/**
	 * Starts the services of every registered provider for the customer.
	 */
	public void launchCustomer(int customerId);
}
