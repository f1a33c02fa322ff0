/*
 * Engine-bound component with start and shutdown, per-context register with a thread-start flag,
 * unregister and refresh, and one call to refresh all.
 */
package com.melsaro.am.platform.processing.ble.core;

public interface RepositoryAdapter
{
    void setEngine(Engine engine);
    
    void start();
    
    void shutdown();
    
    void registerContext(BLECustomerContext context, boolean startThreads);

    void unregisterContext(BLECustomerContext context);
    
    void refreshContext(BLECustomerContext context);
    
    void refreshAll();

}
