/*
 * Handles the scheduler's events for a pattern in the degree-1 immediate calculation state, moving
 * its StateMachine to the next PatternCalculationState. Removal goes to WAIT_FOR_DELETE, a model
 * change to PENDING_NEW_PROCESS, and pattern updates and duration events to PENDING_FULL_CALC.
 * When a calculation ends, the calculator's recommendation chooses the next step, and the
 * machine's goNoGo check gates it.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyInImmediate1Impl extends AbstractStateStrategy implements PatternStateStrategy {

    public StateStrategyInImmediate1Impl() {
    }

    public String getName() {
        return "InImmediate1";
    }

    protected void doRemovePattern(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.WAIT_FOR_DELETE);
    }

    protected void doUpdateActivePattern(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
    }

    protected void doModelChange(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.PENDING_NEW_PROCESS);
    }

    protected void doDuration(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
    }

    protected void stateStrategyDoCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges,
                                                 PatternCalculationState stateRecommendation) {
        // The information that the calculation should be performed next is in the runtime info
        // Here the calculator is asking what should be done next.
        if (stateRecommendation.equals(PatternCalculationState.IN_CALC)) {
            if (stateMachine.goNoGo()) {
                // The full calculation is started first and the state is set to IN_CALC
                // afterwards; if goNoGo refuses, nothing starts and the machine falls back to
                // IDLE.
                runCalc(stateMachine);
                stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
            } else {
                stateMachine.setCalculationState(PatternCalculationState.IDLE);
            }
        } else if (stateRecommendation.equals(PatternCalculationState.IN_IMMEDIATE_2)) {
            if (stateMachine.goNoGo()) {
                // Example: recommendation IN_IMMEDIATE_2 with goNoGo true runs a degree-2
                // calculation on the pending list and changes from the runtime info, then lands in
                // IN_IMMEDIATE_2.
                runImmediateCalc(stateMachine, StateMachine.CALCULATION_DEGREE_2, stateMachine.getRunTimeInfo().getPendingNotificationDataList(),
                                 stateMachine.getRunTimeInfo().getPendingFilteredChanges());
                stateMachine.setCalculationState(PatternCalculationState.IN_IMMEDIATE_2);
            } else {
                stateMachine.setCalculationState(PatternCalculationState.IDLE);
            }
        } else if (stateRecommendation.equals(PatternCalculationState.IDLE)) {
            stateMachine.setCalculationState(PatternCalculationState.IDLE);
        } else {
            // Any other recommendation, such as PENDING_FULL_CALC, is rejected and leaves the
            // state unchanged.
            throw new TqlException("Unexpected state recommendation was received from the calculator. Current state = in immediate 1. Calculator recommendation = "
                                   + stateRecommendation);
        }

    }

    protected void doEnforceCalculation(StateMachine stateMachine) {
        // With no pending changes the request has no effect and the machine stays in this state.
        if (hasPendingChanges(stateMachine)) {
            stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
        }
    }
}
