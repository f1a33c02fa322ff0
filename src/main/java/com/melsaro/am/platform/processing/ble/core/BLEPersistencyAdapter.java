/*
 * Declares an Engine-bound component with start and shutdown calls and per-context register and
 * unregister calls, and it reports statistics and metrics.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.TrinityException;

public interface BLEPersistencyAdapter extends StatisticsCollector, MetricsCollector
{
    void setEngine(Engine engine);

    /**
     * Registration may fail with TrinityException, while unregistering declares no checked
     * exception.
     */
    void registerContext(BLECustomerContext context) throws TrinityException;

    void unregisterContext(BLECustomerContext context);

    void start();

    void shutdown();
}
