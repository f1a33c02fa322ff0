package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * The execution times of the measured actions (action name to time in ms) of one collection,
 * and whether any of them timed out.
 */
class CmdbMonitorStatisticsImpl implements CmdbMonitorStatistics {

    private Map _executionTimes = new HashMap();
    private boolean _timeoutOccured = false;

    /**
     * 0 when the action wasn't measured.
     */
    public synchronized long getExecutionTimeByAction(String action) {
        Long time = (Long) _executionTimes.get(action);
        return time == null ? 0L : time.longValue();
    }

    public synchronized void addExecutionTimeByAction(String action, long time) {
        // A second time for the same action replaces the first; times are never summed.
        _executionTimes.put(action, Long.valueOf(time));
    }

    public boolean getTimeoutOccured() {
        return _timeoutOccured;
    }

    public void setTimeoutOccured(boolean timeoutOccured) {
        _timeoutOccured = timeoutOccured;
    }

    public synchronized Map getExecutionTimes() {
        // The copy is taken under the lock, so callers can iterate it while other threads keep
        // adding times.
        return new HashMap(_executionTimes);
    }
}
