/*
 * Propagates KPIs up the CMDB hierarchy. Starting from pairs of a node and a KPI type, it loads
 * each node with its parents and asks PropagationUtils for a rule result per child, KPI and
 * parent. For each non-empty result it queues an add of a dimension on that parent. The queued
 * adds run as one bulk call, and the parents that gained KPIs are fed back in as new pairs, so
 * propagation climbs one level per round until a round records no parent. The overloads differ
 * only in how the starting pairs are given.
 */
package com.melsaro.am.admin.kpi_propagation.util;

import com.melsaro.am.admin.kpi_propagation.data_objects.KpiPropagationPair;
import com.melsaro.am.admin.kpi_propagation.data_objects.KpiPropagationPairContainer;
import com.melsaro.am.admin.kpi_propagation.rules.PropagationResult;
import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimension;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbNode;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbObjective;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationDimAdd;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationsBulk;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPatternUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class KPIAdditionMethods {
	private static final Log log =
		LogFactory.getEasyLog(KPIAdditionMethods.class);
	
	/**
	 * Passed as the origin of every dimension built in addKpiToParent.
	 */
	public static final String KPI_PROPAGATION_ORIGIN = "KPI_PROPAGATION";

	/**
	 * Wraps one node and KPI type into a container and delegates to the container overload.
	 */
	public static void addedKpi (
		int customerID,
	    int userID,
	    CmdbObjectID nodeId,
	    int addedKpiType) {

		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("addedKpi(nodeId, addedKpiType) nodeId[").append(nodeId);
			sb.append("] addedKpiType[").append(addedKpiType).append("]");
			log.debug(sb.toString());
		}

		KpiPropagationPairContainer newKpiContainer = new KpiPropagationPairContainer();
		newKpiContainer.add(new KpiPropagationPair(nodeId,addedKpiType));
		addedKpi(customerID, userID, newKpiContainer);
	}

	/**
	 * Loads every node in the container together with its parents, reading KPI properties on both,
	 * and passes the pairs and the loaded map to enrichParentNodes. This overload is also the
	 * entry for the parents recorded in the previous round.
	 */
	public static void addedKpi (
		int customerID,
		int userID,
		KpiPropagationPairContainer addedKpisContainer) {

		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("addedKpiBulk(addedKpisContainer) addedKpisContainer.getNodesCount()[");
			sb.append(addedKpisContainer.getNodesCount()).append("]");
			log.debug(sb.toString());
		}

		CmdbObjectIds nodeIds = addedKpisContainer.getNodesIds();
		ModifiablePattern addPattern = CmdbPatternUtils.createNodeParentsGraph(
			nodeIds,
			"object",
			PropagationUtils.KPI_PROPS,
			PropagationUtils.KPI_PROPS,
			false);
		// The map is keyed by node id and must hold every id in the container, since
		// enrichParentNodes uses the looked-up node without a null check.
		Map nodesMap = CMDBAdapter.getInstance(customerID, userID).GetNodesMap(
			addPattern,
			nodeIds,
			PropagationUtils.NODE_PROPS,
			PropagationUtils.NO_QUALIFIER,
			CMDBAdapter.CMDBConstants.BLE_CI_LINKS_COLLECTION);

		enrichParentNodes(customerID, userID, addedKpisContainer, nodesMap);

	}

    /**
     * Wraps one id into an id set and delegates to the id-set overload, which treats every KPI
     * already on that node as added.
     */
    public static void addedKpi (
	    	int customerID,
	        int userID,
	        CmdbObjectID nodeId) {

		if (log.isDebugEnabled()) {
			log.debug("--- single --------------------------------------------------------");
			log.debug("addedKpi(nodeId) nodeId["+nodeId+"]");
		}
		CmdbObjectIds newNodesIds = CmdbObjectIdsFactory.create();
		newNodesIds.add(nodeId);
		addedKpi(customerID, userID, newNodesIds);
	}

    /**
     * The KPI types are not supplied here: every dimension currently on each node becomes a pair.
     * For example, a node with KPIs 1 and 7 yields two pairs, each checked against every parent.
     */
    public static void addedKpi (
		int customerID,
        int userID,
        CmdbObjectIds addedNodesIds) {

		if (log.isDebugEnabled()) {
			log.debug("-- bulk start -------------------------------------------------------------");
			log.debug("addedKpi(addedNodesIds) addedNodesIds.size()["+addedNodesIds.size()+"]");
		}

		ModifiablePattern addPattern = CmdbPatternUtils.createNodeParentsGraph(addedNodesIds, 
				"object",
				PropagationUtils.KPI_PROPS,
				PropagationUtils.KPI_PROPS,
				false);
		Map nodesMap = CMDBAdapter.getInstance(customerID, userID).GetNodesMap(
			addPattern,
			addedNodesIds,
			PropagationUtils.NODE_PROPS,
			PropagationUtils.NO_QUALIFIER,
			CMDBAdapter.CMDBConstants.BLE_CI_LINKS_COLLECTION);

		CmdbNode cmdbNode;
		CmdbObjectID nodeId;
		KpiPropagationPairContainer allKpisContainer = new KpiPropagationPairContainer();
		ReadOnlyIterator nodesIdsIter = addedNodesIds.getIdsIterator();

		while(nodesIdsIter.hasNext()) {

			nodeId = (CmdbObjectID)nodesIdsIter.next();
			// Every requested id must be present in the map, since getDimensions is called on the
			// result directly.
			cmdbNode = (CmdbNode)nodesMap.get(nodeId);
			Collection allKpisOfNode = cmdbNode.getDimensions();
			if (log.isDebugEnabled())
				log.debug("trying to add nodeId["+nodeId+"] to allKpisContainer found ["+allKpisOfNode.size()+"] KPIs on node");
			Iterator kpiIter = allKpisOfNode.iterator();
			while (kpiIter.hasNext()) {

				CmdbDimension nodeKpi = (CmdbDimension)kpiIter.next();
				if (log.isDebugEnabled()) {
					log.debug("adding nodeId["+nodeId+"] with KPIType["+nodeKpi.getType()+"] to allKpisContainer");
				}
				allKpisContainer.add(new KpiPropagationPair(nodeId,nodeKpi.getType()));
			}
		}
		enrichParentNodes(customerID, userID, allKpisContainer, nodesMap);
		
		log.debug("-- bulk end --------------------------------------------------------------------");
	}
	
	/**
	 * One propagation round: each pair whose node really carries that KPI is checked against each
	 * of the node's parents. A non-empty rule result both queues an add operation on that parent
	 * and records the parent with the result's KPI type for the next round.
	 */
	private static void enrichParentNodes(int customerID, int userID, KpiPropagationPairContainer allKpisContainer, Map nodesPatternMap) {
		
		if(log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(" num of propagating nodes in tql ").append("[").append(nodesPatternMap.size()).append("]");
			sb.append("enrichParentNodes: ").append(allKpisContainer);
			log.debug(sb.toString());
		}
		
		CmdbAdapterOperationsBulk addKpiOperationBulk = new CmdbAdapterOperationsBulk();
		KpiPropagationPairContainer parentsContainerToEnrich = new KpiPropagationPairContainer();
		
		CmdbNode cmdbNode;
		CmdbNode parentNode;
		
		Iterator enrichmentIter = allKpisContainer.getEnrichmentPairList();
		while (enrichmentIter.hasNext()) {
				
				KpiPropagationPair kpiPropagationPair = (KpiPropagationPair) enrichmentIter.next();
				cmdbNode = (CmdbNode) nodesPatternMap.get(kpiPropagationPair.getNodeId());
				
				if(log.isDebugEnabled()) {
					StringBuffer sb = new StringBuffer();
					sb.append("enrichParentNodes: kpiPropagationPair: child name[");
					sb.append(cmdbNode.getProperty("data_name")).append("]");
					sb.append(" ID[").append(kpiPropagationPair.getNodeId()).append("]");
					sb.append(" addedKpiType[").append(kpiPropagationPair.getKpiType()).append("]");
					log.debug(sb.toString());	 	
				}
				
			    // Pairs whose node does not hold the KPI are skipped with a warning, so a pair
			    // naming an absent KPI propagates nothing.
			    CmdbDimension kpiOnNode = cmdbNode.getDimensionByType(new Integer(kpiPropagationPair.getKpiType()));
				if(kpiOnNode == null) {
					if(log.isWarnEnabled()) {
						StringBuffer sb = new StringBuffer();
						sb.append("Add Kpi : The child node");
						sb.append(kpiPropagationPair.getNodeId()).append("] DOES NOT contain");
						sb.append("kpi [").append(kpiPropagationPair.getKpiType()).append("]");
						log.warn(sb.toString());
					}
					continue;                          
				}
			    int parentCount = 0;
				Iterator parentsIterator = cmdbNode.getParents();
				while (parentsIterator.hasNext())
				{
					parentNode = (CmdbNode) parentsIterator.next();
					parentCount++;
					
					if(log.isDebugEnabled()) {
						log.debug("Parent number["+parentCount+"] name ["+parentNode.getProperty("data_name")+"]");
					}
					
					// The rule is looked up per parent, so one child KPI can reach several parents
					// with different KPI types or calculation rules.
					PropagationResult propagationResult = PropagationUtils.getRuleResult(customerID,userID,cmdbNode,kpiPropagationPair.getKpiType(), parentNode, 1);
					if(!propagationResult.isEmpty()) {
						if(log.isDebugEnabled()) {
							log.debug("enrichParentNodes popagate: propagationResult.getKpiType()["+
							propagationResult.getKpiType()+"]"+
							" propagationResult.getCalculationRuleId()["+
							propagationResult.getCalculationRuleId()+"]");
						}
						// The operation is only queued here; nothing is written until the bulk
						// call after the loop.
						addKpiOperationBulk.enqueueOperation(addKpiToParent(customerID, userID, parentNode, propagationResult));		
						parentsContainerToEnrich.add
							(new KpiPropagationPair(parentNode.getId(), propagationResult.getKpiType()));	
					}
				}
				if(log.isDebugEnabled()) {		
					log.debug("Total parents for "+cmdbNode.getProperty("data_name")+" = "+parentCount);
				}
		}
		// This runs before the recursive call so that the next round's fresh node load sees the
		// new KPIs on the parents; otherwise the getDimensionByType check would skip them.
		if (addKpiOperationBulk.getOperationsCount()>0)
			CMDBAdapter.getInstance(customerID, userID).doCmdbBulkOperations(addKpiOperationBulk);

		if(parentsContainerToEnrich.getNodesCount() > 0) {
			addedKpi(customerID, userID, parentsContainerToEnrich);
		}
	}
	
	/**
	 * Builds an add operation for the parent without executing it. The operation carries an
	 * objective keyed by the result's calculation rule id and a dimension with the result's KPI
	 * type, that rule id and the propagation origin.
	 */
	private static CmdbAdapterOperationDimAdd addKpiToParent(int customerID, int userID, CmdbNode parentNode, PropagationResult propagationResult) {
					
		CmdbObjective newObjective = CMDBAdapter.getInstance(customerID, userID).constructObjective(new Integer(propagationResult.getCalculationRuleId()),null);
		CmdbDimension newKpi = CMDBAdapter.getInstance(customerID, userID).constructDimension(
			parentNode.getCmdbObject(),
			newObjective,
			new Integer(propagationResult.getKpiType()),
			new Integer(propagationResult.getCalculationRuleId()),
			KPI_PROPAGATION_ORIGIN);
			
		CmdbAdapterOperationDimAdd addOperation =
			new CmdbAdapterOperationDimAdd(
				CMDBAdapter.getInstance(customerID, userID),
				parentNode.getCmdbObject(),
				newKpi,
				newObjective);
		return addOperation;
	}
}
