/*
 * Starts calculation for one pattern by finding its state machine in the scheduler manager and
 * calling start only while the machine is still in the NEW calculation state. A non-null pattern
 * id is required at construction, and an unknown id raises a TqlException. Running the command
 * again on a machine that has moved past NEW leaves that machine alone.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandSchedulerStartPattern extends AbstractSchedulerCommand {

	private static Log _logger = LogFactory
			.getEasyLog(TqlCommandSchedulerStartPattern.class);

	private CmdbPatternID _patternID;

	public TqlCommandSchedulerStartPattern(CmdbPatternID patternID) {
		setPatternID(patternID);
	}

	public String getOperationName() {
		return new StringBuffer().append("Tql Command: Scheduler Start Pattern [").append(getPatternID().getPatternName()).append("]").toString();
	}

	protected void schedulerExecute(TqlSchedulerManager manager,
			CmdbResponse response) throws CmdbResponseException {
		if (!manager.hasStateMachine(getPatternID())) {
			throw new TqlException(
					"There was no state machine for pattern id = "
							+ getPatternID());
		}
		final StateMachine stateMachine = manager
				.getStateMachine(getPatternID());
		// The constant is on the left of equals, so a null calculation state counts as not NEW and
		// the machine is not started.
		if (PatternCalculationState.NEW.equals(stateMachine.getCalculationState())) {
			stateMachine.start();
		}
	}

	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID(CmdbPatternID patternID) {
		if (patternID == null) {
			throw new IllegalArgumentException("patternID was null.");
		}
		_patternID = patternID;
	}

}
