/*
 * Supplies a fake set of alert-related entities: a node, a KPI and an objective, each an
 * AlertRelatedEntityStub whose name ends in a random digit chosen when this holder is built. The
 * link checks ask those entities, whose own answers are drawn again on every call, so repeated
 * calls can disagree.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntities;
import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntity;

public class AlertRelatedEntitiesStub implements AlertRelatedEntities{
	
	private AlertRelatedEntity node = new AlertRelatedEntityStub("my node entity"+(int)(Math.random() * 10));
	private AlertRelatedEntity kpi = new AlertRelatedEntityStub("my kpi entity"+(int)(Math.random() * 10));
	private AlertRelatedEntity objective = new AlertRelatedEntityStub("my objective entity"+(int)(Math.random() * 10));
	
	public AlertRelatedEntity getNode() {
		return node;
	}
	public AlertRelatedEntity getKpi() {
		return kpi;
	}
	public AlertRelatedEntity getObjective() {
		return objective;
	}
	public boolean isObjectiveLinkedToAlert() {
		return objective.isLinkedToAlert();
	}
	public boolean isNodeLinkedToAlert() {
		return kpi.isLinkedToAlert();
	}
	/**
	 * Both checks are fresh coin tosses, so this returns true about three times in four (false
	 * only when both come up false, 0.5 × 0.5); a true first check skips the second.
	 */
	public boolean isLinkedToAlert() {
		return (isObjectiveLinkedToAlert() || isNodeLinkedToAlert());
	}


}
