/*
 * Fake AlertRelatedEntity that keeps only the name it was built with; getId creates an id on each
 * call instead of storing one, and the link flag is a coin toss per call.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntity;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class AlertRelatedEntityStub implements AlertRelatedEntity {
	
	String name;
	public AlertRelatedEntityStub(String name){
		this.name = name;
	}

	public CmdbObjectID getId() {
		return CmdbObjectID.Factory.createObjectID();
	}

	public String getName() {
		return name;
	}

	public boolean isLinkedToAlert() {
		return (Math.random()>0.5);
	}

}
