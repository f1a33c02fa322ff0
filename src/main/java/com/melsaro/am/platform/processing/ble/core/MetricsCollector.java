/*
 * Single call that returns a Metrics object from the implementing component.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;

public interface MetricsCollector
{
    public Metrics collectMetrics();
}
