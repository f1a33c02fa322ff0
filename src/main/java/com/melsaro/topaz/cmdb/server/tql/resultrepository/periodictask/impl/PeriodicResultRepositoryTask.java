/*
 * Schedules a periodic task that, at the interval given to the base class, issues a
 * TqlCommandResultRepositoryRemoveTemporary command; the base class decides when createCommand is
 * called and how the command runs.
 */
package com.melsaro.topaz.cmdb.server.tql.resultrepository.periodictask.impl;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandResultRepositoryRemoveTemporary;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

public class PeriodicResultRepositoryTask extends AbstractPeriodicTask {


	public PeriodicResultRepositoryTask(String taskName, long intervalMilliSeconds, CmdbContext context) {
		super(taskName, intervalMilliSeconds, context);
		
	}

	/**
	 * create and return the appropriate TqlCommandResultRepositoryRemoveTemporary command
	 * @see com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask#createCommand()
	 */
	protected TqlCommand createCommand() {
			// A new command is built on each call rather than reused.
			return new TqlCommandResultRepositoryRemoveTemporary();
	}

}
