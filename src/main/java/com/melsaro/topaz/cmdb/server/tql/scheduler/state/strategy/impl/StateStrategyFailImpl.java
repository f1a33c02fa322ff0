/*
 * Strategy for a pattern whose consecutive calculation failures passed the retry limit. Model
 * changes are dropped without being queued, and duration or calculation-end events raise
 * TqlException. An enforced calculation, or a pattern update whose diff needs recalculation,
 * queues a calculation through runCalc and moves to IN_CALC.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.impl.PatternDiffFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyFailImpl extends AbstractStateStrategy implements PatternStateStrategy
{
        public String getName()
        {
                return "Fail";
        }

        /**
         * The diff is taken against the last pattern sent to the calculator, not the pattern
         * before this update, so an update that needs no recalculation leaves the machine in Fail.
         */
        protected void doUpdateActivePattern(StateMachine stateMachine)
        {
                Pattern lastCalculatedPattern = stateMachine.getRunTimeInfo().getPreviousCalculatedPattern();
                Pattern newPattern = stateMachine.getPattern();
                PatternDiff patternDiff = PatternDiffFactory.createPatternDiff(lastCalculatedPattern, newPattern);

                if (patternDiff.needRecalc())
                {
                        runCalc(stateMachine);
                        stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
                }
        }

        /**
         * Replaces the whole base onModelChange, so the notification is neither queued nor
         * time-stamped and will not be processed after recovery.
         */
        public void onModelChange(StateMachine stateMachine, TqlDataSourceNotificationData notificationData)
        {
                // incoming changes are ignored in fail state
        }

        protected void doModelChange(StateMachine stateMachine)
        {
        }

        protected void doDuration(StateMachine stateMachine)
        {
                throw new TqlException(new StringBuffer().append("Duration passed event shouldn't happen in fail state.  in pattern:").append(stateMachine.getPattern().getName()).toString());
        }

        /**
         * Overriding this hook also bypasses the base retry handling, so even a FAIL
         * recommendation throws here; onCalculationEnd has already appended the filtered changes.
         */
        protected void doCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges, PatternCalculationState stateRecommendation)
        {
                throw new TqlException(new StringBuffer().append("Calculation end shouldn't happen in fail state. in pattern:").append(stateMachine.getPattern().getName()).toString());
        }

        /**
         * The consecutive-failure count is not reset here, so if this calculation also recommends
         * FAIL the count stays above the limit and the machine returns to Fail without a retry;
         * only a non-FAIL result clears it.
         */
        protected void doEnforceCalculation(StateMachine stateMachine)
        {
                runCalc(stateMachine);
                stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
        }
}
