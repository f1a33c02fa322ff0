package com.melsaro.topaz.cmdb.server.base.jmx.tql;

/**
 * Management interface for turning a named pattern on or off for a given customer.
 */
public interface TqlActivationMBean {

    /**
     * Activate tql
     *
     * @param customerID
     * @param tqlName
     */
    void activateTql(int customerID, String tqlName) throws Exception;

    /**
     * Deactivate tql
     *
     * @param customerID
     * @param tqlName
     * @throws Exception
     */
    void deactivateTql(int customerID, String tqlName) throws Exception;

}
