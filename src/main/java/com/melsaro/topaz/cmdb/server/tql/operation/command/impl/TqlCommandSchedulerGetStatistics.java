/*
 * Collects scheduler statistics into a map keyed by pattern id, with one entry per state machine
 * that the manager's iterator yields. Each value is taken from that machine's run-time info.
 * Callers run the command and then read the filled map through getStatistics.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

public class TqlCommandSchedulerGetStatistics extends AbstractSchedulerCommand
{

	private Map _map;

	private void setMap(Map map)
	{
		_map = map;
	}

	private Map getMap()
	{
		if (_map != null) return _map;
		throw new IllegalArgumentException("Request to return a null pointer");
	}

	public TqlCommandSchedulerGetStatistics()
	{
		setMap(new HashMap());
	}

	public String getOperationName()
	{
		return "Tql Command: Scheduler Get Statistics";
	}

	protected void schedulerExecute(TqlSchedulerManager manager,
			CmdbResponse response)
	{
		final ReadOnlyIterator iter = manager
				.getStateMachineIterator();
		while (iter.hasNext())
		{
			StateMachine stateMachine = (StateMachine) iter.next();
			// Keys are pattern ids, so a later machine with an equal id overwrites the earlier
			// entry, and running the command again refills the same map.
			getMap().put(stateMachine.getPattern().getID(),
					stateMachine.getRunTimeInfo().getStatisticsInfo());
		}
	}

	public Map getStatistics()
	{
		return getMap();
	}
}
