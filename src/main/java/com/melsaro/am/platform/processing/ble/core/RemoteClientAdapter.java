/*
 * Statistics-reporting component bound to the Engine, with start, shutdown and per-context
 * register and unregister calls.
 */
package com.melsaro.am.platform.processing.ble.core;

public interface RemoteClientAdapter extends StatisticsCollector
{
    void setEngine(Engine engine);
    
    void start();
    
    void shutdown();
    
    void registerContext(BLECustomerContext context);
    
    void unregisterContext(BLECustomerContext context);
    
}
