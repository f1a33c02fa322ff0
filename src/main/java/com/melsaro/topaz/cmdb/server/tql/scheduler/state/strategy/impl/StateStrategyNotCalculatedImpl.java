/*
 * Handles events for a pattern in the not-calculated state. Updates, model changes and enforce
 * requests are ignored and leave the state unchanged. A duration or calculation-end event is
 * treated as impossible and raises a TqlException that names the pattern.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyNotCalculatedImpl extends AbstractStateStrategy implements PatternStateStrategy {

    public StateStrategyNotCalculatedImpl() {
    }

    public String getName() {
        return "NotCalculated";
    }

    /**
     * Pattern updates leave the machine in NotCalculated.
     */
    protected void doUpdateActivePattern(StateMachine stateMachine) {
        //Do nothing
    }

    protected void doModelChange(StateMachine stateMachine) {
        // Do nothing
    }

    protected void doDuration(StateMachine stateMachine) {
        // The pattern name comes from stateMachine.getPattern(), so the machine must hold a
        // pattern for this message to be built.
        throw new TqlException("Duration event shouldn't happen in wait for not calculated state.  in pattern:" + stateMachine.getPattern().getName());
    }

    protected void doCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges,
                                    PatternCalculationState stateRecommendation) {
        throw new TqlException("Calculation end event shouldn't happen in wait for not calculated state. in pattern:" + stateMachine.getPattern().getName());
    }

    /**
     * An enforce request does not start a calculation in this state.
     */
    protected void doEnforceCalculation(StateMachine stateMachine) {
        //Do nothing
    }
}
