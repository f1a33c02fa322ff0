/*
 * Settings source for the engine: beside lifecycle and per-context register calls it offers typed
 * getters for thread counts, memory, persister, timing, cache and model size limits, raw global
 * and per-customer setting maps, a refresh task and an immediate refresh.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.TrinityException;

import java.util.Map;

public interface SettingsAdapter
{
    void setEngine(Engine engine);

    void start();

    void shutdown();

    String getRulesClasspath();

    int getInitialThreadsCount();

    int getMaximumThreadsCount();

    int getThreadsPerContext();

    int getInitialCalcThreadsCount();

    int getInitialPersistThreadsCount();

    /**
     * Units are in the getter names: megabytes here, bytes for getNodeSizeBytes, seconds for the
     * Sec getters and minutes for the Minutes getters.
     */
    long getMaxMemoryLimitMBytes();

    long getNodeSizeBytes();

    int getPersisterMaxBulkSize();

    int getPersisterCycleRateSec();

    int getSlasRefreshRateSec();

    int getBambinoLateArrivalsMinutes();

    int getStreamerBulkSizeMinutes();

    void registerContext(BLECustomerContext context, boolean onlineMode) throws TrinityException;

    void unregisterContext(BLECustomerContext context);

    long getJMSConnectRetryInterval();

    int getDNodeCleaningInterval();

    int getStatisticsInterval();

    int getStatisticsResetInterval();

    int getMaxTaskDuration();

    int getMaxCalculationDuration();

    int getCalculationCycleMinutes();

    boolean getThreadYield();

    int getLookupCacheDBSampleCapacity();

    int getLookupCacheValueCapacity();

    int getModelMaxNodes();

    int getModelMaxDimensions();

    int getModelMaxObjectives();

    int getModelMaxLinks();

    int getMaxINListSizeForGDE();

    /**
     * The raw map getters declare throws Exception, unlike the typed getters.
     */
    Map getAllRawGlobalSettings() throws Exception;

    Map getAllRawCustomerSettings(int customerId) throws Exception;

    String getRawCustomerSetting(String name, int customerId);

    PeriodicTask getRefreshTask();

    void refreshNow();
}
