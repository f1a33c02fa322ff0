/*
 * Implements CustomerRegistry by turning each call into a JMX invoke on an MBean in the first
 * MBean server of this JVM, using a static singleton from getFacade, a shared ObjectName and a
 * lazily cached server. Unlike the locator facade, nothing here is caught: JMX exceptions, and a
 * NullPointerException when no server exists, propagate to the caller through the declared throws
 * Exception. Each operation's Boolean reply is unboxed, with null mapped to false.
 */
package com.melsaro.am.platform.controller.custmgmt;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class CustomerRegistryJMXFacade implements CustomerRegistry {

    private static CustomerRegistryJMXFacade _facadeInstance;

    private static Log _log = LogFactory.getEasyLog(CustomerRegistryJMXFacade.class);

    /**
     * Signatures use primitive type names such as "int" and "boolean", so the target operations
     * must take primitives; the two registerCustomer arrays let JMX choose between the one- and
     * two-argument forms.
     */
    private static final String[] REGISTERCUSTOMER_SIGNATURE_1 =
            {int.class.getName()};
    private static final String[] REGISTERCUSTOMER_SIGNATURE_2 =
            {int.class.getName(),String.class.getName()};
    private static final String[] SETSERVERENABLED_SIGNATURE =
            {String.class.getName(), boolean.class.getName()};
    private static final String[] SETSERVERMAXCUSTOMERS_SIGNATURE =
            {String.class.getName(), int.class.getName()};

    private static ObjectName mBeanName;

    private static MBeanServer lServer;

    static {
        _facadeInstance = new CustomerRegistryJMXFacade();
        try {
            // Same ObjectName as LocatorJMXFacade, so both facades call operations on one MBean.
            mBeanName = new ObjectName("Topaz", "service", "hac-locator");
        } catch (MalformedObjectNameException e) {}
    }

    private CustomerRegistryJMXFacade() {
    }

    public boolean registerCustomer(int customerID) throws Exception {
        Boolean ret = (Boolean) getServer().invoke(mBeanName, "registerCustomer",
                           new Object[] {new Integer(customerID)},
                           REGISTERCUSTOMER_SIGNATURE_1);
        // A null reply counts as false; a reply that is not a Boolean throws ClassCastException
        // out of the method.
        return (ret == null) ? false : ret.booleanValue();
    }

    public boolean registerCustomer(int customerID, String server) throws Exception {
        Boolean ret = (Boolean) getServer().invoke(mBeanName, "registerCustomer",
                           new Object[] {new Integer(customerID), server},
                           REGISTERCUSTOMER_SIGNATURE_2);
        return (ret == null) ? false : ret.booleanValue();
    }

    public boolean setServerEnabled(String server, boolean enabled) throws Exception {
        // enabled is autoboxed to Boolean in the argument array, which JMX matches against the
        // boolean signature entry.
        Boolean ret = (Boolean) getServer().invoke(mBeanName, "setServerEnabled",
                           new Object[] {server, enabled},
                           SETSERVERENABLED_SIGNATURE);
        return (ret == null) ? false : ret.booleanValue();
    }

    public boolean setServerMaxCustomers(String server, int max) throws Exception {
        Boolean ret = (Boolean) getServer().invoke(mBeanName, "setServerMaxCustomers",
                           new Object[] {server, new Integer(max)},
                           SETSERVERMAXCUSTOMERS_SIGNATURE);
        return (ret == null) ? false : ret.booleanValue();
    }

    public static CustomerRegistryJMXFacade getFacade() {
        return _facadeInstance;
    }

    /**
     * Same lookup and cache as in LocatorJMXFacade: the first server found is kept, and finding
     * none gives null and a fresh search on the next call.
     */
    private static synchronized MBeanServer getServer() {
        if(lServer != null){
            return lServer;
        }
        ArrayList servers = MBeanServerFactory.findMBeanServer(null);
        if((servers == null) || (servers.size() == 0)){
            return null;
        }

        lServer = (MBeanServer)servers.get(0);
        return lServer;

    }
}
