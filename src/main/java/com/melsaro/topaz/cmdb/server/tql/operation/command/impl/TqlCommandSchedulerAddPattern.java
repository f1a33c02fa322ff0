/*
 * Registers a new pattern with the scheduler by building a state machine for it through
 * StateMachineFactory and adding that machine to the manager. schedulerExecute refuses a pattern
 * whose id already has a state machine, so this command adds each pattern id at most once.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl.StateMachineFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandSchedulerAddPattern extends AbstractSchedulerCommand {

	private Pattern _pattern;

	public TqlCommandSchedulerAddPattern(Pattern pattern) {
		setPattern(pattern);
	}

	private Pattern getPattern() {
		return _pattern;
	}

	private void setPattern(Pattern pattern) {
		_pattern = pattern;
	}

	public String getOperationName() {
		return "Tql Command: Scheduler Add Pattern";
	}

	protected void schedulerExecute(TqlSchedulerManager manager,
			CmdbResponse response) throws CmdbResponseException {
		final TqlSchedulerManager schedulerManager = manager;
		// The duplicate check runs before the factory call, so no state machine is built for an id
		// that is already registered.
		if (schedulerManager.hasStateMachine(getPattern().getID())) {
			throw new TqlException(
					"State machine for the new pattern already exists.");
		}
		final StateMachine stateMachine = StateMachineFactory.create(
				getPattern(), schedulerManager);
		schedulerManager.addStateMachine(stateMachine);
	}

}
