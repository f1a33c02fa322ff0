/*
 * Met only when both statuses are active and the next status compares greater than the previous
 * one; the ConditionBean constructor ignores its bean.
 */
package com.melsaro.am.platform.processing.alerts.condition;

import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.am.platform.act.common.ResultStatus;

public class StatusBetterCondition implements Condition {


    public StatusBetterCondition(ConditionBean con) {
        this();
    }

    public StatusBetterCondition() {
    }

    public boolean met(ResultStatus previousStatus, ResultStatus nexttatus) {
        return  previousStatus.isActiveStatus() && nexttatus.isActiveStatus() && nexttatus.compareTo(previousStatus) > 0;
    }
}
