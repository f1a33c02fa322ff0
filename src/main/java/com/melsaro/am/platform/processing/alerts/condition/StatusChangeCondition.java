/*
 * Matches one exact transition from a configured previous status to a configured next status. The
 * two statuses come either directly or from a StatusChangeConditionBean, whose values are
 * converted with ResultStatus.getByValue.
 */
package com.melsaro.am.platform.processing.alerts.condition;

import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.am.platform.act.alertsDal.StatusChangeConditionBean;
import com.melsaro.am.platform.act.common.ResultStatus;

public class StatusChangeCondition implements Condition {

    private ResultStatus previousStatus;
    private ResultStatus nextStatus;

    public StatusChangeCondition(ResultStatus previousStatus, ResultStatus nextStatus) {
        setPreviousStatus(previousStatus);
        setNextStatus(nextStatus);
    }

    public StatusChangeCondition(ConditionBean con) {
        // The bean must be a StatusChangeConditionBean or the cast throws ClassCastException;
        // through ConditionFactory that arrives as AlertEngineException.
        this(ResultStatus.getByValue(((StatusChangeConditionBean)con).getPreviousStatus()), ResultStatus.getByValue(((StatusChangeConditionBean)con).getNextStatus()));
    }

    public ResultStatus getPreviousStatus() {
        return previousStatus;
    }

    public void setPreviousStatus(ResultStatus previousStatus) {
        this.previousStatus = previousStatus;
    }

    public ResultStatus getNextStatus() {
        return nextStatus;
    }

    public void setNextStatus(ResultStatus nextStatus) {
        this.nextStatus = nextStatus;
    }

    /**
     * Order matters: a condition set up for A to B is met by the pair (A, B) but not by (B, A).
     */
    public boolean met(ResultStatus previouStatus, ResultStatus nextStatus) {
        return getPreviousStatus().equals(previouStatus) && getNextStatus().equals(nextStatus);
    }
}
