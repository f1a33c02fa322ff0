/*
 * Gathers KPIDeletionData records in a HashSet and, with each add, records the parent's and
 * child's ids in two id collections, so callers can get every involved node id without walking the
 * records.
 */
package com.melsaro.am.admin.kpi_propagation.data_objects;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds container of KPIDeletionData
 */
public class KPIDeletionDataContainer {
    /**
     * A HashSet, so equal entries made from separate objects are merged.
     */
    private Set kpiDeletionDataSet;
    private CmdbObjectIds parentsCmdbIds;
    private CmdbObjectIds childCmdbIds;

    public KPIDeletionDataContainer() {
        kpiDeletionDataSet = new HashSet();
        parentsCmdbIds = CmdbObjectIdsFactory.create();
        childCmdbIds = CmdbObjectIdsFactory.create();
    }

    /**
     * Reads the ids of both parent and child, so both nodes must be non-null; the ids are added
     * even when the set already holds an equal record.
     */
    public void add(KPIDeletionData kpiDeletionData) {
        kpiDeletionDataSet.add(kpiDeletionData);
        parentsCmdbIds.add(kpiDeletionData.getParent().getId());
        childCmdbIds.add(kpiDeletionData.getChild().getId());
    }

    /**
     * HashSet iteration, so the order of records is not defined.
     */
    public Iterator getData() {
        return kpiDeletionDataSet.iterator();
    }

    public int size() {
        return kpiDeletionDataSet.size();
    }

    public CmdbObjectIds getParentsCmdbIds() {
        // Returns the live collection, so changes made by the caller affect this container.
        return parentsCmdbIds;
    }

    public CmdbObjectIds getchildrenCmdbIds() {
        return childCmdbIds;
    }


    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("KPIDeletionDataContainer: size[").append(size()).append("] \n");
        Iterator kpiDeletionDataListIt = getData();
        while (kpiDeletionDataListIt.hasNext()) {
            sb.append(kpiDeletionDataListIt.next()).append(" \n");
        }
        return sb.toString();
    }
}
