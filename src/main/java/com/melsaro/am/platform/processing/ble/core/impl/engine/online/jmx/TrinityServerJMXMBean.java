/*
 * Standard MBean interface that TrinityServerJMX implements. Under JMX naming rules, each method
 * becomes an operation, and getTrinity becomes a read-only attribute named Trinity.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.online.jmx;

import com.melsaro.am.platform.processing.ble.core.impl.engine.online.Trinity;

/**
 * This is the JMX interface for Trinity.
 */

public interface TrinityServerJMXMBean {
	public void start() throws Exception;

	public void stop() throws Exception;

	public String showCustomerModelContents(String serviceName, int customerID)
			throws Exception;

	public String dumpModelToFile(String serviceName, int customerID,
			String fileName) throws Exception;

	public String showCustomerModelLocks(String serviceName, int customerID)
			throws Exception;

	public String reloadRules(String serviceName, int customerID)
			throws Exception;

	/**
	 * TrinityServerSanity reads this attribute through the MBean server to reach the running
	 * engine object.
	 */
	public Trinity getTrinity();

	public String showCustomerModelRoots(String serviceName, int customerID)
			throws Exception;

	public String cleanDnodeProducts(String serviceName, int customerID)
			throws Exception;

	public String showGlobalSettings() throws Exception;

	public String showCustomerSettings(int customerID) throws Exception;

	public String restartContext(String serviceName, int customerID)
			throws Exception;

	public void resetStatistics() throws Exception;

	public String showCurrentStatistics() throws Exception;
	
	/**
	 * JMX callers choose between this and the per-context reloadRules by the parameter signature
	 * they pass.
	 */
	public String reloadRules() throws Exception;
}
