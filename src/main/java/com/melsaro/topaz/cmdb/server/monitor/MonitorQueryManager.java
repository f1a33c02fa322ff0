package com.melsaro.topaz.cmdb.server.monitor;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/** 
 * This interface is used to get statistics.
 */
public interface MonitorQueryManager extends SubsystemManager {

    /**
     * Replacing the held object discards any times recorded in the previous one.
     */
    public void setStatistics(CmdbMonitorStatistics statistics);

    public CmdbMonitorStatistics getStatistics();
}
