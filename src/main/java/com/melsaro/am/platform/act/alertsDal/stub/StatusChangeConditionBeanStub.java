/*
 * Fake status-change condition that carries a previous and a next status as Integers and reports
 * STATUS_CHANGE with a fixed CMDB class name.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.ConditionType;
import com.melsaro.am.platform.act.alertsDal.StatusChangeConditionBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class StatusChangeConditionBeanStub extends ConditionBeanAbsStub implements StatusChangeConditionBean {

	Integer previousStatus;
	Integer nextStatus;

	/**
	 * Default stub: a newly created id and a change from status 20 to status 0.
	 */
	public StatusChangeConditionBeanStub(){
		id = CmdbObjectID.Factory.createObjectID();
		previousStatus = new Integer(20);
		nextStatus = new Integer(0);
	}
	/**
	 * Keeps the given statuses as they are, null included; no id is set here, so getId returns
	 * null until setId is called.
	 */
	public StatusChangeConditionBeanStub(Integer previousStatus,Integer nextStatus){
		this.previousStatus  = previousStatus;
		this.nextStatus = nextStatus;
	}

	public Integer getNextStatus() {
		return nextStatus;
	}

	public Integer getPreviousStatus() {
		return previousStatus;
	}

	public ConditionType getConditionType() {
		return ConditionType.STATUS_CHANGE;
	}

	public String getCmdbClassName() {
		return "status_change_alert_condition";
	}
}
