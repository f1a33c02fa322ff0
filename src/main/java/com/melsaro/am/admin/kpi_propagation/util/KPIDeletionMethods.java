/*
 * Removes a deleted KPI's propagated dimensions up the CMDB hierarchy, one parent level per pass.
 * Both public entry points build a KPIDeletionDataContainer of (parent, child, KPI type) entries
 * and hand it to the private bulk deletedKpi. That method asks PropagationUtils.getRuleResult,
 * with DELETE_KPI, whether each parent should lose a dimension. Deletions for one level go into a
 * single CmdbAdapterOperationsBulk and are executed together. The parents of every parent that
 * lost a dimension then form the container for the next recursive pass, and recursion stops when a
 * pass adds no new entries.
 */
package com.melsaro.am.admin.kpi_propagation.util;

import com.melsaro.am.admin.kpi_propagation.PropagationCallbackObject;
import com.melsaro.am.admin.kpi_propagation.data_objects.KPIDeletionData;
import com.melsaro.am.admin.kpi_propagation.data_objects.KPIDeletionDataContainer;
import com.melsaro.am.admin.kpi_propagation.rules.PropagationResult;
import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbNode;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationDimDel;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationsBulk;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPatternUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;

import java.util.Iterator;
import java.util.Map;

public class KPIDeletionMethods {
    private static final Log log = LogFactory.getEasyLog(KPIDeletionMethods.class);
    
    /**
     * Entry point for a single child: loads the child with its parents, makes one entry per parent
     * with the given kpiType, and runs the bulk pass with the flag false, so the rule check also
     * looks at the child's other dimensions. If the child is not found, nothing is deleted.
     */
    public static void deletedKpi(int customerID, int userID, CmdbObjectID childID, int kpiType) {
    
        if(log.isDebugEnabled()) {
            log.debug("--- dash admin start --------------------------------------------------------");
            StringBuffer sb = new StringBuffer();
            sb.append("deletedKpi(childID, kpiType) childID[").append(childID);
            sb.append("] kpiType[").append(kpiType).append("]");
            log.debug(sb.toString());
        }
    
        // step 1, create the KPIDeletionDataContainer on start
        KPIDeletionDataContainer deletionDataContainer = new KPIDeletionDataContainer();

        // step 1.1: load the child node from the CMDB
        CmdbObjectIds nodeIDs = CmdbObjectIdsFactory.create();
        nodeIDs.add(childID);
        Map nodesMap = PropagationUtils.getCmdbNodes(customerID, userID, nodeIDs, true);
        // The map from getCmdbNodes is keyed by object id, so a child id missing from the CMDB
        // yields null here.
        CmdbNode childNode = (CmdbNode)nodesMap.get(childID);
        
        if (childNode != null) {
            // step 1.2: create a data object for each parent and add it to the container
            Iterator parentsIt = childNode.getParents();
            while (parentsIt.hasNext()) {
                CmdbNode parentNode = (CmdbNode)parentsIt.next();
                // Example: child C with parents P1 and P2 and kpiType 5 gives two entries, (P1, C,
                // 5) and (P2, C, 5).
                KPIDeletionData deletionData = new KPIDeletionData(parentNode, childNode, kpiType);
                deletionDataContainer.add(deletionData);
            }
            
            // step 2: use the bulk method to perform the deletion itself
            log.debug(deletionDataContainer);
            deletedKpi(customerID, userID, deletionDataContainer, false);
        }
        log.debug("--- dash admin end ----------------------------------------------------");
    
    }


    /**
     * Entry point driven by a callback: the callback supplies customer, user and the prepared
     * container for the deleted elements, and the first pass runs with the flag true.
     */
    public static void deletedKpi(PropagationCallbackObject callbackObj, CmdbObjectIds deletedElementsIDs) {
        log.debug("--- ITU start -----------------------------------------------------");
        deletedKpi(callbackObj.getCustomerId(), 
                   callbackObj.getUserId(),
                   callbackObj.getDataContainer(deletedElementsIDs),
                   true);
        log.debug("--- ITU end --------------------------------------------------------");
    }

    /**
     * The flag is passed to getRuleResult as wasChildDeleted; when true, the check whether another
     * dimension on the child propagates the same KPI is skipped, while the child's siblings are
     * still checked. Every recursive pass passes false.
     */
    private static void deletedKpi(int customerID, int userID, 
                                   KPIDeletionDataContainer deletionDataContainer, boolean isFirstCallAndChildNotDeleted)
    {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("deletedKpi(bulk): customer[").append(customerID).append("]");
            sb.append("user["               ).append(userID               ).append("] isFirstCallAndChildNotDeleted");
            sb.append("[").append(isFirstCallAndChildNotDeleted).append("] ");
            sb.append(deletionDataContainer);
            log.debug(sb.toString());
        }
        
        // this will hold all operations that will have to be executed any node
        CmdbAdapterOperationsBulk deleteKpiOperationBulk = new CmdbAdapterOperationsBulk();
        // Collects the next level's entries: the parents of each parent that loses a dimension in
        // this pass.
        KPIDeletionDataContainer parentsDeletionDataContainer = new KPIDeletionDataContainer();

