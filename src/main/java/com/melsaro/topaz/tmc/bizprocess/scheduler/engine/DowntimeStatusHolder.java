/*
 * Pairs a downtime status with the timer task scheduled to change it, so both can be fetched and
 * canceled together.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;

public class DowntimeStatusHolder {
    DowntimeStatus _downtimeStatus = null;
    DowntimeStatusChangeTask _myTimerTask = null;

    public DowntimeStatusHolder(DowntimeStatus stat, DowntimeStatusChangeTask statusChangeTask) {
        _downtimeStatus = stat;
        _myTimerTask = statusChangeTask;
    }

    public DowntimeStatus getDowntimeStatus() {
        return _downtimeStatus;
    }

    /**
     * Once the collector finalizes a holder, its pending status-change task is canceled and cannot
     * run; after that, getTask returns null.
     */
    public void finalize() {
        //cancel the timer task
        _myTimerTask.cancel();
        _myTimerTask = null;
        _downtimeStatus = null;
    }

    public String toString() {
        return _downtimeStatus.toString();
    }

    public DowntimeStatusChangeTask getTask(){
    	return _myTimerTask;
    }
}
