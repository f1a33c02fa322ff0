/*
 * Schedules repeated work for a single pattern. The constructor passes the name, the interval in
 * milliseconds and the context to AbstractPeriodicTask and keeps the pattern ID. createCommand
 * wraps that ID in a new TqlCommandSchedulerOnDuration on each call. The ID is fixed at
 * construction because its setter is private.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.periodictask.impl;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerOnDuration;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

public class PeriodicPatternDurationTask extends AbstractPeriodicTask {

	CmdbPatternID _patternID;

	public PeriodicPatternDurationTask(String taskName, long intervalMilliSeconds, CmdbContext context, CmdbPatternID patternID) {
		super(taskName, intervalMilliSeconds, context);
		setPatternID(patternID);
	}

	protected TqlCommand createCommand() {
		return new TqlCommandSchedulerOnDuration(getPatternID());
	}

	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID(CmdbPatternID patternID) {
		_patternID = patternID;
	}

}
