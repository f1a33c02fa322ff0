package com.melsaro.am.platform.processing.ble.core.impl.engine.offline.jmx;

public interface BambinoJMXMBean {
    /**
     * Initiates the Reaggregation process to run on the Bambino side.
     */
    public String runSlaReaggregation(String from, String to, String slaIds, int customer) throws Exception;
    /**
     * Lists all SLAs of the given customer, one per line.
     */
    public String getSlasList(int customer) throws Exception;

    /**
     * Starts the BambinoJMX.
     * @throws Exception If starting failed.
     */
    public void start() throws Exception;

    /**
     * Stops the BambinoJMX.
     * @throws Exception If stopping failed.
     */
    public void stop() throws Exception;

    /**
     * Returns the raw global settings of Bambino.
     */
    String showGlobalSettings() throws Exception;

    /**
     * Returns the raw settings of Bambino for the given customer.
     * @param customerID The customer ID.
     */
    String showCustomerSettings(int customerID) throws Exception;

    /**
     * Display the current statistics.
     */
    String showCurrentStatistics() throws Exception;

    /**
     * Resets the statistics.
     */
    void resetStatistics() throws Exception;


    /**
     * Causes Bambino to re-load the rules.
     */
    void reloadRules();

}
