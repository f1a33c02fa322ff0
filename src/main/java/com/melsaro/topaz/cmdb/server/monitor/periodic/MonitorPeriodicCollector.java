/*
 * Runs as a periodic task that, on each execute call, sends a statistics-collection command to the
 * CMDB through a local API handle. The constructor records the task name, the interval in
 * milliseconds and the context. The task name doubles as the task id, and the context goes with
 * every command. The API handle is created on first use and cached in a field. If creation fails,
 * the field stays null, so the next run tries again.
 */
package com.melsaro.topaz.cmdb.server.monitor.periodic;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.monitor.operation.command.impl.MonitorCommandCollectStatistics;

public class MonitorPeriodicCollector
        implements PeriodicTaskable {
    private String _taskName;
    private long _interval;
    private CmdbContext _context;
    private CmdbApi _cmdbApi;

    public MonitorPeriodicCollector(String taskName, long intervalMilliSeconds, CmdbContext cmdbContext) {
        setTaskName(taskName);
        setInterval(intervalMilliSeconds);
        setContext(cmdbContext);
    }

    /**
     * Integer division truncates toward zero, so 1500 ms reports 1 second and anything under 1000
     * ms reports 0.
     */
    public int getIntervalInSec() {
        return (int) (getInterval() / 1000);
    }

    /**
     * Each run builds a fresh command object, while the context and cached API handle are reused
     * across runs.
     */
    public void execute() {
        MonitorCommandCollectStatistics monitorCollectStatisticsCommand =
                new MonitorCommandCollectStatistics();
        // Any CmdbResponseException from obtaining the API propagates out of execute, and the
        // command is then not sent.
        getApi().executeCMDBOperation(monitorCollectStatisticsCommand,
                getContext(),
                true);
    }

    public Object getTaskId() {
        return getTaskName();
    }

    private String getTaskName() {
        return _taskName;
    }

    private void setTaskName(String taskName) {
        _taskName = taskName;
    }

    private long getInterval() {
        return _interval;
    }

    private void setInterval(long interval) {
        _interval = interval;
    }

    private CmdbContext getContext() {
        return _context;
    }

    private void setContext(CmdbContext context) {
        _context = context;
    }

    private CmdbApi getCmdbApi() {
        return _cmdbApi;
    }

    private void setCmdbApi(CmdbApi cmdbApi) {
        _cmdbApi = cmdbApi;
    }

    /**
     * Lazy creation: the first call asks the factory for a local-type API and stores it, and later
     * calls return the stored instance without consulting the factory.
     */
    private CmdbApi getApi() throws CmdbResponseException {
        if (getCmdbApi() == null)
            try {
                setCmdbApi(CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE));
            } catch (CmdbException e) {
                // The factory's CmdbException is wrapped with its message and original cause so
                // callers see a single response exception type.
                throw new CmdbResponseException(
                        "Can't createCalculationState local API to CMDB server due to an exception: " +
                                e.getMessage(),
                        e, "");
            }
        return getCmdbApi();
    }
}
