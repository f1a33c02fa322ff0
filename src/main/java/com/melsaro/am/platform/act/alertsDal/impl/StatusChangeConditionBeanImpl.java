/*
 * Condition bean of type ConditionType.STATUS_CHANGE that records a previous and a next status
 * alongside the inherited object ID. One constructor also assigns the ID through setId. The
 * statuses are fixed at construction because no setters exist for them.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.ConditionType;
import com.melsaro.am.platform.act.alertsDal.StatusChangeConditionBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class StatusChangeConditionBeanImpl extends AbstractConditionBean implements
        StatusChangeConditionBean
{
    /**
     * These are boxed Integers, so either status may be null. Nothing here checks their values or
     * range.
     */
    Integer previousStatus;
    Integer nextStatus;

    public StatusChangeConditionBeanImpl( Integer previousStatus, Integer nextStatus )
    {
        this.previousStatus = previousStatus;
        this.nextStatus = nextStatus;
    }

    public StatusChangeConditionBeanImpl( CmdbObjectID id, Integer previousStatus,
            Integer nextStatus )
    {
        setId( id );
        this.previousStatus = previousStatus;
        this.nextStatus = nextStatus;
    }

    public Integer getNextStatus()
    {
        return nextStatus;
    }

    public Integer getPreviousStatus()
    {
        return previousStatus;
    }

    public ConditionType getConditionType()
    {
        return ConditionType.STATUS_CHANGE;
    }

	/**
	 * Returns a fixed class name string; unlike some sibling beans, this class has no getType
	 * method.
	 */
	public String getCmdbClassName() {
		return "status_change_alert_condition";
	}
}
