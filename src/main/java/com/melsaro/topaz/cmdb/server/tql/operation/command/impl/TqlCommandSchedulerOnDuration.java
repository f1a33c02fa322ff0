/*
 * Signals to a single pattern's state machine that its duration has passed. It looks the machine
 * up in the scheduler manager under the stored pattern id and calls onDurationPassed. An unknown
 * id raises a TqlException naming the id, and no state machine is touched.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandSchedulerOnDuration extends AbstractSchedulerCommand {

	private CmdbPatternID _patternID;

	public TqlCommandSchedulerOnDuration(CmdbPatternID patternID) {
		setPatternID(patternID);
	}

	public String getOperationName() {
		return "Tql Command: Scheduler On Duration";
	}

	protected void schedulerExecute(TqlSchedulerManager manager,
			CmdbResponse response) throws CmdbResponseException {
		// The existence check turns an unknown id into a TqlException that carries the id in its
		// message, before getStateMachine is ever called.
		if (!manager.hasStateMachine(getPatternID())) {
			throw new TqlException(
					"There was no state machine for pattern id = "
							+ getPatternID());
		}
		final StateMachine stateMachine = manager.getStateMachine(getPatternID());
		stateMachine.onDurationPassed();
	}

	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID(CmdbPatternID patternID) {
		_patternID = patternID;
	}
}
