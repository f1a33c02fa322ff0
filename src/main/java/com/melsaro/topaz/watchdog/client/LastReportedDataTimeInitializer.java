/*
 * MBean lifecycle hooks: start registers a new LastReportedDataTimeRemoteFactory with the platform
 * factory registry for the "LRDT" service, and stop does nothing.
 */
package com.melsaro.topaz.watchdog.client;

import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.spi.FactoryRegistryJMXFacade;

public class LastReportedDataTimeInitializer implements
		LastReportedDataTimeInitializerMBean {

	public void start() throws Exception {
		LastReportedDataTimeRemoteFactory factory = new LastReportedDataTimeRemoteFactory();
		FactoryRegistryJMXFacade.getFacade().registerAccessFactory(
				Service.getService("LRDT"), factory);
	}

	public void stop() throws Exception {

	}

}
