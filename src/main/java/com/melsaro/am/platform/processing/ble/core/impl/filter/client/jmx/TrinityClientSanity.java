/*
 * Runs a fixed sanity query over JMX. It invokes showAllNodeObjectivesResult on the MBean
 * registered as "Topaz:service=BLE-Online-Client", passing the given customer and a fixed node ID
 * string, then returns that operation's text output.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client.jmx;


import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class TrinityClientSanity implements TrinityClientSanityMBean
{

    public String showSanityNodeResultForCustomer(int customerID) throws Exception {
        // This takes the first MBean server found; if none exists, get(0) throws
        // IndexOutOfBoundsException.
        MBeanServer mBeanServer = MBeanServerFactory.findMBeanServer(null).get(0);
        ObjectName onAuth = new ObjectName("Topaz:service=BLE-Online-Client");
        // The customer and the sanity node are passed to the showAllNodeObjectivesResult
        // operation on the named service.
        Object[] paramsAuth = {new Integer(customerID), "bd3e031db1450204043c74d70eb67937"};
        // The signature must name the primitive "int" to match the target operation's int
        // parameter.
        String[] paramsClassesAuth = {"int", "java.lang.String"};

        String allNodesStr = (String) mBeanServer.invoke(onAuth, "showAllNodeObjectivesResult", paramsAuth, paramsClassesAuth);
        return allNodesStr;

    }
}
