/*
 * Starts a newly created pattern's StateMachine. onStart either arms the duration timer and
 * launches the first full calculation, or marks the pattern INACTIVE. All other events are ignored
 * in this state, except a calculation end, which raises a TqlException naming the pattern.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyNewImpl extends AbstractStateStrategy implements PatternStateStrategy {

    public StateStrategyNewImpl() {
    }

    public String getName() {
        return "New";
    }

    public void onStart(StateMachine stateMachine) {
        // For an active pattern, the duration timer is set and the state becomes IN_CALC before
        // runCalc is called. This is the reverse of the calculation-end handlers in the other
        // strategies, which start the calculation first and set the state afterwards.
        if (isActive(stateMachine)) {
            setDurationTimer(stateMachine);
            stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
            runCalc(stateMachine);
        } else {
            stateMachine.setCalculationState(PatternCalculationState.INACTIVE);
        }
    }

    protected void doUpdateActivePattern(StateMachine stateMachine) {
        // Do Nothing
    }

    protected void doUpdatePattern(StateMachine stateMachine) {
        // Do Nothing
    }

    /**
     * The public onModelChange is overridden with an empty body, as well as the doModelChange
     * hook, so neither does any work in this state.
     */
    public void onModelChange(StateMachine stateMachine, TqlDataSourceNotificationData notificationData) {
        // Do Nothing
    }

    protected void doModelChange(StateMachine stateMachine) {
        // Do Nothing
    }

    protected void doDuration(StateMachine stateMachine) {
        // Do nothing
    }

    /**
     * This class overrides doCalculationEnd itself, rather than stateStrategyDoCalculationEnd as
     * most of the other strategies do.
     */
    protected void doCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges,
                                    PatternCalculationState stateRecommendation) {
        throw new TqlException("Calculation end event shouldn't happen in new state. in pattern:" + stateMachine.getPattern().getName());
    }

    protected void doWakeUp(StateMachine stateMachine) {
        // Do Nothing
    }

    protected void doEnforceCalculation(StateMachine stateMachine) {
        // Do Nothing
    }

}
