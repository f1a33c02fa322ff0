/*
 * Queue task registered under its NAME whose execute ignores every message; init and shutdown are
 * empty too.
 */
package com.melsaro.topaz.cmdb.server.manage.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractTask;

public class StatisticsManagementTask extends AbstractTask {
    public static final String NAME = "Statistics Management Task";

    public String getName() {
        return NAME;
    }

    public void init() {
    }

    public void execute(Object message) {
    }

    public void shutdown() {
    }
}
