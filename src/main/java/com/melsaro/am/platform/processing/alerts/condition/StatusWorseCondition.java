/*
 * Met only when both statuses are active and the next status compares less than the previous one;
 * the ConditionBean constructor ignores its bean.
 */
package com.melsaro.am.platform.processing.alerts.condition;

import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.am.platform.act.common.ResultStatus;

public class StatusWorseCondition implements Condition {

    public StatusWorseCondition() {
    }


    public StatusWorseCondition(ConditionBean con) {
        this();
    }

    public boolean met(ResultStatus previousStatus, ResultStatus nexttatus) {
        return previousStatus.isActiveStatus() && nexttatus.isActiveStatus() && nexttatus.compareTo(previousStatus) < 0;
    }
}
