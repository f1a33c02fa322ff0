/*
 * Drives per-pattern calculation scheduling. Each event on a StateMachine enters through a public
 * on* method here, which first updates the machine's run-time info: pending raw notifications,
 * pending filtered changes, timestamps, failure count and statistics. It then calls a protected
 * do* hook that each concrete state overrides to queue work and choose the next
 * PatternCalculationState. Work is queued on the scheduler through runCalc, which sends a full or
 * pattern-change calculation, or through runImmediateCalc, which handles pending events
 * incrementally. Each of these records or clears what it consumed, so later events see only newer
 * changes. A FAIL recommendation from the calculator is retried here until a configured limit is
 * passed.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessHandleEvents;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessPatternChangeCalculate;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.impl.PatternDiffFactory;

/**
 * Supplies shared bookkeeping for every state strategy, with empty defaults for onStart and
 * doWakeUp and immediate removal in doRemovePattern; model change, duration, active pattern update
 * and enforced calculation must be given by each state.
 */
abstract class AbstractStateStrategy implements PatternStateStrategy
{
        private static final String KEY_DURATION_FOR_PATTERN = "DurationFor:";

        public void onStart(StateMachine stateMachine)
        {
        }

        /**
         * The notification is queued and its arrival time stamped before the hook runs, so
         * doModelChange decides from the whole pending list rather than this one event; states
         * that must not keep changes override this entire method instead of the hook.
         */
        public void onModelChange(StateMachine stateMachine, TqlDataSourceNotificationData notificationData)
        {
                stateMachine.getRunTimeInfo().getPendingNotificationDataList().addNotificationData(notificationData);
                stateMachine.getRunTimeInfo().setLastEventArrivalTime(System.currentTimeMillis());
                doModelChange(stateMachine);
        }

        public final void onDuration(StateMachine stateMachine)
        {
                doDuration(stateMachine);
        }

        public final void onCalculationStart(StateMachine stateMachine)
        {
                stateMachine.getRunTimeInfo().getStatisticsInfo().onCalcProcessExcecute();
        }

        /**
         * The calculation time and the filtered changes are recorded before doCalculationEnd runs,
         * so they are kept even when the recommendation is FAIL or a state's hook throws.
         */
        public final void onCalculationEnd(StateMachine stateMachine,
                                           TqlDataSourceNotificationData filteredChanges,
                                           PatternCalculationState stateRecommendation)
        {
                long now = System.currentTimeMillis();
                stateMachine.getRunTimeInfo().setLastCalculationTime(now);
                stateMachine.getRunTimeInfo().getPendingFilteredChanges().append(filteredChanges);
                stateMachine.getRunTimeInfo().getStatisticsInfo().onCalculationEnded();
                doCalculationEnd(stateMachine, filteredChanges, stateRecommendation);
        }

        /**
         * Logs the failure, counts it, then either queues a retry and moves to IN_CALC or, once
         * the limit is passed, settles in FAIL; filteredChanges and stateRecommendation are not
         * read here.
         */
        private void handleFailRecommendation(StateMachine stateMachine, TqlDataSourceNotificationData filteredChanges, PatternCalculationState stateRecommendation)
        {
                stateMachine.getPatternLogger().error(
                        new StringBuffer().append(stateMachine.getPattern().getID().getPatternName()).append("\t").
                                append("Handle Recommendation\t").
                                append(PatternCalculationState.FAIL).
                                toString());

                // Raised before the limit check so that this failure is included in it.
                stateMachine.getRunTimeInfo().increaseConsecutiveFailsNumber();

                if(isFailsRetriesNumberExceeded(stateMachine))
                {
                        stateMachine.setCalculationState(PatternCalculationState.FAIL);
                }
                else
                {
                        runCalc(stateMachine);
                        stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
                }
        }

        private boolean isFailsRetriesNumberExceeded(StateMachine stateMachine)
        {
                int maxAllowedFailsRetries = stateMachine.getScheduler().
                        getLocalSettings().
                        getInt("tql.statemachine.fail.retries", 3);

                // The comparison is strictly greater: with the default of 3 for
                // "tql.statemachine.fail.retries", consecutive failures 1, 2 and 3 each trigger a
                // retry and the fourth moves the machine to FAIL, while a setting of 0 makes the
                // first failure final.
                return stateMachine.getRunTimeInfo().
                        getConsecutiveFailsNumber() > maxAllowedFailsRetries;
        }

        public void onUpdatePattern(StateMachine stateMachine, Pattern updatedPattern)
        {
                // Stored on the machine first because doUpdatePattern, isActive and runCalc read
                // the pattern from the machine.
                stateMachine.setPattern(updatedPattern);
                doUpdatePattern(stateMachine);
        }

