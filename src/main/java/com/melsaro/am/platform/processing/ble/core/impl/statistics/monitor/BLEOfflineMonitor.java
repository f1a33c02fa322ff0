/*
 * Health monitor for the offline engine. It adds a longest-task-duration check to the shared
 * checks and is created only through register, which hands the new instance to the monitors
 * registry.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.impl.engine.offline.Bambino;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.msam.BacMsamMonitorsRegistry;
import com.melsaro.topaz.util.msam.BacMsamRegistryNotFoundException;

import java.util.Map;

public class BLEOfflineMonitor extends BLEAbstractMonitor {

    // register the monitor
    public static void register(Bambino engine) {
        try {
            BacMsamMonitorsRegistry.registerMonitor(new BLEOfflineMonitor(engine));
        } catch (BacMsamRegistryNotFoundException e) {
            // A missing registry is logged and not rethrown, so the caller carries on with no
            // monitor registered.
            _log.error(MessageRepository.getMessage("120945"), e);
        }
    }

    // metrics
    private BLEMonitorMetric _maxTaskDurationMetric;

    private BLEOfflineMonitor(Bambino engine) {
        super("BLE Offline Monitor", engine);
        // offline specific metric
        _maxTaskDurationMetric = new BLEOfflineTaskDurationMetric(engine);
    }

    public Map callMonitor() {
        // The shared checks fill the map first, then the offline check's result is added to the
        // same map.
        super.callMonitor();
        _metrics.put(_maxTaskDurationMetric.getName(), _maxTaskDurationMetric.getStatus());
        return _metrics;
    }
}
