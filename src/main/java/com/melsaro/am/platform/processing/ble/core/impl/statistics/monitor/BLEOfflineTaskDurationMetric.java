/*
 * Compares the engine's "Longest Task" metric against a configured limit. The status text is the
 * duration formatted as a string, and the status is GOOD below the limit and WARNING at or above
 * it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

public class BLEOfflineTaskDurationMetric implements BLEMonitorMetric {

    // metric
    private static final String METRIC_NAME = "Max Task Duration";
    private final long MAX_TASK_DURATION;
    // engine
    private final Engine _engine;

    public BLEOfflineTaskDurationMetric(Engine engine) {
        _engine = engine;
        // retrieve limit
        final SettingsAdapter settings = _engine.getSettingsAdapter();
        // The setting is multiplied by 1000 so that it matches the unit of the "Longest Task"
        // value, e.g. 30 becomes 30000. The limit is read once, in the constructor.
        MAX_TASK_DURATION = settings.getMaxTaskDuration() * 1000;
    }

    public String getName() {
        return METRIC_NAME;
    }

    public MsamDescribedStatus getStatus() {
        // retrieve task engine metrics
        Metrics metrics = _engine.collectMetrics();

        // validate duration
        Long duration = (Long) metrics.getMetric("Longest Task");
        return new MsamDescribedStatus(Statistics.durationToString(duration),
                duration.longValue() < MAX_TASK_DURATION ? MsamStatus.GOOD : MsamStatus.WARNING);
    }
}
