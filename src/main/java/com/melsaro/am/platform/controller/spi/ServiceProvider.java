package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceDescriptor;

/**
 * Source of services that a launcher can start, stop, probe and measure.
 */
public interface ServiceProvider {

	/**
	 * @return All the services this provider offers.
	 */
	public Service[] getServices();

	/**
	 * Requests that a service is started.
	 */
	public void startService(ServiceDescriptor service) throws Exception;

	/**
	 * Requests that a service is stopped.
	 */
	public void stopService(ServiceDescriptor service) throws Exception;

	/**
	 * Returns true if the service is currently running.
	 */
	public boolean isServiceAlive(ServiceDescriptor service);

	/**
	 * Returns any statistics or information it wishes to pass along about this provider.
	 */
	public String getStatistics();

	/**
	 * Returns the capacity usage of this provider.
	 */
	public double getCapacityUsage();

	/**
	 * Returns the capacity usage of this provider for the given service.
	 */
	public double getCapacityUsageByService(ServiceDescriptor service);
}
