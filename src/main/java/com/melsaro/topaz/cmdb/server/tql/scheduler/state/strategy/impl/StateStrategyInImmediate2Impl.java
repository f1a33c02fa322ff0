/*
 * Handles the scheduler's events for a pattern in the degree-2 immediate calculation state.
 * Removal, model change, update and duration events move the StateMachine to WAIT_FOR_DELETE,
 * PENDING_NEW_PROCESS or PENDING_FULL_CALC, as in degree 1. A finished calculation may lead only
 * to a full calculation or to IDLE, so no further immediate degree follows.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyInImmediate2Impl extends AbstractStateStrategy implements PatternStateStrategy {

    public StateStrategyInImmediate2Impl() {
    }

    public String getName() {
        return "InImmediate2";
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
            runCalc(stateMachine);
            stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
        } else if (stateRecommendation.equals(PatternCalculationState.IDLE)) {
            stateMachine.setCalculationState(PatternCalculationState.IDLE);
        } else {
            // An IN_IMMEDIATE_2 recommendation also ends up here, so a degree-2 calculation is
            // never chained to another one.
            throw new TqlException("Unexpected state recommendation was received from the calculator. Current state = in immediate 2. Calculator recommendation = "
                                   + stateRecommendation);
        }

    }

    /**
     * A wake-up leaves the machine in IN_IMMEDIATE_2 without starting anything.
     */
    protected void doWakeUp(StateMachine stateMachine) {
        // Do nothing
    }

    protected void doEnforceCalculation(StateMachine stateMachine) {
        // The machine moves to PENDING_FULL_CALC only when pending changes exist; otherwise the
        // request has no effect.
        if (hasPendingChanges(stateMachine)) {
            stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
        }
    }
}
