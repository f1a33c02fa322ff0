/*
 * Finds the largest "Average cycle duration" among the active customer contexts that have
 * per-context metrics and compares it with a configured limit. The status is GOOD below the limit
 * and WARNING at or above it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.Iterator;

public class BLEOnlineRulesCalculationMetric implements BLEMonitorMetric {

    // metric
    private static final String METRIC_NAME = "Max Average Rules Calculation Duration per Customer Context";
    private final long MAX_CALCULATION_DURATION;
    // engine
    private final Engine _engine;

    public BLEOnlineRulesCalculationMetric(Engine engine) {
        _engine = engine;
        // retrieve limit
        final SettingsAdapter settings = _engine.getSettingsAdapter();
        // The setting is multiplied by 1000 to match the unit of the compared durations, e.g. 5
        // becomes 5000.
        MAX_CALCULATION_DURATION = settings.getMaxCalculationDuration() * 1000;
    }

    public String getName() {
        return METRIC_NAME;
    }

    public MsamDescribedStatus getStatus() {
        // retrieve task engine metrics
        Metrics metrics = _engine.collectMetrics();

        // calculate maximum average calculation duration per customer context
        long duration = 0;
        for (Iterator iterator = _engine.getActiveContexts().iterator(); iterator.hasNext();) {
            BLECustomerContext context = (BLECustomerContext) iterator.next();

            Metrics m = metrics.getMetrics(context);
            // Contexts without per-context metrics are skipped and do not affect the maximum.
            if (m != null) {
                Long d = (Long) m.getMetric("Average cycle duration");
                // Keeps the largest of the averages, e.g. averages of 120 and 340 give 340. A
                // context that has metrics must include "Average cycle duration" as a Long.
                duration = Math.max(duration, d.longValue());
            }
        }

        return new MsamDescribedStatus(Statistics.durationToString(duration),
                duration < MAX_CALCULATION_DURATION ? MsamStatus.GOOD : MsamStatus.WARNING);
    }
}
