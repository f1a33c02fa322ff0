/*
 * Per-context CMDB contract: it takes a BLECustomerContext through setContext, has start (taking a
 * TQL builder and online flag, and able to throw TrinityException) and stop, and hands out a
 * CmdbDNodeRTHandler and a CmdbAccess.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbAccess;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbDNodeRTHandler;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbTQLBuilder;

public interface CmdbContextAdapter extends  StatisticsCollector
{
    void setContext(BLECustomerContext context);

    void start(CmdbTQLBuilder tqlBuilder, boolean onlineMode) throws TrinityException;

    void stop();

    CmdbDNodeRTHandler getCmdbDNodeRTHandler();

    CmdbAccess getCmdbAccess();
}
