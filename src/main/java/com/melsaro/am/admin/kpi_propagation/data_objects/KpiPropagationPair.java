/*
 * Pairs a node id with a KPI type, used as one entry of KpiPropagationPairContainer.
 */
package com.melsaro.am.admin.kpi_propagation.data_objects;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class KpiPropagationPair {
    private CmdbObjectID nodeId;
    private int kpiType;

    public KpiPropagationPair(CmdbObjectID nodeId, int kpiType) {
        this.nodeId = nodeId;
        this.kpiType = kpiType;
    }


    public CmdbObjectID getNodeId() {
        return nodeId;
    }

    public int getKpiType() {
        return kpiType;
    }

    /**
     * Formats as "[nodeId, kpiType]".
     */
    public String toString() {
        return new StringBuffer().append("[").append(nodeId).append(", ").append(kpiType).append("]").toString();
    }

}
