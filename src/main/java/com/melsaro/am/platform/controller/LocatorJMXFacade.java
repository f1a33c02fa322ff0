/*
 * Implements ServiceLocator by forwarding each call as a JMX operation to an MBean under a fixed
 * ObjectName in the first MBean server found in this JVM. A single instance is built in the static
 * block and handed out by getFacade, while the MBean name and the cached server are static and
 * shared. Each method passes its argument with a matching one-entry signature array so the MBean
 * server can select the operation. Failures are logged rather than thrown, except a
 * ServiceConfigurationException raised by the remote getServiceAccess, which is unwrapped and
 * rethrown; value-returning methods give null after a logged failure.
 */
package com.melsaro.am.platform.controller;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * It uses JMX to query the service locator about
 * the current location of services.
 *
 */
public class LocatorJMXFacade implements ServiceLocator {

    private static LocatorJMXFacade _facadeInstance;

    private static Log _log = LogFactory.getEasyLog(LocatorJMXFacade.class);

    /**
     * Each signature array holds the fully qualified parameter class names JMX uses to match an
     * operation, and must agree entry for entry with the argument array passed beside it in
     * invoke.
     */
    private static final String[] GETACTIVELOCATIONOF_SIGNATURE =
            {ServiceDescriptor.class.getName()};
    private static final String[] ADDSERVICELOCATIONLISTENER_SIGNATURE =
            {ServiceLocationListener.class.getName()};
    private static final String[] REMOVESERVICELOCATIONLISTENER_SIGNATURE =
            {ServiceLocationListener.class.getName()};
    private static final String[] GETSERVICEACCESS_SIGNATURE =
            {ServiceDescriptor.class.getName()};

    /**
     * Built once in the static block and shared by every invoke call in this class.
     */
    private static ObjectName mBeanName;

    /**
     * Cache for the server found by getServer; written only inside that synchronized method.
     */
    private static MBeanServer lServer;

    static {
        _facadeInstance = new LocatorJMXFacade();
        try {
            // The three-argument constructor builds domain Topaz with the single key property
            // service=hac-locator.
            mBeanName = new ObjectName("Topaz", "service", "hac-locator");
        } catch (MalformedObjectNameException e) {}
    }

    private LocatorJMXFacade() {
    }

    public static LocatorJMXFacade getFacade() {
        return _facadeInstance;
    }


    public Server getActiveLocationOf(ServiceDescriptor serviceDescriptor) {
        try {
            // The result is cast to Server, so the MBean operation must return a Server or null;
            // any other type ends in the catch-all branch.
            return (Server) getServer().invoke(mBeanName, "getActiveLocationOf",
                                               new Object[] {serviceDescriptor},
                                               GETACTIVELOCATIONOF_SIGNATURE);
        } catch (ReflectionException e) {
            _log.warn("Failed to find active location of " + serviceDescriptor + ". " +
                      "Probably incompatible version of ha_svc_locator.sar and hasc.jar : ",
                      e);
        } catch (InstanceNotFoundException e) {
            _log.warn("Failed to find active location of " + serviceDescriptor + ". " +
                      mBeanName + " service is not found. Probably ha_svc_locator.sar is not deployed: ",
                      e);
        } catch (Exception e) {
            // The catch-all also covers a null server from getServer, since calling invoke on null
            // throws NullPointerException.
            _log.warn("Failed to find active location of " + serviceDescriptor +
                      " for unknown reason. ",
                      e);
        }

        // Reached only after one of the logged failures above.
        return null;
    }

    public void addServiceLocationListener(ServiceLocationListener listener) {
        try {
            getServer().invoke(mBeanName, "addServiceLocationListener",
                               new Object[] {listener},
                               ADDSERVICELOCATIONLISTENER_SIGNATURE);
        } catch (Exception e) {
            _log.warn("Failed to invoke addServiceLocationListener: ",e);
        }
    }

    public void removeServiceLocationListener(ServiceLocationListener listener) {
        try {
            getServer().invoke(mBeanName, "removeServiceLocationListener",
                               new Object[] {listener},
                               REMOVESERVICELOCATIONLISTENER_SIGNATURE);
        } catch (Exception e) {
            _log.warn("Failed to invoke removeServiceLocationListener: ",e);
        }
    }

    public ServiceAccess getServiceAccess(ServiceDescriptor descriptor) throws ServiceConfigurationException {
        try {
            return (ServiceAccess) getServer().invoke(mBeanName, "getServiceAccess",
                                                     new Object[] {descriptor},
                                                     GETSERVICEACCESS_SIGNATURE);
        } catch (MBeanException exc) {
            // MBeanException wraps whatever the MBean operation threw; a
            // ServiceConfigurationException is unwrapped and rethrown so it reaches the caller as
            // declared, and anything else is logged and falls through to return null.
            if (exc.getTargetException() instanceof ServiceConfigurationException) throw (ServiceConfigurationException)exc.getTargetException();
            else
                _log.warn("Failed to invoke getServiceAccess for unexpected reason: ",exc.getTargetException());
        } catch (Exception e) {
            _log.warn("Failed to invoke getServiceAccess for unexpected reason: ",e);
        }
        return null;
    }

    /**
     * Looks up the MBean servers of this JVM on first use and caches the first one; if none exists
     * it returns null without caching, so the next call searches again. Synchronized so concurrent
     * first calls agree on one cached server.
     */
    private static synchronized MBeanServer getServer() {
        if(lServer != null){
            return lServer;
        }
        // A null agent id matches every MBean server registered in this JVM.
        ArrayList servers = MBeanServerFactory.findMBeanServer(null);
        if((servers == null) || (servers.size() == 0)){
            return null;
        }

        lServer = (MBeanServer)servers.get(0);
        return lServer;

    }

}
