/*
 * Handles a batch of data-source notifications for one pattern by running an incremental
 * calculation at calculation degree 1 or 2. It feeds in the stored previous result, the new
 * notifications and the changes that an earlier step filtered out. It then writes the new result
 * and its added, removed and updated changes to the repository. When the calculate command is a
 * ModelCommandCalculateImmidiatePattern, its leftover events and its recommended next state are
 * passed on. Otherwise the leftover events are empty and the next state is IDLE.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateImmidiatePattern;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandProcessHandleEvents extends
		AbstractPatternCalculateProcess implements TqlCommandProcess {

	/**
	 * Raw notifications for this step; they must be non-null, as enforced by the setter.
	 */
	private TqlDataSourceNotificationDataList _notificationDataList;
	/**
	 * Changes left unprocessed by a previous step, used as extra input here; they must be
	 * non-null.
	 */
	private TqlDataSourceNotificationData _previousFilteredChanges;
	/**
	 * Limited to StateMachine.CALCULATION_DEGREE_1 or CALCULATION_DEGREE_2 by
	 * setCalculationDegree.
	 */
	private int _calculationDegree;
	private static Log _logger = LogFactory
	.getEasyLog(TqlCommandProcessHandleEvents.class);	

	/**
	 * Each setter validates its argument, so a null list, null filtered changes or an unknown
	 * degree throws IllegalArgumentException before the command can run.
	 */
	public TqlCommandProcessHandleEvents(Pattern pattern,
			TqlDataSourceNotificationDataList notificationDataList,
			TqlDataSourceNotificationData previousFilteredChanges,
			int calculationDegree) {
		super(pattern);
		setNotificationDataList(notificationDataList);
		setPreviousFilteredChanges(previousFilteredChanges);
		setCalculationDegree(calculationDegree);
	}

	@Override
	protected void processExecute(TqlPatternCalcProcessManager manager, CmdbResponse response) {

		// A null parent pattern keeps the calculation bound to this pattern alone.
		Pattern parentPattern = null;
		TqlResult previousResult = getResultFromRepository(manager, getPattern().getID());
		TqlCommandCalculate commandCalculate = dispatchIncrementalCalculation(manager, parentPattern, previousResult, 
				getNotificationDataList(), getPreviousFilteredChanges(), getCalculationDegree());
		TqlResult result = commandCalculate.getResult();

		// The result is written before the leftover events and the recommendation are read; both
		// of those come from the same calculate command.
		setResultToRepository(manager, result, commandCalculate.getAdded(), commandCalculate.getRemoved(),
				commandCalculate.getUpdated());
		TqlDataSourceNotificationData filteredChanges = getFilteredEvents(commandCalculate);
		PatternCalculationState recommendedState = getNextCalculateRecommendation(commandCalculate);
		
		setFilteredChanges(filteredChanges);
		setStateRecommendation(recommendedState);
		
		// The debug message relies on previousFilteredChanges being non-null, which the
		// constructor guarantees.
		if (_logger.isDebugEnabled()) {
			_logger.debug(new StringBuffer().append("Process Handle Event ended.\n")
					.append("Pattern: ").append(getPattern().getID().getPatternName()).append("\n")
					.append("CalculationDegree: ").append(getCalculationDegree()).append("\n")
					.append("Input changes amount: ").append(getNotificationDataList().numberOfNotifications()).append("\n")
					.append("Input filtered changes amount: ").append(getPreviousFilteredChanges().size()).append("\n")
					.append("Remained changes amount: ").append(filteredChanges.size()).append("\n")
					.append("Next step recommendation: ").append(recommendedState).toString());
		}
	}

	/**
	 * Only the immediate-pattern model command carries a recommendation, so any other calculate
	 * command leads to IDLE.
	 */
	private PatternCalculationState getNextCalculateRecommendation(TqlCommandCalculate commandCalculate) {
		if (commandCalculate instanceof ModelCommandCalculateImmidiatePattern) {
			return ((ModelCommandCalculateImmidiatePattern)commandCalculate).getCalcRecommand();
		} else {
			return PatternCalculationState.IDLE;
		}
	}
	
	/**
	 * Mirrors getNextCalculateRecommendation: leftover events come only from the immediate-pattern
	 * command; any other command yields an empty set.
	 */
	private TqlDataSourceNotificationData getFilteredEvents(TqlCommandCalculate commandCalculate) {
		if (commandCalculate instanceof ModelCommandCalculateImmidiatePattern) {
			return ((ModelCommandCalculateImmidiatePattern)commandCalculate).getNextevents();
		} else {
			return EmptyTqlDataSourceNotificationData.getInstance();
		}
	}

	public String getOperationName() {
		return new StringBuffer().append(
				"Tql Command: Process Handle Events. Degree = ").append(getCalculationDegree()).append(
				". Pattern [").append(getPattern().getID().getPatternName())
				.append("]").toString();
	}
	
	public Pattern getCalculatedPattern() {
		return getPattern();
	}
	
	/**
	 * equals based on calculation degree only
	 * 
	 * @param obj
	 *            Object
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TqlCommandProcessHandleEvents)) {
			return false;
		}
		TqlCommandProcessHandleEvents other = (TqlCommandProcessHandleEvents) obj;
		// The pattern is not compared, so a degree-1 command for pattern A equals a degree-1
		// command for pattern B, while degree 1 and degree 2 for the same pattern differ.
		if (getCalculationDegree() != other.getCalculationDegree()) {
			return false;
		}
		return true;
	}

	private TqlDataSourceNotificationData getPreviousFilteredChanges() {
		return _previousFilteredChanges;
	}

	private void setPreviousFilteredChanges(TqlDataSourceNotificationData filteredChanges) {
		if (filteredChanges == null) {
			throw new IllegalArgumentException(
					"filteredChanges was null.");
		}
		_previousFilteredChanges = filteredChanges;
	}	
	
	public int getCalculationDegree() {
		return _calculationDegree;
	}

	private void setCalculationDegree(int calculationDegree) {
		// only first and second degree events are supported
		if (calculationDegree != StateMachine.CALCULATION_DEGREE_1
				&& calculationDegree != StateMachine.CALCULATION_DEGREE_2) {
			throw new IllegalArgumentException(calculationDegree + " is not a known calculation degree.");
		}
		_calculationDegree = calculationDegree;
	}

	private TqlDataSourceNotificationDataList getNotificationDataList() {
		return _notificationDataList;
	}

	private void setNotificationDataList(TqlDataSourceNotificationDataList notificationDataList) {
		if (notificationDataList == null) {
			throw new IllegalArgumentException(
					"notificationDataList was null.");
		}
		_notificationDataList = notificationDataList;
	}
}
