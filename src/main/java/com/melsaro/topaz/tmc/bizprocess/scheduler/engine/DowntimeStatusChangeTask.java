package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;

import java.util.TimerTask;

/**
 This class defines the TimerTask used by the SchedulingEngine to
 change the downtime status at the end of each period.
 */
public class DowntimeStatusChangeTask extends TimerTask {

    /**
     * Together with the scope entity type, this identifies the profile and scope entry the engine
     * updates when the timer fires.
     */
    int _profileId;
    int _scopeEntityTypeId;
    /**
     * The status that was in force when this task was scheduled. It is handed back so the engine
     * can compute the next status from it.
     */
    DowntimeStatus _lastStatus;

    public DowntimeStatusChangeTask(int profileId, int scopeEntityTypeId, DowntimeStatus lastStatus) {
        _profileId = profileId;
        _scopeEntityTypeId = scopeEntityTypeId;
        _lastStatus = lastStatus;
    }

    public void run() {
        // notify scheduling engine
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();
        // Passes this task as well, so the engine can tell which scheduled task fired.
        engine.onTimer(_profileId, _scopeEntityTypeId, _lastStatus, this);
    }
}
