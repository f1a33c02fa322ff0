/*
 * Contract for registering the ServiceAccessFactory that serves a given Service type.
 */
package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.Service;

public interface ServiceFactoryRegistry {
	
	public void registerAccessFactory(Service serviceType, ServiceAccessFactory factory);
	
}
