/*
 * Asks the state machine of one pattern to handle that pattern's removal. It looks the machine up
 * in the scheduler manager under the stored pattern id and calls onPatternRemove. The command
 * itself does not take the machine out of the manager, and an unknown id raises a TqlException
 * naming the id.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandSchedulerRemovePattern extends AbstractSchedulerCommand {

	private CmdbPatternID _patternID;

	public TqlCommandSchedulerRemovePattern(CmdbPatternID patternID) {
		setPatternID(patternID);
	}

	public String getOperationName() {
		return "Tql Command: Scheduler Remove Pattern";
	}

	protected void schedulerExecute(TqlSchedulerManager manager,
			CmdbResponse response) throws CmdbResponseException {
		// The id is not checked for null at construction, so a null id reaches hasStateMachine
		// here.
		if (!manager.hasStateMachine(getPatternID())) {
			throw new TqlException(
					"There was no state machine for pattern id = "
							+ getPatternID());
		}
		final StateMachine stateMachine = manager
				.getStateMachine(getPatternID());
		stateMachine.onPatternRemove();
	}

	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID(CmdbPatternID patternID) {
		_patternID = patternID;
	}

}
