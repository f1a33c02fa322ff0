/*
 * Declares an Engine-bound CMDB component with start and shutdown, per-context register and
 * unregister calls, and access to per-context CmdbContextAdapter objects.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbDNodeRTHandler;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbTQLBuilder;

public interface CmdbAdapter extends  StatisticsCollector
{
    void setEngine(Engine engine);

    void start();

    void shutdown();

    /**
     * Takes the same CmdbTQLBuilder and online flag that CmdbContextAdapter.start accepts, and may
     * fail with TrinityException.
     */
    void registerContext(BLECustomerContext context, boolean onlineMode, CmdbTQLBuilder tqlBuilder) throws TrinityException;

    void unregisterContext(BLECustomerContext context);

    // underlying level interface
    CmdbContextAdapter getContextAdapter(BLECustomerContext context);

    /**
     * Returns a handler without any context argument, unlike
     * CmdbContextAdapter.getCmdbDNodeRTHandler, which is reached per context.
     */
    CmdbDNodeRTHandler getCmdbDNodeHandlerAsync();
}
