/*
 * Carries a statistics object to the server and installs it in the monitor query manager. The
 * constructor rejects null, so every instance holds a value. AbstractMonitorUpdate casts the
 * subsystem manager and calls monitorUpdateExecute, which hands the held object to the manager and
 * adds nothing to the response.
 */
package com.melsaro.topaz.cmdb.shared.monitor.operation.update.impl;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * <p/>
 * Description: update the statistics on the server side <p>
 *
 */
public class MonitorUpdateStatistics extends AbstractMonitorUpdate
{
    private CmdbMonitorStatistics _statistics = null;

    public  MonitorUpdateStatistics( CmdbMonitorStatistics statistics)
    {
        setStatistics( statistics);

    }

    public String getOperationName()
    {
        return "Monitor Update - Update the statistics of different opertaions in the system";
    }

    public String getExecutionTaskQueueName()
    {
        // Same queue name string that MonitorQueryReadStatistics returns.
        return "Monitor Statistics Query Task";
    }

    public void monitorUpdateExecute(MonitorQueryManager monitorQueryManager, CmdbResponse cmdbResponse)
    {
        monitorQueryManager.setStatistics(getStatistics());
    }

    CmdbMonitorStatistics getStatistics()
    {
        return _statistics;
    }

    private void setStatistics(CmdbMonitorStatistics statistics)
    {
        if (statistics == null)
            throw (new IllegalArgumentException("statistics is null !!!"));
        else
            _statistics =  statistics;
    }
}
