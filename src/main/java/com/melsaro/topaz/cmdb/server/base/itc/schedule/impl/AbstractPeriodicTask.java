package com.melsaro.topaz.cmdb.server.base.itc.schedule.impl;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

/**
 * Periodic task that, each time it runs, sends a new command built by the subclass to the local
 * CMDB server, in the context it was created with.
 */
public abstract class AbstractPeriodicTask implements PeriodicTaskable {

    private String _taskName;
    private long _intervalMilliSeconds;
    private CmdbContext _context;

    protected AbstractPeriodicTask(String taskName, long intervalMilliSeconds, CmdbContext context) {
        _taskName = taskName;
        _intervalMilliSeconds = intervalMilliSeconds;
        _context = context;
    }

    /**
     * Called on every run, so each run sends a command instance of its own.
     */
    protected abstract TqlCommand createCommand();

    public void execute() {
        CmdbApi api = CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE);
        // A new local API is obtained on each run; unlike the management beans, this passes false
        // as the last argument.
        api.executeCMDBOperation(createCommand(), getContext(), false);
    }

    /**
     * Whole seconds, rounded down: 2500 ms gives 2, and any interval under 1000 ms gives 0.
     */
    public int getIntervalInSec() {
        return (int) (_intervalMilliSeconds / 1000);
    }

    /**
     * The task name is the id the scheduler knows the task by.
     */
    public Object getTaskId() {
        return _taskName;
    }

    protected CmdbContext getContext() {
        return _context;
    }
}
