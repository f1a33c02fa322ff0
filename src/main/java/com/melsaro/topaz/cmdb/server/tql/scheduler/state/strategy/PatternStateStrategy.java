package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

/**
 * One strategy per calculation state; the state machine delegates every scheduler, timer and
 * calculator event to the strategy of its current state, and a strategy moves the machine on by
 * calling setCalculationState.
 */
public  interface PatternStateStrategy
{
        /**
         * Get the strategy name.
         *
         * @return the name of PatternStateStrategy.
         */
        String getName();

        /**
         * This event is generated when the strategy was invoked.
         * It's used to perform any 'just got into state' operation. such as
         * scheduler stateChanged() or pattern status update.
         *
         * @param stateMachine
         */
        void onStart(StateMachine stateMachine);

        /**
         * Handle a raw event that came from the IDM or a timer event.
         *
         * @param stateMachine
         * @param notificationData
         */
        void onModelChange(StateMachine stateMachine, TqlDataSourceNotificationData notificationData);


        /*
                Handle the regularDurationPassed event received from the timer.

                @param stateMachine
        */
        void onDuration(StateMachine stateMachine);

        /**
         * Handle the 'before calculation start' event coming from the calculator.
         *
         * @param stateMachine
         */
        void onCalculationStart(StateMachine stateMachine);

        /**
         * Handle the 'after calculation end' event coming from the calculator part.
         *
         * @param stateMachine
         * @param filteredChanges
         * @param stateRecommendation
         */
        void onCalculationEnd(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges, PatternCalculationState stateRecommendation);

        /**
         * Handle the 'update existed pattern' event received from the scheduler
         *
         * @param stateMachine
         * @param updatedPattern
         */
        void onUpdatePattern(StateMachine stateMachine, Pattern updatedPattern);

        /**
         * Handle the 'remove existed pattern' event received from the scheduler
         *
         * @param stateMachine
         */
        void onRemovePattern(StateMachine stateMachine);

        /**
         * Handle the 'Wake up' event.
         *
         * @param stateMachine
         */
        void onWakeUp(StateMachine stateMachine);


        /**
         * Requests a calculation outside the normal triggers; each state decides whether to run,
         * ignore or reject it.
         */
        void enforceCalculation(StateMachine stateMachine);
}
