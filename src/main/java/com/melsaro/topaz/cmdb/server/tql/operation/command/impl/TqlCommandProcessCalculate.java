/*
 * Runs a full recalculation of one pattern inside the pattern calculation process. It reads the
 * pattern's last stored result, dispatches a calculation with no parent pattern, and writes the
 * new result back with its added and removed changes. A full calculation leaves no events behind,
 * so it always reports empty filtered changes and recommends the IDLE state. Two instances are
 * equal when their patterns are equal.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;

public class TqlCommandProcessCalculate extends AbstractPatternCalculateProcess
		implements TqlCommandProcess {

	private static Log _logger = LogFactory.getEasyLog(TqlCommandProcessCalculate.class);

	public TqlCommandProcessCalculate(Pattern pattern) {
		super(pattern);
	}

	public String getOperationName() {
		return new StringBuffer().append(
				"Tql Command: Process Calculate. Pattern [").append(
				getPattern().getID().getPatternName()).append("]").toString();
	}

	@Override
	protected void processExecute(TqlPatternCalcProcessManager manager,
			CmdbResponse response) {

		// A null parent ID means the calculation is not tied to another pattern's results, unlike
		// the ad hoc process.
		CmdbPatternID parentPatternID = null;

		// The stored result serves as the baseline that the calculation compares against to
		// produce the added and removed changes.
		TqlResult previousResult = getResultFromRepository(manager, getPattern().getID());
		TqlCommandCalculate commandCalculate = dispatchCalculation(manager,
				parentPatternID, previousResult, true);
		TqlResult result = commandCalculate.getResult();

		// Fixed values: after a full calculation nothing remains to process, so the next step is
		// IDLE.
		TqlDataSourceNotificationData filteredChanges = EmptyTqlDataSourceNotificationData.getInstance();
		PatternCalculationState recommendedState = PatternCalculationState.IDLE;	
		
		// A full calculation produces no updated change of its own, so the updated change is built
		// from an empty result map.
		setResultToRepository(manager, result, commandCalculate.getAdded(), commandCalculate.getRemoved(),
				TqlResultChangeFactory.create(EmptyTqlResultMap.getInstance()));

		setFilteredChanges(filteredChanges);
		setStateRecommendation(recommendedState);

		// Checking the level first avoids building the message string when debug logging is off.
		if (_logger.isDebugEnabled()) {
			_logger.debug(new StringBuffer().append("Process Full Calculate ended.\n")
					.append("Pattern: ").append(getPattern().getID().getPatternName()).append("\n")
					.append("Remain changes amount: ").append(filteredChanges.size()).append("\n")
					.append("Next step recommendation: ").append(recommendedState).toString());
		}
	}

	public Pattern getCalculatedPattern() {
		return getPattern();
	}

	/**
	 * equals based on pattern
	 * 
	 * @param obj
	 *            Object
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TqlCommandProcessCalculate)) {
			return false;
		}
		TqlCommandProcessCalculate other = (TqlCommandProcessCalculate) obj;
		// Only the pattern is compared, so two full-calculate commands for the same pattern count
		// as duplicates.
		return getPattern().equals(other.getPattern());
	}
}
