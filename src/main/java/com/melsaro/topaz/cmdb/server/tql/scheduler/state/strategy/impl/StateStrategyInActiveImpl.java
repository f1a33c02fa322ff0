/*
 * Strategy for an inactive pattern. Model changes are dropped before being queued, duration and
 * calculation-end events do nothing, and an enforced calculation is refused with a TqlException. A
 * pattern update leads out: the base doUpdatePattern calls doUpdateActivePattern only when
 * isActive holds, which queues a calculation and moves to IN_CALC.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyInActiveImpl extends AbstractStateStrategy implements PatternStateStrategy
{
        public String getName()
        {
                return "InActive";
        }

        protected void doUpdateActivePattern(StateMachine stateMachine)
        {
                runCalc(stateMachine);
                stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
        }

        /**
         * Replaces the base onModelChange, so nothing is queued and changes that arrive while
         * inactive are not replayed after reactivation.
         */
        public void onModelChange(StateMachine stateMachine, TqlDataSourceNotificationData notificationData)
        {
                // do nothing - pattern is inActive, ignore all incoming changes.
        }

        protected void doModelChange(StateMachine stateMachine)
        {
        }

        protected void doDuration(StateMachine stateMachine)
        {
        }

        /**
         * Overrides the base hook, so a calculation ending here, even with a FAIL recommendation,
         * changes neither the state nor the failure count; the base has already appended its
         * filtered changes.
         */
        protected void doCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges, PatternCalculationState stateRecommendation)
        {
        }

        protected void doEnforceCalculation(StateMachine stateMachine)
        {
                throw new TqlException(new StringBuffer().append("[").append(stateMachine.getPattern().getID().getPatternName()).append("] pattern is inactive and can't be enforce to calculate in this state. Please activate it and a calculation will run immediately.").toString());
        }
}
