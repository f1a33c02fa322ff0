/*
 * Handles a pattern that the immediate states sent here on a model change. At calculation end it
 * chooses the next calculation from the calculator's recommendation. Further model changes are
 * absorbed, while updates, duration events and enforce requests move it to PENDING_FULL_CALC and
 * removal moves it to WAIT_FOR_DELETE. When goNoGo refuses a full or degree-2 calculation,
 * runImmediate1 tries a degree-1 immediate calculation, which has its own gate before IDLE.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyPendingNewProcessImpl extends AbstractStateStrategy implements PatternStateStrategy {

    public StateStrategyPendingNewProcessImpl() {
    }

    public String getName() {
        return "PendingNewProcess";
    }

    protected void doRemovePattern(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.WAIT_FOR_DELETE);
    }

    protected void doUpdateActivePattern(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
    }

    protected void doModelChange(StateMachine stateMachine) {
        // Do nothing
    }

    protected void doDuration(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
    }

    protected void stateStrategyDoCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges,
                                                 PatternCalculationState stateRecommendation) {

        // The information that the calculation should be performed next is in the runtime info
        // Here the calculator is asking what should be done next.
        if (PatternCalculationState.IDLE.equals(stateRecommendation)) {
            runImmediate1(stateMachine);
        } else if (PatternCalculationState.IN_CALC.equals(stateRecommendation)) {
            // Trace: with recommendation IN_CALC, goNoGo false and goNoGoImmidiate1 true, the
            // machine ends in IN_IMMEDIATE_1; with both checks false, it ends in IDLE.
            if (stateMachine.goNoGo()) {
                runCalc(stateMachine);
                stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
            } else {
                runImmediate1(stateMachine);
            }
        } else if (PatternCalculationState.IN_IMMEDIATE_2.equals(stateRecommendation)) {
            if (stateMachine.goNoGo()) {
                runImmediateCalc(stateMachine, StateMachine.CALCULATION_DEGREE_2, stateMachine.getRunTimeInfo().getPendingNotificationDataList(),
                                 stateMachine.getRunTimeInfo().getPendingFilteredChanges());
                stateMachine.setCalculationState(PatternCalculationState.IN_IMMEDIATE_2);
            } else {
                runImmediate1(stateMachine);
            }
        } else {
            throw new TqlException("The calculator returned unexpected recommendation state. Current State = PendingNewCalc. Recommendation = "
                                   + stateRecommendation);
        }
    }

    /**
     * Runs the degree-1 immediate calculation on the pending notification list and filtered
     * changes from the runtime info, then enters IN_IMMEDIATE_1. It goes IDLE instead when
     * goNoGoImmidiate1 refuses. Every fallback path of the calculation-end handler ends here.
     */
    private void runImmediate1(StateMachine stateMachine) {
        if (stateMachine.goNoGoImmidiate1()) {
            runImmediateCalc(stateMachine, StateMachine.CALCULATION_DEGREE_1, stateMachine.getRunTimeInfo().getPendingNotificationDataList(),
                             stateMachine.getRunTimeInfo().getPendingFilteredChanges());
            stateMachine.setCalculationState(PatternCalculationState.IN_IMMEDIATE_1);
        } else {
            stateMachine.setCalculationState(PatternCalculationState.IDLE);
        }
    }


    /**
     * Unlike the immediate states, this moves to PENDING_FULL_CALC without checking
     * hasPendingChanges.
     */
    protected void doEnforceCalculation(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
    }
}
