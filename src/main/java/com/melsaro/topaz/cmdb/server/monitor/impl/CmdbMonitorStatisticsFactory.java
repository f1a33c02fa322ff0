/*
 * Hands out a new, empty statistics object on each call.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;

public class CmdbMonitorStatisticsFactory {
    public static CmdbMonitorStatistics create(){
        return new CmdbMonitorStatisticsImpl();
    }
}