        // Step 2: use the update operation data to build a map of nodes
        Map nextIterationNodesMap = PropagationUtils.getCmdbNodes(customerID, userID, deletionDataContainer.getParentsCmdbIds(), true);
        // Step 3: get from the CMDB the parents with the required dimensions, each having it's children 
        ModifiablePattern pattern = CmdbPatternUtils.createNodeChildrenGraph(deletionDataContainer.getParentsCmdbIds(), 
                                                                             "it_world",
                                                                             PropagationUtils.KPI_PROPS, PropagationUtils.KPI_PROPS);
        // Parents loaded with their children, so the rule check can see each child's current
        // dimensions and the parent's other children.
        Map parentsWithChildren = CMDBAdapter.getInstance(customerID, userID).GetNodesMap(pattern, deletionDataContainer.getParentsCmdbIds(), 
                                                                                                   PropagationUtils.NODE_PROPS, PropagationUtils.NO_QUALIFIER, 
                                                                                                   CMDBAdapter.CMDBConstants.BLE_CI_LINKS_COLLECTION);

        
        Iterator deletionDataIter = deletionDataContainer.getData();
        while (deletionDataIter.hasNext()) {
            KPIDeletionData deletionData = (KPIDeletionData)deletionDataIter.next();
            
            // Lookup is by the parent id from the deletion data. If the parent is missing from the
            // map, the node is null, and the entry is skipped.
            CmdbNode parentNode = (CmdbNode)parentsWithChildren.get(deletionData.getParent().getId());
            if (parentNode == null) {
                continue;
            }
            CmdbObjectID childNodeID = deletionData.getChild().getId();
            // check whether the node or link that was deleted is still in the CMDB; otherwise use the pre-deletion data
            CmdbNode childNode = getChildByID(parentNode, childNodeID);
            if (childNode == null) {
                childNode = deletionData.getChild();
                if (log.isDebugEnabled()) {
                    log.debug("child node or link was deleted was deleted using pre-deletion data");
                }
            }
            if (log.isDebugEnabled()) {
                StringBuffer sb = new StringBuffer();
                sb.append("deletedKpi(bulk) - deletionData:");
                sb.append(" deletionData.getNodeId()[");
                sb.append(childNode == null ? "null" : childNode.getId().toString()).append("]");
                sb.append("deletionData.getKpiType()[");
                sb.append(deletionData.getDeletedKPIType()).append("]");
                log.debug(sb.toString());
            }
            
            // An empty result means the rule does not propagate this KPI, the parent lacks the
            // propagated dimension, or another KPI still propagates it; a non-empty result names
            // the dimension type to remove from this parent.
            PropagationResult propagationResult = PropagationUtils.getRuleResult(customerID, userID, childNode, 
                                                                                 deletionData.getDeletedKPIType(), parentNode,
                                                                                 PropagationUtils.PROPAGATION_OPERATION.DELETE_KPI, isFirstCallAndChildNotDeleted);
            if (!propagationResult.isEmpty()) {
                // The parent's dimension of that type exists here, since getRuleResult returns an
                // empty result for DELETE_KPI when the parent has no such dimension.
                deleteKpiOperationBulk.enqueueOperation(deleteKpiFromParent(customerID, userID, parentNode, propagationResult));
                // Continuing the example: if a rule maps type 5 on C to type 7 on P1 and P1 loses
                // dimension 7, each parent G of P1 gets the entry (G, P1, 7) for the next pass.
                addParentParentsToDeletionData(parentNode, nextIterationNodesMap, propagationResult.getKpiType(), parentsDeletionDataContainer);
                if (log.isDebugEnabled()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("deletedKpiBulk: deleting: KpiType[").append(propagationResult.getKpiType()).append("]");
                    sb.append("from node name[").append(parentNode.getProperty("data_name")).append("]");
                    log.debug(sb.toString());
                }
            }
        }


        // The bulk runs before the recursion below, so the next pass reloads nodes after this
        // level's dimensions are removed.
        if (deleteKpiOperationBulk.getOperationsCount() > 0) {
            CMDBAdapter.getInstance(customerID, userID).doCmdbBulkOperations(deleteKpiOperationBulk);
        }

        // Each recursive pass starts with a fresh bulk and fresh node loads for the next level up.
        if (parentsDeletionDataContainer.size() > 0) {
            deletedKpi(customerID, userID, parentsDeletionDataContainer, false);
        }
    }
    
    /**
     * Linear scan of the parent's loaded children by id equality; returns the first match, or null
     * when the child is no longer linked under this parent.
     */
    private static CmdbNode getChildByID(CmdbNode parentNode, CmdbObjectID childNodeID) {
    
        Iterator childrenIt = parentNode.getChildren();
        while(childrenIt.hasNext()) {
            CmdbNode child = (CmdbNode)childrenIt.next();
            if (childNodeID.equals(child.getId())) {
                // found the child
                return child;
            }
        }
        
        // child node not found in the parent's children
        return null;
    }
    
    /**
     * This method will add the parent node's parents to the deletion data
     */
    private static void addParentParentsToDeletionData(
        CmdbNode childNode, Map        nodesMap, 
        int      kpiType  , KPIDeletionDataContainer data)
    {
        if (childNode != null) {
            // Only the node copy in nodesMap carries parents, so the lookup is by id; a node
            // absent from the map adds no entries.
            CmdbNode childNodesWithParents = (CmdbNode)nodesMap.get(childNode.getId());
            if (childNodesWithParents != null) {
                Iterator parentsIt = childNodesWithParents.getParents();
                while(parentsIt.hasNext()) {
                    CmdbNode parent = (CmdbNode)parentsIt.next();
                    data.add(new KPIDeletionData(parent, childNodesWithParents, kpiType));
                }
            }
        }
    }

    private static CmdbAdapterOperationDimDel deleteKpiFromParent(
        int customerID, int userID, CmdbNode parentNode, PropagationResult pr) {
        
        // Builds, without executing, a dimension-delete operation for the parent's dimension of
        // the result's KPI type; the caller queues it into the bulk.
        CmdbAdapterOperationDimDel deleteOperation = 
            new CmdbAdapterOperationDimDel(CMDBAdapter.getInstance(customerID, userID),
                                           parentNode.getId(), parentNode.getDimensionByType(new Integer(pr.getKpiType())).getId());

        return deleteOperation;
    
    }

}
