/*
 * Contract for one named health check that returns a described status each time it is asked.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.topaz.util.msam.MsamDescribedStatus;

public interface BLEMonitorMetric {

    public String getName();

    public MsamDescribedStatus getStatus();
}
