package com.melsaro.am.platform.processing.ble.core.impl.filter.client.jmx;

/**
 * Management interface; start and stop are the lifecycle calls, the show methods are diagnostic
 * operations returning HTML text.
 */
public interface TrinityClientJMXMBean
{
    /**
     * Called when the service is started
     *
     * @throws Exception on any error
     */
    public void start() throws Exception;

    /**
     * Called when the service is stopped
     *
     * @throws Exception on any error
     */
    public void stop() throws Exception;

    public String showAllNodeObjectivesResult(int customerID, String nodeIDStr) throws Exception;

    public String showLastSample(int customerID, String nodeIDStr, String dimensionIDStr) throws Exception;
}
