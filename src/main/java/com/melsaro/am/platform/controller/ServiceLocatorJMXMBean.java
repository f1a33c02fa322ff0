package com.melsaro.am.platform.controller;

import com.melsaro.am.platform.controller.custmgmt.CustomerRegistry;
import com.melsaro.am.platform.controller.spi.ServiceFactoryRegistry;

/**
 * Management interface of the locator Topaz:service=hac-locator: the operations that
 * LocatorJMXFacade, FactoryRegistryJMXFacade and CustomerRegistryJMXFacade invoke.
 */
public interface ServiceLocatorJMXMBean extends ServiceLocator, ServiceFactoryRegistry, CustomerRegistry {
}
