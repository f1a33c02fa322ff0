/*
 * Turns the logger's fatal and error counters for the engine's log context type into a status.
 * Fatals give ERROR, errors alone give WARNING, and neither gives GOOD.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

public class BLELogFilesMetric implements BLEMonitorMetric {

    private static final String METRIC_NAME = "Log Files";
    private final Engine _engine;

    public BLELogFilesMetric(Engine engine) {
        _engine = engine;
    }

    public String getName() {
        return METRIC_NAME;
    }

    public MsamDescribedStatus getStatus() {
        LogContextType type = _engine.getLogContextType();
        int fatals = BLELogFactory.getFatalsCounter(type);
        int errors = BLELogFactory.getErrorsCounter(type);

        // Fatals are checked before errors. For example, 2 fatals and 5 errors give "2 Fatal
        // Error(s)" with ERROR, while 0 fatals and 3 errors give "3 Error(s)" with WARNING.
        if (fatals > 0) {
            return new MsamDescribedStatus(fatals + " Fatal Error(s)", MsamStatus.ERROR);
        } else if (errors > 0) {
            return new MsamDescribedStatus(errors + " Error(s)", MsamStatus.WARNING);
        } else {
            return new MsamDescribedStatus("Clean", MsamStatus.GOOD);
        }
    }
}
