/*
 * Forwards service-provider registration and unregistration to a JMX MBean named by domain Topaz
 * and key service=hac-launcher, on the first MBean server found in the JVM. One shared instance
 * from getFacade serves all callers. The server is located on the first successful lookup and
 * cached in a static field. Exceptions from each invoke are logged as warnings rather than passed
 * to the caller.
 */
package com.melsaro.am.platform.controller.spi;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class LauncherJMXFacade implements ServiceLauncher {

    /** The facade instance */
    private static LauncherJMXFacade _facadeInstance = new LauncherJMXFacade();

	/**
	 * Class objects cached by the ternaries below, so ServiceProvider is loaded once although both
	 * signatures name it.
	 */
	static Class launcherFacadeClass;
	static Class serviceProviderClass;

    /** The log */
    private static Log _log = LogFactory.getEasyLog(launcherFacadeClass == null ? (launcherFacadeClass = loadClass("com.melsaro.am.platform.controller.spi.LauncherJMXFacade")) : launcherFacadeClass);

    /** Signature for the invoke methods used to register/unregister */
	private static final String[] REGISTER_PROVIDER_SIGNATURE = {
		(serviceProviderClass == null ? (serviceProviderClass = loadClass("com.melsaro.am.platform.controller.spi.ServiceProvider")) : serviceProviderClass).getName()
	};
	/**
	 * Both operations take one ServiceProvider argument, so their signatures hold the same single
	 * class name.
	 */
	private static final String[] UNREGISTER_PROVIDER_SIGNATURE = {
		(serviceProviderClass == null ? (serviceProviderClass = loadClass("com.melsaro.am.platform.controller.spi.ServiceProvider")) : serviceProviderClass).getName()
	};
	
    /** The mBean object name for the facade gained through the server */
    private static ObjectName mBeanName;
    static {
        try {
            mBeanName = new ObjectName("Topaz", "service", "hac-launcher");
        } catch (MalformedObjectNameException ex) {
        }
    }
    private static MBeanServer lServer;

    /** CTOR */
    private LauncherJMXFacade() {
    }

    /** Get the facade */
    public static LauncherJMXFacade getFacade() {
        return _facadeInstance;
    }

    public void registerProvider(ServiceProvider provider) {
        try {
            // The operation name and signature must match an operation the MBean exposes; if no
            // server was found, getServer returns null and the failure lands in the catch.
            getServer().invoke(mBeanName, "registerProvider", new Object[] { provider }, REGISTER_PROVIDER_SIGNATURE);
        } catch (Exception e) {
            _log.warn("Failed to invoke registerProvider: ", e);
        }
    }

    public void unregisterProvider(ServiceProvider provider) {
        try {
            getServer().invoke(mBeanName, "unregisterProvider", new Object[] { provider }, UNREGISTER_PROVIDER_SIGNATURE);
        } catch (Exception e) {
            _log.warn("Failed to invoke unregisterProvider: ", e);
        }
    }

    private synchronized static MBeanServer getServer() {
        if (lServer == null) {
            ArrayList servers = MBeanServerFactory.findMBeanServer(null);
            // Returning here leaves lServer null, so the next call searches the registered servers
            // again.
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
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
