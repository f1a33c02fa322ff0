package com.melsaro.am.platform.processing.alerts.condition;

import com.melsaro.am.platform.act.common.ResultStatus;

/**
 * Implemented by condition types that decide, from an old and new status, whether an alert is
 * raised for that transition.
 */
public interface Condition {
    /**
     * Whether alert, from this type, showing the transition given as parameters is created.
     * @param previousStatus - the previous status of the alert
     * @param nexttatus - the new status
     * @return a boolean representing whether or not the new transition is supposed to occur
     */
    public boolean met(ResultStatus previousStatus, ResultStatus nexttatus);

}
