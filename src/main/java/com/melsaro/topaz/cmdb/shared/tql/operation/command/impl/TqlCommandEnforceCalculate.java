/*
 * Asks the TQL scheduler to recalculate one pattern right away. The constructor requires a
 * non-null pattern ID. schedulerExecute looks up that pattern's state machine in the
 * TqlSchedulerManager and triggers enforceCalculation on it. If the scheduler holds no state
 * machine for the pattern, it throws a TqlException instead. The operation name embeds the pattern
 * name, and the task queue name is a fixed string.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.AbstractSchedulerCommand;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandEnforceCalculate extends AbstractSchedulerCommand
{
	private CmdbPatternID _patternID;

	public TqlCommandEnforceCalculate(CmdbPatternID patternID) 
	{
		setPatternID(patternID);
	}
		
	public String getOperationName()
	{
		return new StringBuffer().append("Tql command: Enforce Calculate [").
			append(getPatternID().getPatternName()).append("]").
			toString();
	}

	public String getExecutionTaskQueueName() {
		return "Tql Scheduler Task";
	}
	
	/**
	 * Checking hasStateMachine first means a pattern the scheduler is not running fails with a
	 * TqlException naming that pattern, instead of calling getStateMachine for it.
	 */
	protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) 
	{
		// case pattern doesn't exist in the scheduler that means it's not running
		if (manager.hasStateMachine(getPatternID())) {
			StateMachine stateMachine = manager.getStateMachine(getPatternID());		
			stateMachine.enforceCalculation();
		} else {
			throw new TqlException(new StringBuffer().
				append("[").append(getPatternID().getPatternName()).
				append("] pattern is not calculated by the scheduler so it can't be enforce to calculate.").toString());
		}
	}

	private CmdbPatternID getPatternID() 
	{
		return _patternID;
	}
	
	/**
	 * Rejecting null here keeps the pattern ID non-null, which getOperationName and the error
	 * message in schedulerExecute both rely on when they read its pattern name.
	 */
	private void setPatternID(CmdbPatternID patternID) 
	{
		if (patternID == null) {
			throw new IllegalArgumentException("patternID was null.");		
		}
		_patternID = patternID;
	}
	
}