        /**
         * An active pattern gets its timer reset and the state-specific reaction; an inactive one
         * is moved to INACTIVE whatever the current state is.
         */
        protected void doUpdatePattern(StateMachine stateMachine)
        {
                if (isActive(stateMachine))
                {
                        removeDurationTimer(stateMachine);
                        setDurationTimer(stateMachine);
                        doUpdateActivePattern(stateMachine);
                }
                else
                {
                        removeDurationTimer(stateMachine);
                        stateMachine.setCalculationState(PatternCalculationState.INACTIVE);
                }
        }

        /**
         * The timer is removed before the hook in every state; the default hook then takes the
         * machine out of the scheduler at once, while a state may defer that.
         */
        public final void onRemovePattern(StateMachine stateMachine)
        {
                removeDurationTimer(stateMachine);
                doRemovePattern(stateMachine);
        }

        public final void onWakeUp(StateMachine stateMachine)
        {
                doWakeUp(stateMachine);
        }

        public void enforceCalculation(StateMachine stateMachine)
        {
                doEnforceCalculation(stateMachine);
        }

        protected abstract void doModelChange(StateMachine stateMachine);

        protected abstract void doDuration(StateMachine stateMachine);

        /**
         * FAIL goes through the shared retry logic and never reaches
         * stateStrategyDoCalculationEnd; any other recommendation resets the consecutive-failure
         * count, so only an unbroken run of failures reaches the limit. A state overriding this
         * method bypasses both.
         */
        protected void doCalculationEnd(StateMachine stateMachine,
                                        TqlDataSourceNotificationData filteredChanges,
                                        PatternCalculationState stateRecommendation)
        {
                if (stateRecommendation.equals(PatternCalculationState.FAIL))
                {
                        handleFailRecommendation(stateMachine,
                                        filteredChanges,
                                        stateRecommendation);
                }
                else
                {
                        stateMachine.getRunTimeInfo().clearConsecutiveFailsNumber();
                        stateStrategyDoCalculationEnd(stateMachine, filteredChanges, stateRecommendation);
                }
        }

        /**
         * Default does nothing with a non-FAIL recommendation; InCalc overrides it to move to
         * IDLE.
         */
        protected void stateStrategyDoCalculationEnd(StateMachine stateMachine,
                                        TqlDataSourceNotificationData filteredChanges,
                                        PatternCalculationState stateRecommendation){}

        protected abstract void doUpdateActivePattern(StateMachine stateMachine);

        protected void doRemovePattern(StateMachine stateMachine)
        {
                removeStateMachine(stateMachine);
        }

        protected void doWakeUp(StateMachine stateMachine)
        {
        }

        protected abstract void doEnforceCalculation(StateMachine stateMachine);

        /**
         * A pattern counts as active only when its own state is active and its group, looked up by
         * group id through PatternGroupFactory, is marked calculated; either being false sends
         * doUpdatePattern to INACTIVE.
         */
        protected boolean isActive(StateMachine stateMachine)
        {
                PatternState state = stateMachine.getPattern().getState();
                PatternGroupId groupId = stateMachine.getPattern().getGroupId();
                PatternGroup group = PatternGroupFactory.getPatternGroup(groupId);

                return (state.isActive() && group.isCalculated());
        }

        protected void removeStateMachine(StateMachine stateMachine)
        {
                stateMachine.getScheduler().removeStateMachine(stateMachine);
        }

        /**
         * Picks between two kinds of full calculation by comparing the current pattern with the
         * one last sent to the calculator. Before any calculation there is no previous pattern,
         * isPatternChanged returns false and a plain TqlCommandProcessCalculate is queued. Both
         * branches record the current pattern as previously calculated, so the next call compares
         * against it.
         */
        protected void runCalc(StateMachine stateMachine)
        {
                TqlSchedulerManager scheduler = stateMachine.getScheduler();
                Pattern pattern = stateMachine.getPattern();
                Pattern lastCalculatedPattern = stateMachine.getRunTimeInfo().getPreviousCalculatedPattern();
                boolean isPatternChanged = isPatternChanged(pattern,lastCalculatedPattern);

                if (isPatternChanged)
                {
                        runPatternChangeCalc(stateMachine);
                }
                else
                {
                        stateMachine.getRunTimeInfo().getStatisticsInfo().onFullCalcPutInQueue();
                        scheduler.putCalculation(new TqlCommandProcessCalculate(pattern));
                        stateMachine.getRunTimeInfo().setPreviousCalculatedPattern(pattern);
                        // After a plain full calculation is queued the pending filtered changes
                        // are dropped; pending raw notifications are left as they are.
                        clearFilteredChanges(stateMachine);
                }
        }

        private boolean isPatternChanged( Pattern newPattern, Pattern oldPattern )
        {
                // A missing previous pattern counts as unchanged, so the first calculation takes
                // the plain path instead of diffing against null.
                if ( oldPattern == null )
                {
                        return false;
                }
                PatternDiff patternDiff = PatternDiffFactory.createPatternDiff(oldPattern, newPattern);

                return patternDiff.changed();
        }

