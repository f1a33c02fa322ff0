package com.melsaro.am.admin.kpi_propagation.util;

import com.melsaro.am.admin.kpi_propagation.rules.PropagationResult;
import com.melsaro.am.admin.kpi_propagation.rules.PropagationRule;
import com.melsaro.am.admin.kpi_propagation.rules.PropagationRulesFactory;
import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimension;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimensionFactory;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbNode;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPatternUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PropagationUtils {
    private static final Log log = LogFactory.getEasyLog(PropagationUtils.class);
    
    /**
     * These are the only KPI properties requested in every CMDB pattern in this package.
     */
    public static final Map KPI_PROPS = CmdbDimensionFactory.DASHBOARD_ONLY_KPIS_PROPS;

    /**
     * Stays empty, so no extra node properties are requested.
     */
    public static final ArrayList NODE_PROPS = new ArrayList();

    public static final String NO_QUALIFIER = null;
    public static final boolean WITH_SIBLINGS = true;
    public static final boolean NO_SIBLINGS = false;

    /**
     * Shorthand that uses wasChildDeleted = false.
     */
    public static PropagationResult getRuleResult(int customerId, int userId, CmdbNode childNode, int deletedKPIType, CmdbNode parentNode, int operationType)
    {
        return getRuleResult(customerId, userId, childNode, deletedKPIType, parentNode, operationType, false);
    }

    /**
     * Turns the matching rule into a result for the given operation. NO_KPI means no KPI and becomes
     * EMPTY_RESULT. The calculation rule id is resolved only for ADD_KPI and stays NO_RULE otherwise.
     * Any other operation code throws UnsupportedOperationException.
     */
    public static PropagationResult getRuleResult(int customerId, int userId, CmdbNode childNode, int deletedKPIType, 
        CmdbNode parentNode, int operationType, boolean wasChildDeleted)
    {
        // get the rule from factory
        PropagationRule propagationRule = PropagationRulesFactory.getInstance().findMatch(customerId, userId, 
            childNode, deletedKPIType, parentNode);
        
        int propagateKpiType  = PropagationResult.NO_KPI;
        int calculationRuleId = PropagationResult.NO_RULE;
        if (operationType == PROPAGATION_OPERATION.ADD_KPI) {
            propagateKpiType = getPropagationKpiTypeToAdd(deletedKPIType, propagationRule, parentNode, PROPAGATION_OPERATION.ADD_KPI);
            calculationRuleId = getCalculationRuleId(customerId, propagationRule, propagateKpiType);
        } else  if (operationType == PROPAGATION_OPERATION.DELETE_KPI) {
            propagateKpiType = getPropagationKpiTypeToDelete(
                customerId, userId, deletedKPIType, propagationRule, childNode, parentNode, wasChildDeleted);
        } else  if (operationType == PROPAGATION_OPERATION.CHECK_KPI) {
            propagateKpiType = getPropagationKpiTypeToAdd(deletedKPIType, propagationRule, parentNode, PROPAGATION_OPERATION.CHECK_KPI);
        } else {
            log.error("Propagation operation of wrong type [" + operationType + "]");
            throw new UnsupportedOperationException("Propagation operation of wrong type [" + operationType + "]" +
                " Should be one of - Add " + PROPAGATION_OPERATION.ADD_KPI + "Delete " + PROPAGATION_OPERATION.DELETE_KPI + "Check  " + PROPAGATION_OPERATION.CHECK_KPI);
        }
        
        PropagationResult propagationResult = getPropagationResult(propagateKpiType, calculationRuleId);
        
        return propagationResult;
    }

    /**
     * Get the propagation type to add.
     * If KPI does not propagate or (when adding) if the parent does have this KPI - return NO_KPI (-1) (otherwise - return the KPI).
     */
    private static int getPropagationKpiTypeToAdd(int deletedKPIType, PropagationRule propagationRule, CmdbNode parentNode, int operationType) {
     
        // first take care of the rule's needs 
        int kpiTypeToAdd = propagationRuleKpiType(deletedKPIType, propagationRule);
        
        // check if the parent has this KPI already
        if (operationType == PROPAGATION_OPERATION.ADD_KPI && kpiTypeToAdd != PropagationResult.NO_KPI) {
            CmdbDimension newKpiOnParentNode = parentNode.getDimensionByType(new Integer(kpiTypeToAdd));
            if (newKpiOnParentNode != null) {
                // must not override KPIs!!
                kpiTypeToAdd = PropagationResult.NO_KPI;
                if (log.isDebugEnabled()) {
                    log.debug("getPropagationKpiTypeToAdd - parent already has this kpi");
                }
            }
        }    	
    	
        return kpiTypeToAdd;
    }

    /**
     * Loads the given nodes together with their parent links. withChildren is passed on to the
     * pattern builder. The map is keyed by object id.
     */
    public static Map getCmdbNodes(int customerID, int userID, CmdbObjectIds nodeIds, boolean withChildren) {
        ModifiablePattern getNodePattern = CmdbPatternUtils.createNodeParentsGraph(nodeIds, "object", 
                                                                                   PropagationUtils.KPI_PROPS, PropagationUtils.KPI_PROPS, 
                                                                                   withChildren);

        return CMDBAdapter.getInstance(customerID, userID).GetNodesMap(getNodePattern, nodeIds, 
                                                                       PropagationUtils.NODE_PROPS, PropagationUtils.NO_QUALIFIER, 
                                                                       CMDBAdapter.CMDBConstants.BLE_CI_LINKS_COLLECTION);
    }

    /**
     * Like getCmdbNodes, but loads the nodes alone, without graph links.
     */
    public static Map getCmdbNodesOnly(int customerID, int userID, CmdbObjectIds nodeIds) {
        ModifiablePattern getNodePattern = CmdbPatternUtils.createGetNodePatternGraph(
            nodeIds, "object", 
            PropagationUtils.KPI_PROPS, PropagationUtils.KPI_PROPS);
    
        return CMDBAdapter.getInstance(customerID, userID).GetNodesMap(
            getNodePattern, nodeIds, 
            PropagationUtils.NODE_PROPS, PropagationUtils.NO_QUALIFIER, 
            CMDBAdapter.CMDBConstants.BLE_CI_LINKS_COLLECTION);
    }


    /**
     * Get the propagation type to delete.
     * If KPI does not propagate, or if the parent does not have this KPI, 
     * or if child's siblings or another KPI in the child/parent link propagate this KPI -
     * return NO_KPI (-1) (otherwise - return the KPI).
     */
    private static int getPropagationKpiTypeToDelete(int customerID, int userID, 
        int deletedKPIType, PropagationRule propagationRule, CmdbNode childNode, CmdbNode parentNode, boolean wasChildDeleted) {
     
        // first take care of the rule's needs 
        int kpiTypeToDelete = propagationRuleKpiType(deletedKPIType, propagationRule);
    
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("getPropagationKpiTypeToDelete: customer[").append(customerID       ).append("], user[");
            sb.append(userID ).append("], ");
            sb.append("childNode["   ).append(childNode.getId()   ).append("], ");
            sb.append("parentNode["  ).append(parentNode.getId()  ).append("], ");
            sb.append("wasChildDeleted[").append(wasChildDeleted  ).append("] ");
            sb.append("kpiTypeToDelete[").append(kpiTypeToDelete  ).append("] ");
            log.debug(sb.toString());
        }
        
        if (kpiTypeToDelete == PropagationResult.NO_KPI) {
            // no KPI to delete
            if (log.isDebugEnabled()) {
                log.debug("getPropagationKpiTypeToDelete: rule states that no KPI is to be deleted. returns NO_KPI (-1)");
            }
            return PropagationResult.NO_KPI;
        }
         
        // we should now check if the parent has this KPI
        CmdbDimension deletedKpiOnParentNode = parentNode.getDimensionByType(new Integer(kpiTypeToDelete));
        if (deletedKpiOnParentNode == null) {
            // parent don't have this KPI
            if (log.isDebugEnabled()) {
                log.debug("getPropagationKpiTypeToDelete: parent doesn't have this KPI. returns NO_KPI (-1)");
            }
            return PropagationResult.NO_KPI;
        }
         
        // A deleted child has no other KPIs that could still feed the parent, so this check is
        // needed only when the child still exists.
        if (!wasChildDeleted) {
            // check if this KPI propagates anywhere else
            boolean foundOtherKpiOnNode = findKpiOnOtherNode(
                customerID, userID, kpiTypeToDelete, childNode, parentNode);
            if (foundOtherKpiOnNode) {
                // other KPI on the child propagates this very KPI
                kpiTypeToDelete = PropagationResult.NO_KPI;
                if (log.isDebugEnabled()) {
                    log.debug("getPropagationKpiTypeToDelete: another KPI propagates the to-be-deleted KPI. returns NO_KPI (-1)");
                }
                return PropagationResult.NO_KPI;
            }
        }

        // we should now check if the parent has other children which propagate this KPI
        boolean foundKpiOnSibling = false;
        // The children come from the loaded parent, so the check can include the child itself when
        // it is still linked. Under the bulk path, a first call only finds the child if it is
        // still linked, and it then falls into this test.
        Iterator siblingsList = parentNode.getChildren(); 
        while (siblingsList.hasNext() && !foundKpiOnSibling) {
            // check each sibling
            CmdbNode siblingNode = (CmdbNode)siblingsList.next();
            // Stops at the first child whose KPIs propagate the same type. One remaining source is
            // enough to keep the parent's KPI.
            foundKpiOnSibling = findKpiOnOtherNode(customerID, userID, 
                kpiTypeToDelete, siblingNode, parentNode);
            if (foundKpiOnSibling) {
                if (log.isDebugEnabled()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("getPropagationKpiTypeToDelete: another child["       ).append(siblingNode.getId());
                    sb.append("] propagates this this KPI.");
                    sb.append(" returns NO_KPI (-1)");
                    log.debug(sb.toString());
                }
                return PropagationResult.NO_KPI;
            }
        }
             
        if (log.isDebugEnabled()) {
            log.debug(
                new StringBuffer().append("getPropagationKpiTypeToDelete: return value - KPI to delete type[")
                .append(kpiTypeToDelete).append("]").toString());
        }
        return kpiTypeToDelete;
    }
    
    /**
     * Returns true if any KPI on cmdbNode, run through its rule with CHECK_KPI, propagates
     * kpiTypeToDelete to parentNode. A node with no dimensions returns false.
     */
    private static boolean findKpiOnOtherNode(
        int customerID, int userID, int kpiTypeToDelete, CmdbNode cmdbNode, CmdbNode parentNode) {
    
        // check this current KPI to see if it propagates the KPI being deleted
        boolean foundOtherKpiOnNode = false;
        Iterator nodeKpisList = cmdbNode.getDimensions().iterator();
        while(nodeKpisList.hasNext()) {
            CmdbDimension nodeKpi = (CmdbDimension)nodeKpisList.next();
            // CHECK_KPI is used so that the parent already having the type does not hide a
            // propagation.
            PropagationResult nodeKpiPropagationResult = 
                getRuleResult(customerID, userID, 
                    cmdbNode, nodeKpi.getType().intValue(),
                    parentNode, PROPAGATION_OPERATION.CHECK_KPI, false);
            if (!nodeKpiPropagationResult.isEmpty() && 
                 nodeKpiPropagationResult.getKpiType() == kpiTypeToDelete) {
                // the KPI on the sibling node propagate this very KPI
                foundOtherKpiOnNode = true;
                break;
            }
        }
        
        return foundOtherKpiOnNode;
    }

    /**
     * Takes care of the change that the rule requires
     * Returns NO_KPI (-1) in case of no propagation
     */
    private static int  propagationRuleKpiType(int unpdatedKPIType, PropagationRule propagationRule) {
        int  newKpiType;
     
        // The rule value is one of "none", "same" or a numeric KPI type. Any other text makes
        // parseInt throw NumberFormatException.
        if ("none".equals(propagationRule.getPropagateKpiType())) {
            newKpiType = PropagationResult.NO_KPI;
            if (log.isDebugEnabled()) {
                log.debug("propagationRuleKpiType - No propogation is needed in this rule");
            }
        } else if ("same".equals(propagationRule.getPropagateKpiType())) {
            // propagate same KPI
            newKpiType = unpdatedKPIType;
        } else {
            // handle the numeric KPI ID in the rule
            newKpiType = Integer.parseInt(propagationRule.getPropagateKpiType());
        }
        
        return newKpiType;
    }

    /**
     * Determines the calculation rule to be used during the update of the dimension
     */    
    private static int getCalculationRuleId(int customerId, PropagationRule propagationRule, int propagateKpiType) {
        int calculationRuleIdToUse;
     
        if (propagateKpiType == PropagationResult.NO_KPI) {
            calculationRuleIdToUse = PropagationResult.NO_RULE;
        } else if ("default".equals(propagationRule.getCalculationRuleId())) {
            // default rule - load it from repositories
            RepositoryPersistencyMgr persistencyMgr = RepositoryPersistencyMgr.getInstance();
            // "default" reads the group rule from the repository KPI definition. If that
            // definition or its group rule id is missing, this throws.
            DimensionClass newKpiFromRepositiories = 
                (DimensionClass)persistencyMgr.getElement("dimensions", new Integer(customerId), new Integer(propagateKpiType));
            String defaultRuleId = newKpiFromRepositiories.getGroupRuleId();
            calculationRuleIdToUse = Integer.parseInt(defaultRuleId);
        } else {
            calculationRuleIdToUse = Integer.parseInt(propagationRule.getCalculationRuleId());
        }

        return calculationRuleIdToUse;
    }
    
    private static PropagationResult getPropagationResult(int propagateKpiType, int calculationRuleIdToUse) {
        PropagationResult  propagationResult;
     
        // NO_KPI always maps to the shared EMPTY_RESULT, which callers test with isEmpty().
        if (propagateKpiType == PropagationResult.NO_KPI) {
            propagationResult = PropagationResult.EMPTY_RESULT;
        } else {
            propagationResult = new PropagationResult(propagateKpiType, calculationRuleIdToUse);
        }
        
        return propagationResult;
    }
    
    /**
     * Operation codes accepted by getRuleResult.
     */
    public static class PROPAGATION_OPERATION {
        public static final int ADD_KPI = 1;
        public static final int DELETE_KPI = 2;
        public static final int CHECK_KPI = 3;
    }

}
