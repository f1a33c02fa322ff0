package com.melsaro.am.platform.controller;

import com.melsaro.am.platform.controller.spi.ServiceAccessFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.utils.SettingsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * The locator of this one server (Topaz:service=hac-locator): every service is located here, its
 * access is the local access of the factory registered for its service type, and a registered
 * customer is launched here by the launcher Topaz:service=hac-launcher.
 */
public class ServiceLocatorJMX implements ServiceLocatorJMXMBean {

    private static Log _log = LogFactory.getEasyLog(ServiceLocatorJMX.class);

    /**
     * JMX invoke selects the operation by parameter type names, here launchCustomer(int).
     */
    private static final String[] LAUNCHCUSTOMER_SIGNATURE = {int.class.getName()};

    /**
     * How often, and how many times, a launch looks for the registered customer in the management
     * database: the customer is registered before its creation commits.
     */
    private static final long CUSTOMER_WAIT_MILLIS = 1000;
    /**
     * With these values a launch checks up to 60 times and sleeps after each of the first 59
     * failures, about 59 seconds in all, before giving up.
     */
    private static final int CUSTOMER_WAIT_TRIES = 60;

    private final Map _factories = new HashMap();

    private final Set _listeners = new HashSet();

    /**
     * The customers registered with this server; setServerMaxCustomers caps their number and
     * setServerEnabled(false) takes no more.
     */
    private final Set _customers = new HashSet();

    private boolean _enabled = true;

    private int _maxCustomers = Integer.MAX_VALUE;

    public Server getActiveLocationOf(ServiceDescriptor service) {
        // Every service is answered as local, whatever the descriptor says.
        return Server.getLocal();
    }

    /**
     * Services never move off this server, so the listeners are kept but never told of a change.
     */
    public void addServiceLocationListener(ServiceLocationListener listener) {
        synchronized (_listeners) {
            _listeners.add(listener);
        }
    }

    public void removeServiceLocationListener(ServiceLocationListener listener) {
        synchronized (_listeners) {
            _listeners.remove(listener);
        }
    }

    public void registerAccessFactory(Service serviceType, ServiceAccessFactory factory) {
        synchronized (_factories) {
            // Registering again for the same type replaces the earlier factory.
            _factories.put(serviceType, factory);
        }
        _log.info("Access factory of service " + serviceType + " registered: " + factory.getClass().getName());
    }

    /**
     * Answers an access of the factory's access class; each call on it goes to a new local access of
     * the factory, so a service that is not available yet is reported by the call
     * (ServiceNotAvailableException), as the access types declare.
     */
    public ServiceAccess getServiceAccess(ServiceDescriptor descriptor) throws ServiceConfigurationException {
        final Service service = descriptor.getService();
        final ServiceAccessFactory factory;
        synchronized (_factories) {
            factory = (ServiceAccessFactory) _factories.get(service);
        }
        // The factory is looked up when access is asked for, so one registered later serves only
        // later requests.
        if (factory == null) {
            throw new ServiceConfigurationException("No access factory is registered for service " + service);
        }
        Class accessClass = factory.getAccessClass(service);
        // The proxy is defined in the access class's loader, so callers can cast it to that
        // interface.
        return (ServiceAccess) Proxy.newProxyInstance(accessClass.getClassLoader(), new Class[] {accessClass},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            // A new local access is created for every call, so one proxy keeps no
                            // state between calls.
                            return method.invoke(factory.createLocalAccess(service), args);
                        } catch (InvocationTargetException e) {
                            // Rethrows the access's own exception, such as
                            // ServiceNotAvailableException, instead of the reflection wrapper. A
                            // checked exception the interface method does not declare reaches the
                            // caller as UndeclaredThrowableException.
                            throw e.getTargetException();
                        }
                    }
                });
    }

    /**
     * Takes the customer on this server and has the launcher start its services once its creation
     * has committed.
     */
    public boolean registerCustomer(final int customerID) {
        synchronized (_customers) {
            // The check and the add share one lock, so concurrent registrations cannot pass the
            // cap together.
            if (!_enabled || _customers.size() >= _maxCustomers) {
                return false;
            }
            // Registering a customer already present does not grow the set, but it still returns
            // true and starts another launch.
            _customers.add(new Integer(customerID));
        }
        // The launch runs on its own thread, so the caller is not held while it waits for the
        // customer to appear.
        Thread launch = new Thread("hac-locator: launch customer " + customerID) {
            public void run() {
                launchCustomer(customerID);
            }
        };
        // As a daemon thread, a pending launch does not keep the JVM from exiting.
        launch.setDaemon(true);
        launch.start();
        return true;
    }

    public boolean registerCustomer(int customerID, String server) {
        // Only the local server takes customers; any other server name gets false.
        return Server.getServer(server).isLocal() && registerCustomer(customerID);
    }

    public boolean setServerEnabled(String server, boolean enabled) {
        if (!Server.getServer(server).isLocal()) {
            return false;
        }
        synchronized (_customers) {
            // Disabling only refuses new customers; those already registered stay.
            _enabled = enabled;
        }
        return true;
    }

    public boolean setServerMaxCustomers(String server, int max) {
        if (!Server.getServer(server).isLocal()) {
            return false;
        }
        synchronized (_customers) {
            // A cap below the current count removes no customer and only blocks new ones. A cap of
            // 0 or less refuses every new customer.
            _maxCustomers = max;
        }
        return true;
    }

    private void launchCustomer(int customerID) {
        try {
            int tries = 0;
            // The customer list is read again on every try, so a creation that commits between
            // tries is seen.
            while (!SettingsUtil.getCustomersIds().contains(new Integer(customerID))) {
                if (++tries == CUSTOMER_WAIT_TRIES) {
                    _log.warn("Customer " + customerID + " is not in the management database, it is not launched");
                    return;
                }
                Thread.sleep(CUSTOMER_WAIT_MILLIS);
            }
            // Uses the first MBean server of this JVM, so the launcher must be registered there.
            // If there is none, the exception is logged below.
            MBeanServer server = MBeanServerFactory.findMBeanServer(null).get(0);
            server.invoke(new ObjectName("Topaz", "service", "hac-launcher"), "launchCustomer",
                          new Object[] {new Integer(customerID)}, LAUNCHCUSTOMER_SIGNATURE);
            _log.info("Customer " + customerID + " launched on " + Server.getLocal());
        } catch (Exception e) {
            _log.error("Failed to launch customer " + customerID + " on " + Server.getLocal(), e);
        }
    }
}
