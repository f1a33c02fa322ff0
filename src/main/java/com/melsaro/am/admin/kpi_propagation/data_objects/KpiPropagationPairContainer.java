/*
 * Holds KpiPropagationPair entries in insertion order in a list and records each pair's node id in
 * a separate id collection, so callers can read all node ids at once.
 */
package com.melsaro.am.admin.kpi_propagation.data_objects;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KpiPropagationPairContainer {
    private List enrichmentPairList = new ArrayList();
    private CmdbObjectIds nodesIds = CmdbObjectIdsFactory.create();

    /**
     * Both collections are updated together; the list keeps duplicate pairs.
     */
    public void add(KpiPropagationPair kpiPropagationPair) {
        enrichmentPairList.add(kpiPropagationPair);
        nodesIds.add(kpiPropagationPair.getNodeId());
    }

    public Iterator getEnrichmentPairList() {
        return enrichmentPairList.iterator();
    }

    public CmdbObjectIds getNodesIds() {
        return nodesIds;
    }

    /**
     * Counts entries in the node id collection, not the number of pairs in the list.
     */
    public int getNodesCount() {
        return nodesIds.size();
    }

    public String toString() {
        return new StringBuffer().append("KpiPropagationPairContainer nodesCount[").append(getNodesCount()).
                append("] content[").append(enrichmentPairList).append("]").toString();
    }
}
