/*
 * Contract for each monitored metric: a fixed display name and a freshly computed described
 * status.
 */
package com.melsaro.topaz.noa.statistics.monitor;

import com.melsaro.topaz.util.msam.MsamDescribedStatus;

public abstract interface NOAMonitorMetric
{
    public abstract String getName();
    public abstract MsamDescribedStatus getStatus();
}
