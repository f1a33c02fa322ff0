/*
 * Reads the engine's "Failed Chunks" count and reports ERROR when it is positive, otherwise GOOD.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

public class BLEPersistencyMetric implements BLEMonitorMetric {

    private static final String METRIC_NAME = "Persistency";
    private final Engine _engine;

    public BLEPersistencyMetric(Engine engine) {
        _engine = engine;
    }

    public String getName() {
        return METRIC_NAME;
    }

    public MsamDescribedStatus getStatus() {
        // retrieve task engine metrics
        Metrics metrics = _engine.collectMetrics();

        // verify no saving failures
        Long failedChunks = (Long) metrics.getMetric("Failed Chunks");
        // The Long is unboxed for the comparison, so the metric must be present. Any positive
        // count is an error, with no warning level, e.g. 3 gives "Failure to Save 3 Chunks of
        // Data".
        if (failedChunks > 0) {
            return new MsamDescribedStatus("Failure to Save " + failedChunks + " Chunks of Data", MsamStatus.ERROR);
        } else {
            return new MsamDescribedStatus("No Failures", MsamStatus.GOOD);
        }
    }
}
