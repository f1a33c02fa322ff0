/*
 * Holds a pattern marked for removal until its current calculation ends, and then removes its
 * StateMachine. Model changes are ignored meanwhile. Remove, update, duration and enforce events
 * raise a TqlException naming the pattern.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyWaitForDeleteImpl extends AbstractStateStrategy implements PatternStateStrategy {

    public StateStrategyWaitForDeleteImpl() {
    }

    public String getName() {
        return "WaitForDelete";
    }

    protected void doRemovePattern(StateMachine stateMachine) {
        throw new TqlException("Remove pattern event shouldn't happen in wait for delete state.  in pattern:" + stateMachine.getPattern().getName());
    }

    protected void doUpdateActivePattern(StateMachine stateMachine) {
        throw new TqlException("Update pattern event shouldn't happen in wait for delete state.   in pattern:" + stateMachine.getPattern().getName());
    }

    /**
     * The public onUpdatePattern is overridden to throw, not just the doUpdateActivePattern hook,
     * so an update carrying a new Pattern is rejected in this state.
     */
    public void onUpdatePattern(StateMachine stateMachine, Pattern updatedPattern) {
        throw new TqlException("Update pattern event shouldn't happen in wait for delete state.   in pattern:" + stateMachine.getPattern().getName());
    }

    protected void doModelChange(StateMachine stateMachine) {
        // Do nothing
    }

    protected void doDuration(StateMachine stateMachine) {
        throw new TqlException("Duration event shouldn't happen in wait for delete state.   in pattern:" + stateMachine.getPattern().getName());
    }

    protected void doCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges,
                                    PatternCalculationState stateRecommendation) {
        // The recommendation and filtered changes are ignored: the end of the calculation is what
        // allows removeStateMachine to run. Like the New state, this class overrides
        // doCalculationEnd directly rather than stateStrategyDoCalculationEnd.
        removeStateMachine(stateMachine);
    }

    protected void doEnforceCalculation(StateMachine stateMachine) {
        throw new TqlException("Enforce calc event shouldn't happen in wait for delete state.   in pattern:" + stateMachine.getPattern().getName());
    }
}
