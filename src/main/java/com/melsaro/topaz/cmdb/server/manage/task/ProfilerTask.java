/*
 * Periodic task that writes the class creation profiler's collected data to the log once per
 * interval, 300 seconds by default.
 */
package com.melsaro.topaz.cmdb.server.manage.task;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.shared.base.profile.ClassCreationProfiler;
import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;

public class ProfilerTask implements PeriodicTaskable {
    /**
     * 5 * 60 = 300 seconds.
     */
    public static final int DEFAULT_INTARVAL = 5*60; // in seconds
    private int _intervalInSec;
    private Object _taskId;

    public ProfilerTask() {
        this(DEFAULT_INTARVAL);
    }

    public ProfilerTask(int intervalInSec) {
        setIntervalInSec(intervalInSec);
    }

    public void execute() {
        ClassCreationProfiler.getInstance().saveToLog();
    }

    /**
     * The id is created on first request and then reused, so the scheduler sees the same id for
     * the life of this object.
     */
    public Object getTaskId() {
        if (_taskId == null) {
            _taskId = AbstractCMDBIDFactory.createRandomStringID();
        }
        return _taskId;
    }

    public int getIntervalInSec() {
        return _intervalInSec;
    }

    private void setIntervalInSec(int intervalInSec) {
        _intervalInSec = intervalInSec;
    }
}
