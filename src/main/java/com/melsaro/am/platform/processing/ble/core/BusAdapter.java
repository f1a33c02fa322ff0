/*
 * Publishes samples through SamplePublisher, reports statistics, reports whether it is connected,
 * and has Engine, start, shutdown and per-context registration calls.
 */
package com.melsaro.am.platform.processing.ble.core;

public interface BusAdapter extends SamplePublisher, StatisticsCollector
{
    void setEngine(Engine engine);
    
    void start();
    
    void shutdown();
    
    boolean isConnected();
    
    void registerContext(BLECustomerContext context, boolean onlineMode);

    void unregisterContext(BLECustomerContext context);
}
