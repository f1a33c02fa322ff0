/*
 * Command object that carries a pattern id and a flag read through isCommandGivven. Its
 * schedulerExecute throws UnsupportedOperationException on every call, so running it never reaches
 * the manager. The pattern id is required at construction and appears in the operation name.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class TqlCommandSchedulerTakeCommand extends AbstractSchedulerCommand {

	private CmdbPatternID _patternID;

	private boolean _isCommandGivven;

	public TqlCommandSchedulerTakeCommand(CmdbPatternID patternID) {
		setPatternID(patternID);
	}

	protected void schedulerExecute(TqlSchedulerManager manager,
			CmdbResponse response) {
		throw new UnsupportedOperationException();
	}

	public String getOperationName() {
		// The pattern name is read from the id, which setPatternID guarantees is non-null.
		return new StringBuffer().append("Tql Command: Scheduler Take Command. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
	}

	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID(CmdbPatternID patternID) {
		if (patternID == null) {
			throw new IllegalArgumentException("PatternID was null.");
		}
		_patternID = patternID;
	}

	public boolean isCommandGivven() {
		return _isCommandGivven;
	}

	private void setCommandGivven(boolean commandGivven) {
		_isCommandGivven = commandGivven;
	}

}
