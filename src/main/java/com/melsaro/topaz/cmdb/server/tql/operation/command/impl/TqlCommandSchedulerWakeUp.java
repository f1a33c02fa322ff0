/*
 * Wakes the scheduler manager and then every state machine it holds, with one wakeUp call per
 * machine in iterator order. isPeriodicOperation returns true, which marks this as a periodic
 * operation; no other scheduler command here overrides it.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlCommandSchedulerWakeUp extends AbstractSchedulerCommand {

	public TqlCommandSchedulerWakeUp() {
	}

	public String getOperationName() {
		return "Tql Command: Scheduler Wake Up";
	}

	protected void schedulerExecute(TqlSchedulerManager manager,
			CmdbResponse response) throws CmdbResponseException {

		// The manager is woken before any of the machines are iterated.
		manager.wakeup();

		final ReadOnlyIterator iter = manager
				.getStateMachineIterator();
		while (iter.hasNext()) {
			StateMachine stateMachine = (StateMachine) iter.next();
			stateMachine.wakeUp();
		}

	}

	public boolean isPeriodicOperation() {
		return true;
	}
}
