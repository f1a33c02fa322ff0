/*
 * Strategy while a calculation has been queued and its end event is awaited. Events that arrive
 * meanwhile only move the machine to a pending state, and the calculator's end event decides what
 * follows. Removal is deferred to WAIT_FOR_DELETE rather than dropping the machine at once.
 * Pattern updates lead to PENDING_FULL_CALC and model changes to PENDING_NEW_PROCESS, while
 * duration, wake-up and enforcement are ignored.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyInCalcImpl extends AbstractStateStrategy implements PatternStateStrategy
{
        public String getName()
        {
                return "InCalc";
        }

        protected void doRemovePattern(StateMachine stateMachine)
        {
                // Overrides the base removal, so the machine stays registered with the scheduler
                // while its calculation is outstanding.
                stateMachine.setCalculationState(PatternCalculationState.WAIT_FOR_DELETE);
        }

        protected void doUpdateActivePattern(StateMachine stateMachine)
        {
                // The base doUpdatePattern has already stored the new pattern and reset the timer;
                // only the state changes here.
                stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
        }

        protected void doModelChange(StateMachine stateMachine)
        {
                // The notification is already in the pending list from the base onModelChange;
                // only the state changes here.
                stateMachine.setCalculationState(PatternCalculationState.PENDING_NEW_PROCESS);
        }

        protected void doDuration(StateMachine stateMachine)
        {
        }

        /**
         * Reached only for non-FAIL recommendations, since the base doCalculationEnd handles FAIL
         * by retrying or moving to FAIL; IDLE is the only accepted value, and any other, such as
         * IN_CALC, raises TqlException.
         */
        protected void stateStrategyDoCalculationEnd(StateMachine stateMachine,
                                        TqlDataSourceNotificationData filteredChanges,
                                        PatternCalculationState stateRecommendation)
        {
                if (stateRecommendation.equals(PatternCalculationState.IDLE))
                {
                        stateMachine.setCalculationState(PatternCalculationState.IDLE);
                }
                else
                {
                        throw new TqlException(new StringBuffer().append("Unexpected state recommendation was received from the calculator. Current state = in calc. Calculator recommendation = ").append(stateRecommendation).toString());
                }
        }

        protected void doWakeUp(StateMachine stateMachine)
        {
        }

        /**
         * An enforced calculation is ignored while this state holds, so no second calculation is
         * queued on top of the outstanding one.
         */
        protected void doEnforceCalculation(StateMachine stateMachine)
        {
        }
}
