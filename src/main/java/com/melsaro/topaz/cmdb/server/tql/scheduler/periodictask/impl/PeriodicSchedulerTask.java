/*
 * Periodic task with no per-instance state: the constructor only forwards the name, the
 * millisecond interval and the context to AbstractPeriodicTask, and createCommand returns a fresh
 * TqlCommandSchedulerWakeUp on each call.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.periodictask.impl;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerWakeUp;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

public class PeriodicSchedulerTask extends AbstractPeriodicTask {

	public PeriodicSchedulerTask(String taskName, long intervalMilliSeconds, CmdbContext context) {
		super(taskName, intervalMilliSeconds, context);
	}

	protected TqlCommand createCommand() {
		return new TqlCommandSchedulerWakeUp();
	}

}
