/*
 * Builds a CMDB TQL query at construction that matches it_world entities linked through dimension
 * (kpi) nodes to objectives of a given class, and builds a layout for the returned elements. The
 * constructor picks the mode. With ids, the graph is a single entity–kpi–objective chain limited
 * to those entities. With null or empty ids, it drops the id filter and adds a second
 * kpi2–objective2 chain off the same entity node, whose objective must have associated_alert_ids
 * set. The mode flag goes to both createPattern and createLayout, so the graph and the layout hold
 * the same node and link numbers.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb.tqls;

import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbBasicLayouts;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

public class SpecificKpisRelatedEntitiesTql extends AlertTql {

	private static final String SPECIFIC_KPIS_RELATED_ENTITIES_ALERT_PATTERN = "specifc_kpis_related_entities_alert";

	/**
	 * Example: a non-empty id set yields 3 nodes and 2 links. Null or an empty set yields 5 nodes
	 * and 4 links, with null passed as the entity id filter.
	 */
	public SpecificKpisRelatedEntitiesTql(CmdbObjectIds entitiesIds, String objectiveClassName) {
		// if entities ids is empty need to look for all the platform objective alerts
		boolean isNeedObjectiveWithAlert = false;
		if (entitiesIds == null || entitiesIds.isEmpty()) {
			isNeedObjectiveWithAlert = true;
			// An empty set is replaced with null, so createPattern gets only null or a non-empty
			// set as the entity filter.
			entitiesIds = null;
		}

		createPattern(entitiesIds, objectiveClassName, isNeedObjectiveWithAlert);
		createLayout(objectiveClassName, isNeedObjectiveWithAlert);
	}

	private void createPattern(CmdbObjectIds entitiesIds, String objectiveClassName, boolean isNeedObjectiveWithAlert) {

		ElementClassCondition entityClassCon = PatternConditionFactory.createElementClassCondition("it_world", true);
		// In the all-objectives mode entitiesIds is null here.
		ElementCondition entityCondition = PatternConditionFactory.createElementCondition(entityClassCon, null,
				entitiesIds);

		// kpi condition
		ElementCondition kpiCondition = PatternConditionFactory.createElementCondition("dimension", true);

		// the property condition used by the objective with alert condition
		ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory
				.createElementPropertiesCondition();
		// negate the following condition
		propertiesCondition.addLogicalOperator(LogicalOperator.NOT);
		// associated alert ids is null, so together: objectives which have alerts assigned to them
		propertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition(
				"associated_alert_ids", ConditionOperator.IS_NULL, null, true));
		
		// This one class condition is shared by both objective conditions below, so both chains
		// match the same objectiveClassName.
		ElementClassCondition objectiveClassCondition = PatternConditionFactory
				.createElementClassCondition(objectiveClassName, false);

		// regular objective condition
		ElementCondition objectiveRegularCondition = PatternConditionFactory.createElementCondition(
				objectiveClassCondition, null);
		// objective which have alert condition
		ElementCondition objectiveWithAlertsCondition = PatternConditionFactory.createElementCondition(
				objectiveClassCondition, propertiesCondition);

		// link condition
		ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);

		// link node1
		ModifiableNodeLinksCondition entityLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// A lower bound of 0 here, against 1 on the kpi and objective nodes, keeps the entity_kpi
		// link optional for the entity.
		entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				CmdbTqls.entity_kpiNumber.getNumber(), 0, -1));

		// link node2
		ModifiableNodeLinksCondition kpiLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
		kpiLinksCondition.addLogicalOperator(LogicalOperator.AND);
		kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

		// link node3
		ModifiableNodeLinksCondition objectiveLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		objectiveLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

		// These stay null when ids are given. They are only read in the second
		// isNeedObjectiveWithAlert block, so both blocks must test the same flag.
		ModifiableNodeLinksCondition kpi2LinksCondition = null;
		ModifiableNodeLinksCondition objective2LinksCondition = null;
		// if need to add other section of just the objective which have alerts
		if (isNeedObjectiveWithAlert) {
			// add another pattern entity - kpi - objective
			// the entity must also be linked to a kpi whose objective has alerts
			entityLinksCondition.addLogicalOperator(LogicalOperator.AND);
			// An entity can therefore match through its required entity_kpi2 link even if it has
			// no entity_kpi link.
			entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
					CmdbTqls.entity_kpi2Number.getNumber(), 1, -1));

			// kpi2 follows the same rule as the kpi node: it needs both its entity link and its
			// objective2 link, joined by AND.
			kpi2LinksCondition = PatternConditionFactory.createNodeLinksCondition();
			kpi2LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
					CmdbTqls.entity_kpi2Number.getNumber(), 1, -1));
			kpi2LinksCondition.addLogicalOperator(LogicalOperator.AND);
			kpi2LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
					CmdbTqls.kpi2_objective2Number.getNumber(), 1, -1));

			objective2LinksCondition = PatternConditionFactory.createNodeLinksCondition();
			objective2LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
					CmdbTqls.kpi2_objective2Number.getNumber(), 1, -1));
		}

		// create nodes and links for section of all
		PatternNode entityNode = PatternGraphFactory.createPatternNode(CmdbTqls.entityNumber, entityCondition, true,
				entityLinksCondition);
		// The same kpiCondition object is reused for kpi2Node below, so both kpi nodes match class
		// dimension.
		PatternNode kpiNode = PatternGraphFactory.createPatternNode(CmdbTqls.kpiNumber, kpiCondition, true,
				kpiLinksCondition);
		// This node takes the unfiltered objective condition, so the first chain returns
		// objectives with or without alerts; the alert filter is only on objective2.
		PatternNode objectiveNode = PatternGraphFactory.createPatternNode(CmdbTqls.objectiveNumber,
				objectiveRegularCondition, true, objectiveLinksCondition);

		// The link numbers must match those used in the cardinalities above (entity_kpiNumber,
		// kpi_objectiveNumber), so each node's link condition names a link in this graph.
		PatternLink entity_kpi = PatternGraphFactory.createPatternLink(CmdbTqls.entity_kpiNumber, CmdbTqls.entityNumber,
				CmdbTqls.kpiNumber, linkCondition, false);
		PatternLink kpi_objective = PatternGraphFactory.createPatternLink(CmdbTqls.kpi_objectiveNumber,
				CmdbTqls.kpiNumber, CmdbTqls.objectiveNumber, linkCondition, false);

		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		patternGraph.addNode(entityNode);
		patternGraph.addNode(kpiNode);
		patternGraph.addNode(objectiveNode);
		patternGraph.addLink(entity_kpi);
		patternGraph.addLink(kpi_objective);

		// create second pattern for objective wit alert section if need
		if (isNeedObjectiveWithAlert) {
			// Built only in this mode, the only case where kpi2LinksCondition and
			// objective2LinksCondition are non-null.
			PatternNode kpi2Node = PatternGraphFactory.createPatternNode(CmdbTqls.kpi2Number, kpiCondition, true,
					kpi2LinksCondition);
			PatternNode objective2Node = PatternGraphFactory.createPatternNode(CmdbTqls.objective2Number,
					objectiveWithAlertsCondition, true, objective2LinksCondition);

			// entity_kpi2 starts at the same entityNumber, so both chains branch from one entity
			// node rather than from two separate entities.
			PatternLink entity_kpi2 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_kpi2Number,
					CmdbTqls.entityNumber, CmdbTqls.kpi2Number, linkCondition, false);
			PatternLink kpi2_objective2 = PatternGraphFactory.createPatternLink(CmdbTqls.kpi2_objective2Number,
					CmdbTqls.kpi2Number, CmdbTqls.objective2Number, linkCondition, false);

			patternGraph.addNode(kpi2Node);
			patternGraph.addNode(objective2Node);
			patternGraph.addLink(entity_kpi2);
			patternGraph.addLink(kpi2_objective2);
		}
		
		// The pattern name and group are the same in both modes; only the number of nodes and
		// links differs.
		pattern = PatternDefinitionFactory.createPattern(SPECIFIC_KPIS_RELATED_ENTITIES_ALERT_PATTERN,
				PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
	}

	/**
	 * Must give a layout to each node and link number that createPattern adds for the same flag
	 * value. The base chain is always covered and the second chain only when the flag is set.
	 */
	private void createLayout(String objectiveClassName, boolean isNeedObjectiveWithAlert) {
		layout = PatternLayoutFactory.createLayout();
		layout.setElementLayout(CmdbTqls.entityNumber, CmdbBasicLayouts.getNameLayout());
		layout.setElementLayout(CmdbTqls.kpiNumber, CmdbBasicLayouts.getKpiLayout());
		layout.setElementLayout(CmdbTqls.objectiveNumber, CmdbBasicLayouts.getFullObjectiveLayout(objectiveClassName));
		layout.setElementLayout(CmdbTqls.entity_kpiNumber, CmdbBasicLayouts.getEmptyLayout());
		layout.setElementLayout(CmdbTqls.kpi_objectiveNumber, CmdbBasicLayouts.getEmptyLayout());

		// objective2 gets the same full objective layout as objective, built from the same class
		// name, so objectives from both chains are returned with the same layout.
		if (isNeedObjectiveWithAlert) {
			layout.setElementLayout(CmdbTqls.kpi2Number, CmdbBasicLayouts.getKpiLayout());
			layout.setElementLayout(CmdbTqls.objective2Number,
					CmdbBasicLayouts.getFullObjectiveLayout(objectiveClassName));
			layout.setElementLayout(CmdbTqls.entity_kpi2Number, CmdbBasicLayouts.getEmptyLayout());
			layout.setElementLayout(CmdbTqls.kpi2_objective2Number, CmdbBasicLayouts.getEmptyLayout());
		}
	}
}
