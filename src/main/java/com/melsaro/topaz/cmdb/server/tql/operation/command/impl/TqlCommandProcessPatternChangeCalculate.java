/*
 * Reacts to a change in a pattern definition by comparing the previous and current definitions.
 * When the difference needs a recalculation, it recalculates from the stored result and writes the
 * new result. Then, whether or not it recalculated, it runs a TqlCommandCalculatePatternChange
 * through the manager over the resulting data. It writes the result again with the added and
 * removed changes that step reports. The updated change is empty on both writes, no events are
 * left over, and the recommended state is IDLE.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.impl.PatternDiffFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandProcessPatternChangeCalculate extends AbstractPatternCalculateProcess
		implements TqlCommandProcess {

	private Pattern _previousPattern;

	public TqlCommandProcessPatternChangeCalculate(Pattern previousPattern, Pattern currentPattern) {
		super(currentPattern);
		setPreviousPattern(previousPattern);
	}
	
	@Override
	protected void processExecute(TqlPatternCalcProcessManager manager, CmdbResponse response) {
		// The diff drives both branches below: needRecalc decides on recalculation, and the diff
		// itself feeds the pattern-change command.
		PatternDiff patternDiff = PatternDiffFactory.createPatternDiff(getPreviousPattern(), getPattern());
		TqlResult previousResult = getResultFromRepository(manager, getPattern().getID());
		
		TqlResult newResult = previousResult; // if we don't need to recalc, than the written result will be the same as the
		// previous result read from the repository 
		TqlResultChange updated = TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
		
		if (patternDiff.needRecalc()) {
			// Passes no parent pattern and the stored result as the baseline, the same call the
			// full calculate process makes.
			TqlCommandCalculate commandCalculate = dispatchCalculation(manager, null, previousResult, true);
			newResult = commandCalculate.getResult();
			
			TqlResultChange added = commandCalculate.getAdded();
			TqlResultChange removed = commandCalculate.getRemoved();
			
			// The first write records the recalculated result with the calculation's own added and
			// removed changes.
			setResultToRepository(manager, newResult, added, removed, updated);
		}
		
		// Gets newResult, which is either the fresh result or, without recalculation, the stored
		// one unchanged.
		TqlCommandCalculate calculatePatternChange = 
			new TqlCommandCalculatePatternChange(patternDiff, newResult);
		manager.executeOperation(calculatePatternChange);

		// These changes come from the pattern-change step and replace those of the first write in
		// the second repository write.
		TqlResultChange added = calculatePatternChange.getAdded();
		TqlResultChange removed = calculatePatternChange.getRemoved();
		// for now, putting updated as an empty change
		setResultToRepository(manager, newResult, added, removed, updated);
		
		// Fixed values: this process leaves no events behind and always recommends IDLE.
		setFilteredChanges(EmptyTqlDataSourceNotificationData.getInstance());
		setStateRecommendation(PatternCalculationState.IDLE);
	}


	public String getOperationName() {
		return new StringBuffer().append(
				"Tql Command: Process Pattern Change Calculate [").append(
				getPattern().getID().getPatternName()).append("]").toString();
	}

	public Pattern getCalculatedPattern() {
		return getPattern();
	}

	/**
	 * equals based on previous and current pattern
	 * 
	 * @param obj
	 *            Object
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TqlCommandProcessPatternChangeCalculate)) {
			return false;
		}
		TqlCommandProcessPatternChangeCalculate other = (TqlCommandProcessPatternChangeCalculate) obj;
		// Both patterns must match, so the same target reached from two different earlier
		// definitions yields two distinct commands.
		if (!getPreviousPattern().equals(other.getPreviousPattern())) {
			return false;
		}
		return getPattern().equals(other.getPattern());
	}
	
	private Pattern getPreviousPattern() {
		return _previousPattern;
	}

	private void setPreviousPattern(Pattern previousPattern) {
		// The previous pattern is required because the diff in processExecute is built from it.
		if (previousPattern == null) {
			throw new IllegalArgumentException("previousPattern was null.");
		}
		_previousPattern = previousPattern;
	}

}
