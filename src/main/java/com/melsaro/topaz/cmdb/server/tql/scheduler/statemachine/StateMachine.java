/*
 * Declares the per-pattern scheduling contract: event callbacks (start, model and pattern changes,
 * pattern removal, elapsed duration, calculation start and end, enforced calculation, wake-up),
 * two go/no-go decision checks, and accessors for the pattern, scheduler, calculation state,
 * run-time info and pattern logger.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternRunTimeInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;

public interface StateMachine {
	
	static final int CALCULATION_DEGREE_1 = 1;
	static final int CALCULATION_DEGREE_2 = 2;

	void start();

	void onModelChange(TqlDataSourceNotificationData newChanges);

	void onPatternChange(Pattern pattern);

	void onPatternRemove();
	
	void onDurationPassed();

	void onCalculationEndAcknowledge(TqlDataSourceNotificationData filteredChanges, PatternCalculationState stateRecommendation);

	void onCalculationStart();

	void enforceCalculation();

	void wakeUp();

	/**
	 * Decides whether a regular calculation should run now, based on elapsed times and pending
	 * filtered changes.
	 */
	boolean goNoGo();

	/**
	 * Decides whether raw pending notifications justify an immediate calculation.
	 */
	boolean goNoGoImmidiate1();

	PatternPriority getPriority();

	Pattern getPattern();
	void setPattern(Pattern pattern);

	TqlSchedulerManager getScheduler();

	PatternCalculationState getCalculationState();
	void setCalculationState(PatternCalculationState calculationState);

	PatternRunTimeInfo getRunTimeInfo();
	Log getPatternLogger();




}
