/*
 * Contract for adding and removing ServiceProvider instances with a launcher.
 */
package com.melsaro.am.platform.controller.spi;

public interface ServiceLauncher {
	
	public void registerProvider(ServiceProvider provider);

	public void unregisterProvider(ServiceProvider provider);
	
}
