/*
 * Groups the node, KPI and objective entities related to an alert. It answers whether the alert is
 * linked to them by combining the node's own flag with the objective's flag.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntities;
import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntity;

public class AlertRelatedEntitiesImpl implements AlertRelatedEntities
{
    AlertRelatedEntity node;
    AlertRelatedEntity kpi;
    AlertRelatedEntity objective;

    public AlertRelatedEntitiesImpl( AlertRelatedEntity node, AlertRelatedEntity kpi, AlertRelatedEntity objective )
    {
        this.node = node;
        this.kpi = kpi;
        this.objective = objective;
    }

    public AlertRelatedEntity getNode()
    {
        return node;
    }

    public AlertRelatedEntity getKpi()
    {
        return kpi;
    }

    public AlertRelatedEntity getObjective()
    {
        return objective;
    }

    public boolean isObjectiveLinkedToAlert()
    {
        // A missing objective counts as not linked, so the objective may be null.
        if ( objective != null )
            return objective.isLinkedToAlert();

        return false;
    }

    /**
     * Unlike the objective, the node is used without a null check, so it must be non-null before
     * this is called.
     */
    public boolean isNodeLinkedToAlert()
    {
        return node.isLinkedToAlert();
    }

    /**
     * The KPI plays no part here. The objective is consulted only when the node is not linked.
     */
    public boolean isLinkedToAlert()
    {
        return isNodeLinkedToAlert() || isObjectiveLinkedToAlert();
    }
}
