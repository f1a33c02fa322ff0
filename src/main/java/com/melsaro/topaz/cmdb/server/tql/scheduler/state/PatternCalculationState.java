/*
 * Per-pattern calculation states held as shared constants, each built once by
 * SchedulerStateFactory from a state name when the interface is initialized. Each state exposes a
 * PatternStateStrategy that carries its behavior.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state;

import com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl.SchedulerStateFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;

import java.io.Serializable;

/**
 * This interface hold state per pattern, with designated logic to calculate patterns.
 */
public interface PatternCalculationState extends Serializable
{
	/**
	 * Each name passed here equals the matching NAME_ constant below; for example,
	 * PENDING_FULL_CALC uses "PendingNewFullCalc", the value of NAME_PENDINAME_FULL_CALC.
	 */
	PatternCalculationState NEW = SchedulerStateFactory.createCalculationState("New");
	PatternCalculationState IDLE = SchedulerStateFactory.createCalculationState("Idle");
	PatternCalculationState INACTIVE = SchedulerStateFactory.createCalculationState("InActive");
	PatternCalculationState NOT_CALCULATED = SchedulerStateFactory.createCalculationState("NotCalculated");
	PatternCalculationState WAIT_FOR_DELETE = SchedulerStateFactory.createCalculationState("WaitForDelete");
	PatternCalculationState FAIL = SchedulerStateFactory.createCalculationState("Fail");
	PatternCalculationState PENDING_NEW_PROCESS = SchedulerStateFactory.createCalculationState("PendingNewProcess");
	PatternCalculationState PENDING_FULL_CALC = SchedulerStateFactory.createCalculationState("PendingNewFullCalc");
	PatternCalculationState IN_IMMEDIATE_1 = SchedulerStateFactory.createCalculationState("InImmediate1");
	PatternCalculationState IN_IMMEDIATE_2 = SchedulerStateFactory.createCalculationState("InImmediate2");
	PatternCalculationState IN_CALC = SchedulerStateFactory.createCalculationState("InCalc");
	
	/**
	 * Plain string copies of the factory names above, for use where a state is matched by name;
	 * renaming a state above needs the same change here.
	 */
	String NAME_NEW = "New";
	String NAME_IDLE = "Idle";
	String NAME_INACTIVE = "InActive";
	String NAME_NOT_CALCULATED = "NotCalculated";
	String NAME_WAIT_FOR_DELETE = "WaitForDelete";
	String NAME_FAIL = "Fail";
	String NAME_PENDING_NEW_PROCESS = "PendingNewProcess";
	String NAME_PENDINAME_FULL_CALC = "PendingNewFullCalc";
	String NAME_IN_IMMEDIATE_1 = "InImmediate1";
	String NAME_IN_IMMEDIATE_2 = "InImmediate2";
	String NAME_IN_CALC = "InCalc";
	
	
	/**
	 * Gets a strategy holding different behavior per pattern calculation state
	 * @return PatternStateStrategy
	 */
	public PatternStateStrategy getStrategy();
}
