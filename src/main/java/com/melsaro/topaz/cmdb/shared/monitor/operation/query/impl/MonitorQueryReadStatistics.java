/*
 * Reads the monitor statistics on the server and carries them back to the caller.
 * AbstractMonitorQuery casts the subsystem manager and calls monitorQueryExecute, which stores the
 * manager's statistics and puts them in the response under "statisticsResult". On the caller's
 * side, updateQueryWithResponse reads that same key back into the field, so both strings must stay
 * identical.
 */
package com.melsaro.topaz.cmdb.shared.monitor.operation.query.impl;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * <p/>
 * Description: read statistics from the monitor manager <p>
 *
 */
public class MonitorQueryReadStatistics extends AbstractMonitorQuery
{

    /**
     * Null until one of the two methods that set it has run; after that it is never null.
     */
    private CmdbMonitorStatistics _statistics;

    public String getOperationName()
    {
        return "Monitor Query - Read the Statistics of different opertaions in the system";
    }

    public String getExecutionTaskQueueName()
    {
        return "Monitor Statistics Query Task";
    }

    public void monitorQueryExecute(MonitorQueryManager monitorQueryManager, CmdbResponse cmdbResponse)
    {
        setStatistics(monitorQueryManager.getStatistics());
        cmdbResponse.addResult("statisticsResult", getStatistics());
    }

    public void updateQueryWithResponse(CmdbResponse cmdbResponse)
    {
        // If the response holds null under this key, the setter throws IllegalArgumentException.
        setStatistics((CmdbMonitorStatistics) cmdbResponse.getResult("statisticsResult"));
    }


    public CmdbMonitorStatistics getStatistics()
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
