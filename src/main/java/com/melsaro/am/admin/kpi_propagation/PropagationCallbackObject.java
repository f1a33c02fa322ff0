/*
 * Captures the nodes affected by deleting links and/or elements and later turns them into KPI
 * deletion records. The constructor gathers the end2 id of each link plus the given child ids and
 * fetches those nodes once into nodesMap. getDataContainer then takes the ids to report on and
 * builds KPIDeletionData entries of (parent, child, KPI type). For a link, the parent is the
 * link's end1 node. For a deleted element, every loaded parent is used. Every lookup later reads
 * only from nodesMap, so the node data is the state at construction time.
 */
package com.melsaro.am.admin.kpi_propagation;

import com.melsaro.am.admin.kpi_propagation.data_objects.KPIDeletionData;
import com.melsaro.am.admin.kpi_propagation.data_objects.KPIDeletionDataContainer;
import com.melsaro.am.admin.kpi_propagation.util.PropagationUtils;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimension;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbNode;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PropagationCallbackObject {
    private int customerId;
    private int userId;
    private CmdbLink[] links;
    /**
     * Ids of deleted elements, read again in addDeletedElementsDataToContainer; may be null, which
     * skips that step.
     */
    private CmdbObjectIds childIds;
    /**
     * Node snapshot keyed by CmdbObjectID; values are read as CmdbNode.
     */
    private Map nodesMap;

    public PropagationCallbackObject(int customerID, int userID, CmdbLink[] links, CmdbObjectIds childIds) {
        this.customerId = customerID;
        this.userId = userID;
        this.links = links;
        this.childIds = childIds;
        CmdbObjectIds allchildIDs = CmdbObjectIdsFactory.create();
        if (links != null) {
            for(int i = 0; i < links.length; ++i) {
                CmdbLink link = links[i];
                if (link != null) {
                    // A link's end2 is treated as the child and its end1 as the parent, as matched
                    // in addDeletedLinksDataToContainer.
                    allchildIDs.add(link.getEnd2());
                }
            }
        }

        if (childIds != null) {
            ReadOnlyIterator idsIt = childIds.getIdsIterator();
            while(idsIt.hasNext()) {
                CmdbObjectID curID = (CmdbObjectID)idsIt.next();
                allchildIDs.add(curID);
            }
        }

        // Single node lookup; every later method reads from this map instead of querying again.
        nodesMap = PropagationUtils.getCmdbNodes(this.customerId, this.userId, allchildIDs, true);
    }

    /**
     * childIDs must be non-null, since idsToMap iterates it directly.
     */
    public KPIDeletionDataContainer getDataContainer(CmdbObjectIds childIDs) {
        return propagateDataContainer(childIDs);
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Collects deletion data of the deleted links and elements for the given ids.
     */
    private KPIDeletionDataContainer propagateDataContainer(CmdbObjectIds ids) {
        Map idsMap = idsToMap(ids);
        KPIDeletionDataContainer dataContainer = new KPIDeletionDataContainer();
        // Link entries are added before element entries; the container's HashSet keeps only one
        // copy of an equal (parent, child, type) entry produced by both steps.
        addDeletedLinksDataToContainer(idsMap, dataContainer);
        addDeletedElementsDataToContainer(idsMap, dataContainer);
        return dataContainer;
    }

    private void addDeletedLinksDataToContainer(Map idsMap, KPIDeletionDataContainer dataContainer) {
        if (links != null) {
            for(int i = 0; i < links.length; ++i) {
                CmdbLink link = links[i];
                if (link != null) {
                    // Children that are missing from the snapshot are skipped.
                    CmdbNode child = (CmdbNode)nodesMap.get(link.getEnd2()); //instance from DB.
                    if (child != null) {
                        if (idsMap.get(child.getId()) != null) {  //we dont want look for non input
                            CmdbNode parent;
                            // A parent is found only if the child's loaded parents still include
                            // the link's end1 node; otherwise the link adds nothing.
                            if ((parent = findParent(child.getParents(), link.getEnd1())) != null) {
                                Iterator kpisIt = child.getDimensions().iterator();
                                while(kpisIt.hasNext()) {
                                    CmdbDimension kpi = (CmdbDimension)kpisIt.next();
                                    if (kpi != null) {
                                        // One entry per KPI dimension of the child, e.g. a child
                                        // with KPI types 3 and 7 under parent P gives (P, child,
                                        // 3) and (P, child, 7).
                                        dataContainer.add(new KPIDeletionData(parent, child, kpi.getType()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * find all objects deleted
     * @param idsMap
     * @param dataContainer
     */
    private void addDeletedElementsDataToContainer(Map idsMap, KPIDeletionDataContainer dataContainer) {
        if (childIds != null) {
            CmdbNode child;
            Collection kpis;
            ReadOnlyIterator childIDsIt = childIds.getIdsIterator();
            while(childIDsIt.hasNext()) {
                CmdbObjectID id = (CmdbObjectID)childIDsIt.next();
                Object o = nodesMap.get(id);
                // The instanceof test also rejects null, so ids with no loaded node are skipped.
                if (o != null && o instanceof CmdbNode) {                    
                	child = (CmdbNode)o;
                    if (idsMap.get(child.getId()) != null) { //we dont want look for non input
                        kpis = child.getDimensions();
                        CmdbDimension kpi;
                        Iterator kpisIt = kpis.iterator();

                        while(kpisIt.hasNext()) {
                            kpi = (CmdbDimension)kpisIt.next();
                            if (kpi != null) {
                                CmdbNode parent;
                                // A fresh parents iterator is taken for each KPI because an
                                // iterator is used up after one pass.
                                Iterator parents = child.getParents();

                                while(parents.hasNext()) {
                                    parent = (CmdbNode)parents.next();
                                    if (parent != null) {
                                        // Produces every KPI crossed with every parent, e.g. 2
                                        // KPIs and 3 non-null parents give 6 entries.
                                        dataContainer.add(new KPIDeletionData(parent, child, kpi.getType()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the first non-null parent whose id equals parentID, or null once
     * the iterator is exhausted.
     */
    private CmdbNode findParent(Iterator parents, CmdbObjectID parentID) {
        CmdbNode parent;
        while(parents.hasNext()) {
            parent = (CmdbNode)parents.next();
            if (parent != null && parent.getId().equals(parentID)) {
                return parent;
            }
        }

        return null;
    }

    /**
     * The map serves as a set: callers only check whether a key maps to a non-null value.
     */
    private Map idsToMap(CmdbObjectIds ids) {
        Map retMap = new HashMap();
        ReadOnlyIterator idsIt = ids.getIdsIterator();
        while(idsIt.hasNext()) {
            CmdbObjectID curID = (CmdbObjectID)idsIt.next();
            retMap.put(curID, curID);
        }

        return retMap;        
    }

}
