package com.melsaro.am.platform.processing.ble.core.impl.engine.online.jmx;

/**
 * MBean that runs the sanity test by creating and removing a model in the
 * CMDB.
 */

public interface TrinityServerSanityMBean {

	/**
	 * Both operations run over JMX, and the create reply is an HTML fragment.
	 */
	public String createSanityModelForCustomer(int customerId) throws Exception;
	
	public String removeSanityModelForCustomer(int customerId) throws Exception;
}
