/*
 * Passes a changed pattern definition to the existing state machine of the pattern with the same
 * id, found in the scheduler manager, through onPatternChange. An id with no state machine raises
 * a TqlException, so this command never creates a machine; TqlCommandSchedulerAddPattern does
 * that.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandSchedulerUpdatePattern extends AbstractSchedulerCommand {

	private Pattern _pattern;

	public TqlCommandSchedulerUpdatePattern(Pattern pattern) {
		setPattern(pattern);
	}

	public String getOperationName() {
		return "Tql Command: Scheduler Update Pattern";
	}

	protected void schedulerExecute(TqlSchedulerManager manager,
			CmdbResponse response) throws CmdbResponseException {
		if (!manager.hasStateMachine(getPattern().getID())) {
			throw new TqlException(
					"There was no state machine for pattern id = "
							+ getPattern());
		}
		final StateMachine stateMachine = manager
				.getStateMachine(getPattern().getID());
		// The whole new pattern is handed over, not just its id, so the machine receives the
		// updated definition.
		stateMachine.onPatternChange(getPattern());
	}

	private Pattern getPattern() {
		return _pattern;
	}

	private void setPattern(Pattern pattern) {
		_pattern = pattern;
	}
}
