/*
 * Groups the node, KPI and objective related to an alert and reports which of them are linked to
 * it.
 */
package com.melsaro.am.platform.act.alertsDal;

public interface AlertRelatedEntities {

    public abstract AlertRelatedEntity getNode();

    public abstract AlertRelatedEntity getKpi();

    public abstract AlertRelatedEntity getObjective();

    public abstract boolean isObjectiveLinkedToAlert();
    public abstract boolean isNodeLinkedToAlert();
    public abstract boolean isLinkedToAlert();

}
