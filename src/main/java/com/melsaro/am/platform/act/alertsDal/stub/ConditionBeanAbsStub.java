/*
 * Base for the fake condition beans: keeps the id field that the subclasses fill in their
 * constructors and serves it through getId and setId. The static factory picks one of three
 * condition stubs at random for the alert stubs.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public abstract class ConditionBeanAbsStub implements ConditionBean {


	CmdbObjectID id;

	public CmdbObjectID getId() {
		return id;
	}

	public void setId(CmdbObjectID id) {
		this.id = id;
	}

	/**
	 * Math.random() is below 1, so the cast gives 0, 1 or 2 with equal odds; for example 0.5 × 3 =
	 * 1.5 gives 1, the worse-status stub.
	 */
	static ConditionBean getCondition(){
		switch ((int)(Math.random() * 3)){
			case 0: return new StatusBetterConditionBeanStub(); 
			case 1: return new StatusWorseConditionBeanStub();
			case 2: return new StatusChangeConditionBeanStub();
			default : return new StatusChangeConditionBeanStub();
		}
	}

	
}
