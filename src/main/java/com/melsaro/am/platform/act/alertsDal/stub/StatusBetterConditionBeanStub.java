/*
 * Fake status-better condition that takes a newly created id when built and reports STATUS_BETTER;
 * one constant string serves as both its type and its CMDB class name.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.ConditionType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class StatusBetterConditionBeanStub extends ConditionBeanAbsStub {


	private static final String type = "status_better_alert_condition";
	public StatusBetterConditionBeanStub (){
		id = CmdbObjectID.Factory.createObjectID();
	}
	public  String getType() {
		return type;
	}

	public  ConditionType getConditionType ()
	{
		return (ConditionType.STATUS_BETTER);
	}
	
	public  String getCmdbClassName() 
	{
		return type;
	}
}
