/*
 * Builds a CMDB TQL query, at construction, that matches a three-node chain. The chain is an
 * entity of class it_world limited to the given ids, linked to a dimension (kpi) node, linked in
 * turn to an objective of the given class whose associated_alert_ids property is set. The
 * constructor fills the inherited pattern field through createPattern and the layout field through
 * createLayout. Both methods use the same CmdbTqls node and link numbers, so a node added to one
 * needs a matching entry in the other. Each node's link conditions put a minimum of 1 on its
 * adjacent links.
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

public class GetObjectivesWithAlertsTql extends AlertTql {

	private static final String OBJECTIVES_WITH_ALERTS_PATTERN = "objectives_with_alerts";

	/**
	 * entitiesIds goes unchanged into the entity condition; null or empty ids get no special
	 * handling here, unlike in SpecificKpisRelatedEntitiesTql.
	 */
	public GetObjectivesWithAlertsTql(CmdbObjectIds entitiesIds, String objectiveClassName) {
		createPattern(entitiesIds, objectiveClassName);
		createLayout(objectiveClassName);
	}

	private void createPattern(CmdbObjectIds entitiesIds, String objectiveClassName) {
		ElementClassCondition entityClassCon = PatternConditionFactory.createElementClassCondition("it_world", true);
		// The ids are the third argument with no property condition, so the entity node is limited
		// only by class it_world and by entitiesIds.
		ElementCondition entityCondition = PatternConditionFactory.createElementCondition(entityClassCon, null, entitiesIds);

		ElementCondition kpiCondition = PatternConditionFactory.createElementCondition("dimension", true);

		// objectives whose associated alert ids are not null
		ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory
				.createElementPropertiesCondition();
		// NOT is added before the IS_NULL property check that it negates.
		propertiesCondition.addLogicalOperator(LogicalOperator.NOT);
		propertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition(
				"associated_alert_ids", ConditionOperator.IS_NULL, null, true));
		// The same objectiveClassName also builds the objective layout in createLayout, so the
		// matched class and the returned objective attributes come from one value.
		ElementClassCondition objectiveClassCondition = PatternConditionFactory
				.createElementClassCondition(objectiveClassName, false);

		ElementCondition objectiveCondition = PatternConditionFactory.createElementCondition(
				objectiveClassCondition, propertiesCondition);

		ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);

		// first connection
		ModifiableNodeLinksCondition entityLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		// The entity has only one neighbour, so it constrains only the entity_kpi link.
		entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));

		// second connection
		ModifiableNodeLinksCondition kpiLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
		// The kpi node is in the middle of the chain, so it carries both link cardinalities,
		// joined by AND.
		kpiLinksCondition.addLogicalOperator(LogicalOperator.AND);
		kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

		// third connection
		ModifiableNodeLinksCondition objectiveLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		objectiveLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

		// These node numbers must equal the end numbers given to createPatternLink below, because
		// links refer to their nodes by number.
		PatternNode entityNode = PatternGraphFactory.createPatternNode(CmdbTqls.entityNumber, entityCondition, true,
				entityLinksCondition);
		PatternNode kpiNode = PatternGraphFactory.createPatternNode(CmdbTqls.kpiNumber, kpiCondition, true,
				kpiLinksCondition);
		PatternNode objectiveNode = PatternGraphFactory.createPatternNode(CmdbTqls.objectiveNumber, objectiveCondition,
				true, objectiveLinksCondition);

		// The link numbers here are the same ones used in the cardinalities above, tying each
		// node's link condition to a link in this graph.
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
		// The result goes into the inherited pattern field, under the fixed name and
		// PATTERN_GROUP_ALL.
		pattern = PatternDefinitionFactory.createPattern(OBJECTIVES_WITH_ALERTS_PATTERN,
				PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
	}

	/**
	 * Gives a layout to all three node numbers and both link numbers used in createPattern. The
	 * two links get the empty layout, and the objective layout is built from objectiveClassName.
	 */
	private void createLayout(String objectiveClassName) {
		layout = PatternLayoutFactory.createLayout();
		layout.setElementLayout(CmdbTqls.entityNumber, CmdbBasicLayouts.getNameLayout());
		layout.setElementLayout(CmdbTqls.kpiNumber, CmdbBasicLayouts.getKpiLayout());
		layout.setElementLayout(CmdbTqls.objectiveNumber, CmdbBasicLayouts.getFullObjectiveLayout(objectiveClassName));
		layout.setElementLayout(CmdbTqls.entity_kpiNumber, CmdbBasicLayouts.getEmptyLayout());
		layout.setElementLayout(CmdbTqls.kpi_objectiveNumber, CmdbBasicLayouts.getEmptyLayout());
	}

}
