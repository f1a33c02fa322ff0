/*
 * Tells the scheduler that a pattern calculation has finished, and hands the filtered data-source
 * changes and a recommended next state to that pattern's state machine. The constructor stores the
 * pattern id, the changes and the state. schedulerExecute first acknowledges the end and wakes the
 * manager, then looks up the state machine by id and forwards both values to it. A missing state
 * machine ends the command with a TqlException, but only after the acknowledgement and wakeup have
 * already run.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandSchedulerAcknowledgeCalcEnd extends AbstractSchedulerCommand {

    CmdbPatternID _patternID;

    private TqlDataSourceNotificationData _filteredChanges;

    private PatternCalculationState _recommendedState;

    /**
     * Setter order matters only when setup fails. A null filteredChanges makes setFilteredChanges
     * throw IllegalArgumentException after the id has been stored, while a null id or a null
     * recommended state is accepted here.
     */
    public TqlCommandSchedulerAcknowledgeCalcEnd(CmdbPatternID patternID, TqlDataSourceNotificationData filteredChanges,
                                                 PatternCalculationState recommendedState) {
        setPatternID(patternID);
        setFilteredChanges(filteredChanges);
        setRecommendedState(recommendedState);
    }

    public String getOperationName() {
        // The name includes the pattern name, so a null pattern id fails here with a
        // NullPointerException rather than at construction.
        return new StringBuffer().append("Tql Command: Scheduler Acknowledge Calc End [").append(getPatternID().getPatternName()).append("]").toString();
    }

    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) {
        manager.acknowledgeCalculationEnd();
        manager.wakeup();
        if (!manager.hasStateMachine(getPatternID())) {
            throw new TqlException(new StringBuffer().append("There was no state machine for pattern id = ").append(getPatternID()).toString());
        }
        StateMachine stateMachine = manager.getStateMachine(getPatternID());
        stateMachine.onCalculationEndAcknowledge(getFilteredChanges(), getRecommendedState());
    }

    private CmdbPatternID getPatternID() {
        return _patternID;
    }

    private void setPatternID(CmdbPatternID patternID) {
        _patternID = patternID;
    }

    private TqlDataSourceNotificationData getFilteredChanges() {
        return _filteredChanges;
    }

    private void setFilteredChanges(TqlDataSourceNotificationData filteredChanges) {
        if (filteredChanges == null) {
            throw new IllegalArgumentException("filteredChanges was null.");
        }
        _filteredChanges = filteredChanges;
    }

    private PatternCalculationState getRecommendedState() {
        return _recommendedState;
    }

    private void setRecommendedState(PatternCalculationState recommendedState) {
        _recommendedState = recommendedState;
    }
}
