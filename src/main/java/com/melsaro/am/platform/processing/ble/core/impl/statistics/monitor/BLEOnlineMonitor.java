/*
 * Health monitor for the online engine. It adds a rules-calculation-duration check to the shared
 * checks and is created only through register, which hands the new instance to the monitors
 * registry.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.impl.engine.online.Trinity;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.msam.BacMsamMonitorsRegistry;
import com.melsaro.topaz.util.msam.BacMsamRegistryNotFoundException;

import java.util.Map;

public class BLEOnlineMonitor extends BLEAbstractMonitor {

    // register the monitor
    public static void register(Trinity engine) {
        try {
            BacMsamMonitorsRegistry.registerMonitor(new BLEOnlineMonitor(engine));
        } catch (BacMsamRegistryNotFoundException e) {
            // A missing registry is logged and not rethrown, so the caller carries on with no
            // monitor registered.
            _log.error(MessageRepository.getMessage("120945"), e);
        }
    }

    // metrics
    private BLEMonitorMetric _rulesCalculationMetric;

    private BLEOnlineMonitor(Trinity engine) {
        super("BLE Online Monitor", engine);
        // online specific metric
        _rulesCalculationMetric = new BLEOnlineRulesCalculationMetric(engine);
    }

    public Map callMonitor() {
        // The shared checks fill the map first, then the online check's result is added to the
        // same map.
        super.callMonitor();
        _metrics.put(_rulesCalculationMetric.getName(), _rulesCalculationMetric.getStatus());
        return _metrics;
    }
}
