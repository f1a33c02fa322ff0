/*
 * Builds a CMDB query pattern that starts from the given it_world entities and matches two
 * branches. One branch holds alerts of the caller's class with their alert_condition elements. The
 * other holds dimension elements with linked objective elements whose associated_alert_ids is not
 * null. The constructor fills the inherited pattern and layout fields through createPattern and
 * createLayout. Node and link numbers come from CmdbTqls constants, so the layout keys line up
 * with the pattern elements. Only the objective node gets a non-empty layout.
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

public class AlertsOnEntitiesTql extends AlertTql
{
	private final static String ALERTS_ON_ENTITIES_PATTERN = "alerts_on_entities";
	
	/**
	 * Both inherited fields are assigned here, before either getter can be called on the new
	 * instance.
	 */
	public AlertsOnEntitiesTql(String alertClassName, CmdbObjectIds entitiesIds)
	{
		createPattern(alertClassName, entitiesIds);
		createLayout();
	}
	
	private void createPattern(String alertClassName, CmdbObjectIds entitiesIds)
	{
	    // The entity node accepts it_world elements restricted to entitiesIds; the null is the
	    // properties-condition slot that the objective condition below fills.
	    ElementClassCondition entityClassCon = PatternConditionFactory.createElementClassCondition("it_world", true);
        ElementCondition entityCondition = PatternConditionFactory.createElementCondition(entityClassCon, null, entitiesIds);
	    ElementCondition kpiCondition = PatternConditionFactory.createElementCondition("dimension", true);

		// Objectives qualify only when associated_alert_ids is not null: the NOT operator is added
		// first so that it precedes the IS_NULL test it negates.
		ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		propertiesCondition.addLogicalOperator(LogicalOperator.NOT);
		propertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("associated_alert_ids", ConditionOperator.IS_NULL, null, true));

		ElementClassCondition objectiveClassCondition = PatternConditionFactory.createElementClassCondition("objective", true);
        ElementCondition objectiveCondition = PatternConditionFactory.createElementCondition(objectiveClassCondition, propertiesCondition);

        // The alert class is the caller's, and it is the only class condition here built with
        // false as its flag.
        ElementClassCondition alertClassCon = PatternConditionFactory.createElementClassCondition(alertClassName, false);
        ElementCondition alertCondition = PatternConditionFactory.createElementCondition(alertClassCon, null, null);

        ElementCondition conditionCondition = PatternConditionFactory.createElementCondition("alert_condition", true);
	    // One shared link condition is used for all four pattern links.
	    ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);

	    // The entity's link condition is finished further down. The OR and the entity_kpi
	    // cardinality are appended later, giving entity_alert1 lower bound 1 OR entity_kpi lower
	    // bound 1, so an entity can match through either branch.
	    ModifiableNodeLinksCondition entityLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));

		// An alert needs both an entity link and an alert_condition link, each with lower bound 1,
		// joined by AND.
		ModifiableNodeLinksCondition alert1LinksCondition = PatternConditionFactory.createNodeLinksCondition();
		alert1LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));
        alert1LinksCondition.addLogicalOperator(LogicalOperator.AND);
		alert1LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.alert_conditionNumber.getNumber(), 1, -1));
		
		ModifiableNodeLinksCondition conditionLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		conditionLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.alert_conditionNumber.getNumber(), 1, -1));		
		
		entityLinksCondition.addLogicalOperator(LogicalOperator.OR);
		entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));

		// A dimension needs both an entity link and an objective link, so a dimension without a
		// qualifying objective cannot match.
		ModifiableNodeLinksCondition kpiLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
        kpiLinksCondition.addLogicalOperator(LogicalOperator.AND);
		kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

		ModifiableNodeLinksCondition objectiveLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		objectiveLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

		// The entity node is created with false as its flag, while the other four nodes get true.
		PatternNode entityNode = PatternGraphFactory.createPatternNode(CmdbTqls.entityNumber, entityCondition, false, entityLinksCondition);

        PatternNode alert1Node = PatternGraphFactory.createPatternNode(CmdbTqls.alert1Number, alertCondition, true, alert1LinksCondition);

        PatternNode conditionNode = PatternGraphFactory.createPatternNode(CmdbTqls.conditionNumber, conditionCondition, true, conditionLinksCondition);
		PatternNode kpiNode = PatternGraphFactory.createPatternNode(CmdbTqls.kpiNumber, kpiCondition, true, kpiLinksCondition);
		PatternNode objectiveNode = PatternGraphFactory.createPatternNode(CmdbTqls.objectiveNumber, objectiveCondition, true, objectiveLinksCondition);

		// Links run entity to alert1 to condition, and entity to kpi to objective. Their numbers
		// are the same ones the cardinality conditions above refer to, so changing one side means
		// changing the other.
		PatternLink entity_alert1 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_alert1Number, CmdbTqls.entityNumber, CmdbTqls.alert1Number, linkCondition, false);
        PatternLink alert_condition = PatternGraphFactory.createPatternLink(CmdbTqls.alert_conditionNumber, CmdbTqls.alert1Number, CmdbTqls.conditionNumber, linkCondition, false);
		PatternLink entity_kpi = PatternGraphFactory.createPatternLink(CmdbTqls.entity_kpiNumber, CmdbTqls.entityNumber, CmdbTqls.kpiNumber, linkCondition, false);
		PatternLink kpi_objective = PatternGraphFactory.createPatternLink(CmdbTqls.kpi_objectiveNumber, CmdbTqls.kpiNumber, CmdbTqls.objectiveNumber, linkCondition, false);
		
		// All five nodes and four links are added, and the pattern is registered under
		// PATTERN_GROUP_ALL with the name in ALERTS_ON_ENTITIES_PATTERN.
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		patternGraph.addNode(entityNode);
		patternGraph.addNode(alert1Node);
		patternGraph.addNode(conditionNode);
		patternGraph.addNode(kpiNode);
		patternGraph.addNode(objectiveNode);
		patternGraph.addLink(entity_alert1);
		patternGraph.addLink(alert_condition);
		patternGraph.addLink(entity_kpi);
		patternGraph.addLink(kpi_objective);
		pattern = PatternDefinitionFactory.createPattern(ALERTS_ON_ENTITIES_PATTERN, PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
	}

	/**
	 * Assigns a layout to each of the nine pattern elements, keyed by the same CmdbTqls numbers.
	 * Only the objective node receives getAlertOnObjectiveLayout; every other element gets the
	 * empty layout.
	 */
	private void createLayout()
	{
	    layout = PatternLayoutFactory.createLayout();
	    layout.setElementLayout(CmdbTqls.entityNumber, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.alert1Number, CmdbBasicLayouts.getEmptyLayout());
	   
        layout.setElementLayout(CmdbTqls.conditionNumber, CmdbBasicLayouts.getEmptyLayout());
	    layout.setElementLayout(CmdbTqls.kpiNumber, CmdbBasicLayouts.getEmptyLayout());
	    layout.setElementLayout(CmdbTqls.objectiveNumber, CmdbBasicLayouts.getAlertOnObjectiveLayout());

	    layout.setElementLayout(CmdbTqls.entity_alert1Number, CmdbBasicLayouts.getEmptyLayout());
	    layout.setElementLayout(CmdbTqls.alert_conditionNumber, CmdbBasicLayouts.getEmptyLayout());
	    layout.setElementLayout(CmdbTqls.entity_kpiNumber, CmdbBasicLayouts.getEmptyLayout());
	    layout.setElementLayout(CmdbTqls.kpi_objectiveNumber, CmdbBasicLayouts.getEmptyLayout());
	}
}
