/*
 * Strategy for a pattern with no calculation under way. Model changes and wake-ups ask the machine
 * whether an immediate degree-1 run is warranted; if so, the pending changes go to
 * runImmediateCalc and the state becomes IN_IMMEDIATE_1. A duration event or an active pattern
 * update queues a full calculation through runCalc and moves to IN_CALC. An enforced calculation
 * does the same only when changes are pending. Changes that do not get a go decision remain in the
 * pending lists for a later event.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyIdleImpl extends AbstractStateStrategy implements PatternStateStrategy
{
        public String getName()
        {
                return "Idle";
        }

        protected void doUpdateActivePattern(StateMachine stateMachine)
        {
                runCalc(stateMachine);
                stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
        }

        protected void doModelChange(StateMachine stateMachine)
        {
                // The notification was already queued by onModelChange; when this check says no it
                // stays pending and is picked up by a later wake-up, duration or enforced
                // calculation.
                if (stateMachine.goNoGoImmidiate1())
                {
                        runImmediateCalc(stateMachine,StateMachine.CALCULATION_DEGREE_1,
                                         stateMachine.getRunTimeInfo().getPendingNotificationDataList(),
                                         stateMachine.getRunTimeInfo().getPendingFilteredChanges());

                        stateMachine.setCalculationState(PatternCalculationState.IN_IMMEDIATE_1);
                }
        }

        protected void doDuration(StateMachine stateMachine)
        {
                // Queues a full calculation on every duration event, even when nothing is pending.
                runCalc(stateMachine);
                stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
        }

        protected void doCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges, PatternCalculationState stateRecommendation)
        {
                // onCalculationEnd has already stored the filtered changes and statistics before
                // this exception is raised.
                throw new TqlException(new StringBuffer().append("Calculation end shouldn't happen in idle state. in pattern:").append(stateMachine.getPattern().getName()).toString());
        }

        protected void doWakeUp(StateMachine stateMachine)
        {
                // goNoGo is checked first, so when both checks would pass the full calculation
                // wins over the immediate one; when neither passes the state stays Idle.
                if (stateMachine.goNoGo())
                {
                        runCalc(stateMachine);
                        stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
                }
                else if (stateMachine.goNoGoImmidiate1())
                {
                        runImmediateCalc(stateMachine,
                                         StateMachine.CALCULATION_DEGREE_1,
                                         stateMachine.getRunTimeInfo().getPendingNotificationDataList(),
                                         stateMachine.getRunTimeInfo().getPendingFilteredChanges());
                        stateMachine.setCalculationState(PatternCalculationState.IN_IMMEDIATE_1);
                }
        }

        protected void doEnforceCalculation(StateMachine stateMachine)
        {
                // When both pending lists are empty an enforced calculation does nothing and the
                // machine stays Idle.
                if (hasPendingChanges(stateMachine))
                {
                        runCalc(stateMachine);
                        stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
                }
        }
}
