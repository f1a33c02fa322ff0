/*
 * Base for commands run by the scheduler: tqlExecute casts the manager to TqlSchedulerManager and
 * hands it to the subclass's schedulerExecute, and these commands default to one named task queue.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;

public abstract class AbstractSchedulerCommand extends AbstractTqlCommand
{
	/**
	 * Final, so subclasses can only plug in through schedulerExecute; a manager of another type
	 * fails with ClassCastException.
	 */
	public final void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
	{
		schedulerExecute((TqlSchedulerManager) manager, response);
	}

	protected abstract void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response);

	public String getExecutionTaskQueueName()
	{
		return "Tql Scheduler Task";
	}


	public void updateWithResponse(CmdbResponse response)
	{
	}


	/**
	 * Loads a pattern by id through the manager with no special case for any id, unlike
	 * getPatternFromRepository in AbstractPatternCalcDispatcher.
	 */
	protected Pattern getPattern(SubsystemManager manager, CmdbPatternID patternID)
	{
		TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternID);
		manager.executeOperation(getPattern);
		Pattern pattern = getPattern.getPattern();
		return pattern;
	}
}