        /**
         * Queues a calculation that carries both the old and the new pattern; pending filtered
         * changes are dropped only when the diff reports that a recalculation is needed, otherwise
         * they stay for the next round.
         */
        private void runPatternChangeCalc(StateMachine stateMachine)
        {
                TqlSchedulerManager scheduler = stateMachine.getScheduler();
                Pattern oldPattern = stateMachine.getRunTimeInfo().getPreviousCalculatedPattern();
                Pattern pattern = stateMachine.getPattern();

                PatternDiff patternDiff =PatternDiffFactory.createPatternDiff(oldPattern,pattern);

                if ( patternDiff.needRecalc() )
                {
                        clearFilteredChanges( stateMachine );
                }
                stateMachine.getRunTimeInfo().getStatisticsInfo().onFullCalcPutInQueue();
                scheduler.putCalculation(new TqlCommandProcessPatternChangeCalculate( oldPattern,pattern));
                stateMachine.getRunTimeInfo().setPreviousCalculatedPattern( pattern );
        }

        /**
         * Queues an incremental calculation of the given degree over snapshots of the pending raw
         * notifications and the previous filtered changes, then empties the raw list so the same
         * notifications are not sent twice; pending filtered changes are not cleared here. The
         * list sent is cloned from the run-time pending list, and the notificationDataList
         * argument is read only for the debug count.
         */
        protected void runImmediateCalc(StateMachine stateMachine,
                                        int degree,
                                        TqlDataSourceNotificationDataList notificationDataList,
                                        TqlDataSourceNotificationData previousFilterChanges)
        {
                TqlSchedulerManager scheduler = stateMachine.getScheduler();
                Pattern pattern = stateMachine.getPattern();
                // Copies keep the queued command apart from the run-time structures, which
                // clearRawChanges and later events modify.
                TqlDataSourceNotificationData clonePreviousFilterChanges = cloneChanges(previousFilterChanges);

                TqlDataSourceNotificationDataList notificationDataListClone =
                        stateMachine.getRunTimeInfo().getPendingNotificationDataList().cloneNotificationList();
                stateMachine.getRunTimeInfo().getStatisticsInfo().onImmediatePutInQueue();
                scheduler.putCalculation(new TqlCommandProcessHandleEvents(pattern,
                                                                           notificationDataListClone,
                                                                           clonePreviousFilterChanges,
                                                                           degree));

                if (stateMachine.getPatternLogger().isDebugEnabled())
                {
                        stateMachine.getPatternLogger().debug(
                                new StringBuffer().append(stateMachine.getPattern().getID().getPatternName()).append("\t").
                                        append("Run immediate\t").
                                        append("Degree:").append(degree).append("\t").
                                        append("New Changes:").
                                        append(notificationDataList.numberOfNotifications()).append("\t").
                                        append("Previous filetered:").
                                        append(clonePreviousFilterChanges.size()).
                                        toString());
                }

                // Cleared only after the clone has been queued; clearing first would queue an
                // empty list.
                clearRawChanges(stateMachine);
        }

        // Copies the added, removed and updated data into a new notification data object
        private TqlDataSourceNotificationData cloneChanges(TqlDataSourceNotificationData notificationData)
        {
                TqlDataSourceNotificationData cloneNotificationData = TqlDataSourceNotificationDataFactory.create();

                if (notificationData.hasAddedData())
                {
                        cloneNotificationData.getAddedData().append(notificationData.getAddedData());
                }

                if (notificationData.hasRemovedData())
                {
                        cloneNotificationData.getRemovedData().append(notificationData.getRemovedData());
                }

                if (notificationData.hasUpdatedData())
                {
                        cloneNotificationData.getUpdatedData().append(notificationData.getUpdatedData());
                }

                return cloneNotificationData;
        }

        private void clearRawChanges(StateMachine stateMachine)
        {
                stateMachine.getRunTimeInfo().clearPendingNotificationDataList();
        }

        private void clearFilteredChanges(StateMachine stateMachine)
        {
                stateMachine.getRunTimeInfo().clearPendingFilteredChanges();
        }

        protected void setDurationTimer(StateMachine stateMachine)
        {
        }

        private void removeDurationTimer(StateMachine stateMachine)
        {
        }

        private String getDurationTimerKey(Pattern pattern)
        {
                return new StringBuffer().
                        append(KEY_DURATION_FOR_PATTERN).
                        append(pattern.getID()).
                        toString();
        }

        /**
         * True when either the pending filtered changes or the pending raw notifications are
         * non-empty; Idle uses it to skip an enforced calculation that would have nothing to
         * process.
         */
        protected boolean hasPendingChanges(StateMachine stateMachine)
        {
                if (stateMachine.getRunTimeInfo().getPendingFilteredChanges().size() > 0)
                {
                        return true;
                }

                if (stateMachine.getRunTimeInfo().getPendingNotificationDataList().numberOfNotifications() > 0)
                {
                        return true;
                }

                return false;
        }
}
