/*
 * Forwards access-factory registrations to a JMX MBean named by domain Topaz and key
 * service=hac-locator, on the first MBean server found in the JVM. One shared instance from
 * getFacade serves all callers. The server is looked up on first use and cached in a static field.
 * Exceptions from the invoke are logged as warnings rather than passed on.
 */
package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.Service;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class FactoryRegistryJMXFacade implements ServiceFactoryRegistry {

    /** The facade instance */
    private static FactoryRegistryJMXFacade _facadeInstance = new FactoryRegistryJMXFacade();

	/**
	 * Caches for loaded Class objects, filled by the ternaries in the static initialisers below.
	 */
	static Class facadeClass;
	static Class serviceClass;
	static Class serviceAccessFactoryClass;

    /** The log */
    private static Log _log = LogFactory.getEasyLog(facadeClass == null ? (facadeClass = loadClass("com.melsaro.am.platform.controller.spi.FactoryRegistryJMXFacade")) : facadeClass);

    /** Signature for the invoke method used to register registerAccessFactory */
	private static final String[] REGISTERACCESSFACTORY_SIGNATURE = {
		(serviceClass == null ? (serviceClass = loadClass("com.melsaro.am.platform.controller.Service")) : serviceClass).getName(),
		(serviceAccessFactoryClass == null ? (serviceAccessFactoryClass = loadClass("com.melsaro.am.platform.controller.spi.ServiceAccessFactory")) : serviceAccessFactoryClass).getName()
	};

    /** The mBean object name for the facade gained through the server */
    private static ObjectName mBeanName;
    static {
        try {
            mBeanName = new ObjectName("Topaz", "service", "hac-locator");
        } catch (MalformedObjectNameException e) {
        }
    }
    private static MBeanServer lServer;

    /** Get the facade instance */
    public static FactoryRegistryJMXFacade getFacade() {
        return _facadeInstance;
    }

    private FactoryRegistryJMXFacade() {
    }

    public void registerAccessFactory(Service serviceType, ServiceAccessFactory factory) {
        try {
            // The signature lists the operation's parameter type names so the MBean server can
            // match the operation; a null server from getServer also ends in the catch.
            getServer().invoke(mBeanName, "registerAccessFactory", new Object[] { serviceType, factory }, REGISTERACCESSFACTORY_SIGNATURE);
        } catch (Exception e) {
            _log.warn("Failed to invoke registerAccessFactory: ", e);
        }
    }

    /**
     * Synchronized so concurrent first calls cache one server; with none registered it returns
     * null uncached, and a later call searches again.
     */
    private synchronized static MBeanServer getServer() {
        if (lServer == null) {
            ArrayList servers = MBeanServerFactory.findMBeanServer(null);
            if (servers == null || servers.size() == 0) {
                return lServer;
            }
            lServer = (MBeanServer) servers.get(0);
        }
        return lServer;
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		// An Error rather than a checked exception, so static field initialisers can call this
    		// directly.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
	}

}
