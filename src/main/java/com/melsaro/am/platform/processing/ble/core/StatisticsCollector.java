/*
 * Shared statistics contract: collect a Statistics object, stop collecting and reset.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;

public interface StatisticsCollector
{
    public Statistics collectStatistics();

    public void stopCollecting();

    public void resetStatistics();
}
