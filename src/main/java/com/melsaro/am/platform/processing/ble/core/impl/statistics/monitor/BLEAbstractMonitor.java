/*
 * Runs a fixed set of shared health checks against one engine and reports each result under its
 * check name. Each callMonitor call refreshes the shared _metrics map in place, and
 * calcOverallStatus folds a result map into the single worst status. Subclasses call
 * super.callMonitor() first and then add their own check to the same map. getDetailNames reads the
 * map's keys, so it returns an empty list until callMonitor has run at least once.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BLEAbstractMonitor implements BacMsamMonitor {

    protected static final Log _log;
    private final String _name;
    /**
     * Maps each check name to its MsamDescribedStatus. It is overwritten in place on every
     * callMonitor call and returned by reference, not as a copy.
     */
    protected Map _metrics;
    protected Engine _engine;
    // metrics
    private BLEMonitorMetric _modelSizeMetric;
    private BLEMonitorMetric _dbAvailabilityMetric;
    private BLEMonitorMetric _busConnectivityMetric;
    private BLEMonitorMetric _persistencyMetric;
    private BLEMonitorMetric _logFilesMetric;

    protected BLEAbstractMonitor(String name, Engine engine) {
        _name = name;
        _engine = engine;
        _metrics = new HashMap();

        // common metrics
        _modelSizeMetric = new BLEModelSizeMetric(engine);
        _dbAvailabilityMetric = new BLEDBAvailabilityMetric(engine);
        _busConnectivityMetric = new BLEBUSConnectivityMetric(engine);
        _persistencyMetric = new BLEPersistencyMetric(engine);
        _logFilesMetric = new BLELogFilesMetric(engine);
    }

    public String getName() {
        return _name;
    }

    public List getDetailNames() {
        return new ArrayList(_metrics.keySet());
    }
    
    /**
     * Runs each shared check in this order and stores the result under the check's constant name.
     * Because each name is a fixed constant, repeated calls replace the same entries and the map
     * does not grow.
     */
    public Map callMonitor() {
        _metrics.put(_modelSizeMetric.getName(), _modelSizeMetric.getStatus());
        _metrics.put(_dbAvailabilityMetric.getName(), _dbAvailabilityMetric.getStatus());
        _metrics.put(_busConnectivityMetric.getName(), _busConnectivityMetric.getStatus());
        _metrics.put(_persistencyMetric.getName(), _persistencyMetric.getStatus());
        _metrics.put(_logFilesMetric.getName(), _logFilesMetric.getStatus());
        return _metrics;
    }

    /**
     * Takes the names from _metrics but reads the statuses from the passed map, so that map needs
     * a status for every such name. Returns null when _metrics is empty. The first status is kept
     * and later replaced whenever another is worseThan it, e.g. GOOD, WARNING, GOOD yields
     * WARNING.
     */
    public MsamStatus calcOverallStatus(Map map) {
        MsamStatus overallStatus = null;

        for (Iterator iterator = _metrics.keySet().iterator(); iterator.hasNext();) {
            String metricName = (String) iterator.next();
            MsamDescribedStatus status = (MsamDescribedStatus) map.get(metricName);

            if (overallStatus == null || status.getStatus().worseThan(overallStatus)) {
                overallStatus = status.getStatus();
            }
        }

        return overallStatus;
    }

    static {
        _log = BLELogFactory.getLog(BLEAbstractMonitor.class);
    }
}
