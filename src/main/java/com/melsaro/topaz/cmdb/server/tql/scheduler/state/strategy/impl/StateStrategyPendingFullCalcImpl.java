/*
 * Holds a pattern that owes a full calculation until the current calculation ends. Meanwhile it
 * absorbs updates, model changes, duration events and enforce requests, and removal moves it to
 * WAIT_FOR_DELETE. At calculation end it starts the full calculation whatever the recommendation
 * says, and enters IN_CALC.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;

class StateStrategyPendingFullCalcImpl extends AbstractStateStrategy implements PatternStateStrategy {

    public StateStrategyPendingFullCalcImpl() {
    }

    public String getName() {
        return "PendingFullCalc";
    }

    protected void doRemovePattern(StateMachine stateMachine) {
        stateMachine.setCalculationState(PatternCalculationState.WAIT_FOR_DELETE);
    }

    protected void doUpdateActivePattern(StateMachine stateMachine) {
        // Do nothing
    }

    protected void doModelChange(StateMachine stateMachine) {
        // Do nothing
    }

    protected void doDuration(StateMachine stateMachine) {
        // Do nothing
    }

    protected void stateStrategyDoCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges,
                                                 PatternCalculationState stateRecommendation) {
        // There is no goNoGo check and the recommendation is not read. For example, a
        // recommendation of IDLE still starts runCalc and sets IN_CALC.
        runCalc(stateMachine);
        stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
    }

    protected void doEnforceCalculation(StateMachine stateMachine) {
        // Do nothing the calculation is pending
    }
}
