/*
 * Base for pattern calculation processes that report back to the scheduler when processExecute
 * ends, even if it throws. tqlExecute casts the manager to TqlPatternCalcProcessManager and runs
 * the subclass's processExecute. In a finally block it sends a
 * TqlCommandSchedulerAcknowledgeCalcEnd carrying the filtered changes and the recommended state
 * that the subclass recorded through the setters. Helpers let subclasses read a pattern's stored
 * result and write a new result with its changes back through the same manager.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

abstract class AbstractPatternCalculateProcess extends AbstractPatternCalcDispatcher
{
	/**
	 * Set by the subclass during processExecute; while it is null, the acknowledgement sends the
	 * empty notification data instead.
	 */
	private TqlDataSourceNotificationData _filteredChanges;
	/**
	 * While null, the acknowledgement recommends FAIL, so a process that throws or never records a
	 * state is reported as failed.
	 */
	private PatternCalculationState _stateRecommendation;


	AbstractPatternCalculateProcess(Pattern pattern)
	{
		super(pattern);
	}

	protected void setResultToRepository(SubsystemManager manager, TqlResult result,
                                                 TqlResultChange added, TqlResultChange removed,
                                                 TqlResultChange updated)
	{
		TqlUpdateSetResultToRepository setResult = new TqlUpdateSetResultToRepository(getPattern(), result, added, removed,
                                                                                              updated);
		manager.executeOperation(setResult);
	}

	/**
	 * Fixed by final, so every pattern calculation process runs on the same named task queue.
	 */
	public final String getExecutionTaskQueueName()
	{
		return "Tql Pattern Calc Process Task";
	}


	/**
	 * Left empty: nothing from the response is copied back into the command on the caller's side.
	 */
	public void updateWithResponse(CmdbResponse response)
	{
	}

	private void acknowledgeScheduler(SubsystemManager manager, TqlDataSourceNotificationData filteredChanges, 
                                          PatternCalculationState recommendedState)
	{
		TqlCommandSchedulerAcknowledgeCalcEnd acknowledge =
			new TqlCommandSchedulerAcknowledgeCalcEnd(getPattern().getID(), filteredChanges, recommendedState);
		manager.executeOperation(acknowledge);
	}

	protected TqlResult getResultFromRepository(SubsystemManager manager, CmdbPatternID patternID)
	{
		TqlQueryGetResultFromRepository getResult = new TqlQueryGetResultFromRepository(patternID);
		manager.executeOperation(getResult);
		TqlResult result = getResult.getTqlResult();
		return result;
	}

	public final void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
	{
		// The cast sits outside the try, so a manager of another type throws ClassCastException
		// and no acknowledgement is sent.
		TqlPatternCalcProcessManager processManager = (TqlPatternCalcProcessManager) manager;
		try
		{
			processExecute(processManager, response);
		}
		finally
		{
			// Runs whether processExecute returns or throws, after it has had the chance to record
			// changes and state; an exception from processExecute still propagates after this
			// call.
			acknowledgeScheduler(processManager, getFilteredChanges(), getStateRecommendation());
		}
	}

	protected abstract void processExecute(TqlPatternCalcProcessManager manager, CmdbResponse response);

	private TqlDataSourceNotificationData getFilteredChanges()
	{
		if (_filteredChanges == null)
		{
			return EmptyTqlDataSourceNotificationData.getInstance();
		}
		return _filteredChanges;
	}

	protected void setFilteredChanges(TqlDataSourceNotificationData filteredChanges)
	{
		if (filteredChanges == null)
		{
			throw new IllegalArgumentException("filteredChanges was null.");
		}
		_filteredChanges = filteredChanges;
	}

	private PatternCalculationState getStateRecommendation()
	{
		if (_stateRecommendation == null)
		{
			return PatternCalculationState.FAIL;
		}
		return _stateRecommendation;
	}

	protected void setStateRecommendation(PatternCalculationState stateRecommendation)
	{
		if (stateRecommendation == null)
		{
			throw new IllegalArgumentException("stateRecommendation was null.");
		}
		_stateRecommendation = stateRecommendation;
	}


}
