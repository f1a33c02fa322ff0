/*
 * Management interface publishing the per-customer sanity query as a JMX operation.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client.jmx;

public interface TrinityClientSanityMBean
{
    public String showSanityNodeResultForCustomer(int customerID) throws Exception;
}
