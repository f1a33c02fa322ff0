/*
 * Defines the periodic task that TqlConditionStatisticsManagerImpl.startUp schedules under a fixed
 * task name and the configured interval; its only own behaviour is supplying a condition-count
 * wake-up command.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandConditionCountWakeUp;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

public class PeriodicConditionCountTask extends AbstractPeriodicTask
{
    public PeriodicConditionCountTask(String taskName, long intervalMilliSeconds, CmdbContext context)
    {
        super(taskName, intervalMilliSeconds, context);
    }

    /**
     * Returns a new TqlCommandConditionCountWakeUp on every call, so callers never receive a
     * shared command instance.
     */
    protected TqlCommand createCommand()
    {
        return new TqlCommandConditionCountWakeUp();
    }
}
