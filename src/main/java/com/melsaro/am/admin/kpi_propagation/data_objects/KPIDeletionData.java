/*
 * Records that one KPI type is to be removed between a parent and a child node. Equality and
 * hashing use the KPI type and the ids of the two nodes rather than node identity. Two records
 * built from separate CmdbNode instances with the same ids therefore count as one entry in a
 * HashSet. That merging is what KPIDeletionDataContainer relies on.
 */
package com.melsaro.am.admin.kpi_propagation.data_objects;

import com.melsaro.am.bac.cmdb_adapter.objects.CmdbNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Holds data for KPI deletion.
 */
public class KPIDeletionData {
    private static final Log log;
    private CmdbNode parent;
    private CmdbNode child;
    private int deletedKPIType;

    public KPIDeletionData(CmdbNode parent, CmdbNode child, int deletedKPIType) {
        this.parent = parent;
        this.child = child;
        this.deletedKPIType = deletedKPIType;
    }

    public CmdbNode getParent() {
        return parent;
    }

    public CmdbNode getChild() {
        return child;
    }

    public int getDeletedKPIType() {
        return deletedKPIType;
    }

    /**
     * Checks type, then parent id, then child id, each only if the previous one matched. A null
     * node equals only another null node in the same position.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof KPIDeletionData) {
            KPIDeletionData data = (KPIDeletionData)obj;
            boolean equalParent = false;
            boolean equalChild = false;
            boolean equalKPIType = false;
            equalKPIType = data.getDeletedKPIType() == this.getDeletedKPIType();
            if (equalKPIType == true) {
                if (this.getParent() == null) {
                    equalParent = data.getParent() == null;
                } else if (data.getParent() != null) {
                    equalParent = data.getParent().getId().equals(this.getParent().getId());
                }

                if (equalParent == true) {
                    if (this.getChild() == null) {
                        equalChild = data.getChild() == null;
                    } else if (data.getChild() != null) {
                        equalChild = data.getChild().getId().equals(this.getChild().getId());
                    }
                }
            }

            return equalKPIType && equalParent && equalChild;
        }

        return false;
    }

    /**
     * Uses the same fields as equals; a null node or null id counts as 0, e.g. type 5 with both
     * parts 0 gives 31 * (31 * 5) = 4805.
     */
    public int hashCode() {
        int result = deletedKPIType;
        result = 31 * result + (parent == null || parent.getId() == null ? 0 : parent.getId().hashCode());
        result = 31 * result + (child == null || child.getId() == null ? 0 : child.getId().hashCode());
        return result;
    }

    /**
     * Calls getId on both nodes, so it expects parent and child to be set.
     */
    public String toString() {
        return "KPIDeletionData: parent[" + parent.getId() + "] child["  + child.getId() + "] deletedKPIID["+deletedKPIType+"]";
    }

    static {
        log = LogFactory.getEasyLog(KPIDeletionData.class);
    }
}
