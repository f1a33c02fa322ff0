/*
 * Fake BasicAlertBean whose getters make up data on each call: a newly created id, a name ending
 * in a random digit from 0 to 9, and an enabled flag true about half the time. Setters and
 * enable/disable store nothing, and the condition comes from ConditionBeanAbsStub's random pick.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.BasicAlertBean;
import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class BasicAlertBeanStub implements BasicAlertBean {
	
	public CmdbObjectID getId() {
		return CmdbObjectID.Factory.createObjectID();
	}

	public void setId(CmdbObjectID id) {
		
	}

	public String getName() {
		return "my Alert name "+(int)(Math.random() * 10);
	}

	public boolean isEnabled() {
		return (Math.random() >0.5);
	}

	public void enable() {

	}

	public void disable() {

	}

	public Integer[] getRecipients() {
		return new Integer[] {new Integer(10),new Integer(5),new Integer(3),new Integer(7)};
	}

	public ConditionBean getCondition() {
		return ConditionBeanAbsStub.getCondition();
	}

}
