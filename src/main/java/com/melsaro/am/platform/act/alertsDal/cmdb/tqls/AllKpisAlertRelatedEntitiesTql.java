/*
 * Builds a CMDB query pattern around one alert. It matches it_world entities, which are either
 * linked to that alert or, when ids are supplied, drawn from those ids. It also matches the
 * dimension elements linked to those entities and the objectives of a caller-chosen class linked
 * to the dimensions. The constructor fills the inherited pattern and layout fields through
 * createPattern and createLayout. It uses CmdbTqls numbers so that layout keys match pattern
 * elements. The layout uses getNameLayout for entities and objectives, getKpiLayout for
 * dimensions, and the empty layout for the alert and every link.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb.tqls;

import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbBasicLayouts;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

public class AllKpisAlertRelatedEntitiesTql extends AlertTql
{

	private final static String ALL_KPIS_ALERT_RELATED_ENTITIES_PATTERN = "all_kpis_related_entities";
	
	public AllKpisAlertRelatedEntitiesTql(CmdbObjectID alertId, CmdbObjectIds entitiesIds, String objectiveClassName)
	{
		createPattern(alertId, entitiesIds, objectiveClassName);
		createLayout();
	}
	
	private void createPattern(CmdbObjectID alertId, CmdbObjectIds entitiesIds, String objectiveClassName)
	{
		// Without explicit entities, only entities linked to the alert are matched
		int lowLinkCardinality = 0;
		// Null and empty sets are handled alike: both pass null as the id restriction and raise
		// the entity_alert1 lower bound from 0 to 1. For example, with no ids the entity
		// cardinality becomes (1, -1); with two ids it stays (0, -1), so those two entities need
		// no link to the alert.
		if (entitiesIds == null || entitiesIds.isEmpty()) {				
			entitiesIds = null;
			lowLinkCardinality = 1;
		} 
		
	    ElementClassCondition entityClassCon = PatternConditionFactory.createElementClassCondition("it_world", true);
        ElementCondition entityCondition = PatternConditionFactory.createElementCondition(entityClassCon, null, entitiesIds);
        
        // The alert node is pinned to the single alertId by wrapping it in a newly created id set.
        CmdbObjectIds alertIds = CmdbObjectIdsFactory.create();
        alertIds.add(alertId);
        ElementClassCondition alertClassCon = PatternConditionFactory.createElementClassCondition("alert", true);
        ElementCondition alertCondition = PatternConditionFactory.createElementCondition(alertClassCon, null, alertIds);
        
	    ElementCondition kpiCondition = PatternConditionFactory.createElementCondition("dimension", true);
        // The objective class comes from the caller and, unlike the fixed class names here, is
        // built with false as its flag.
        ElementCondition objectiveCondition = PatternConditionFactory.createElementCondition(objectiveClassName, false);

	    ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);

	    // Entities combine the computed entity_alert1 lower bound with AND entity_kpi lower bound
	    // 0, so an entity that satisfies the alert bound has no bound of its own on dimensions.
	    ModifiableNodeLinksCondition entityLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), lowLinkCardinality, -1));
		entityLinksCondition.addLogicalOperator(LogicalOperator.AND);
		entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 0, -1));

		// A dimension must link to both an entity and an objective, with lower bound 1 on each.
		ModifiableNodeLinksCondition kpiLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
        kpiLinksCondition.addLogicalOperator(LogicalOperator.AND);
		kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

		ModifiableNodeLinksCondition objectiveLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		objectiveLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));
		
		// The alert itself needs an entity link with lower bound 1, whatever lowLinkCardinality
		// was set to.
		ModifiableNodeLinksCondition alert1LinksCondition = PatternConditionFactory.createNodeLinksCondition();
		alert1LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));
		
		// Compared with the alerts-on-entities pattern, the node flags are reversed: the alert
		// node gets false and the other three get true. All three links below are also created
		// with true.
		PatternNode entityNode = PatternGraphFactory.createPatternNode(CmdbTqls.entityNumber, entityCondition, true, entityLinksCondition);
        PatternNode alert1Node = PatternGraphFactory.createPatternNode(CmdbTqls.alert1Number, alertCondition, false, alert1LinksCondition);
		PatternNode kpiNode = PatternGraphFactory.createPatternNode(CmdbTqls.kpiNumber, kpiCondition, true, kpiLinksCondition);
		PatternNode objectiveNode = PatternGraphFactory.createPatternNode(CmdbTqls.objectiveNumber, objectiveCondition, true, objectiveLinksCondition);

		PatternLink entity_alert1 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_alert1Number, CmdbTqls.entityNumber, CmdbTqls.alert1Number, linkCondition, true);
		PatternLink entity_kpi = PatternGraphFactory.createPatternLink(CmdbTqls.entity_kpiNumber, CmdbTqls.entityNumber, CmdbTqls.kpiNumber, linkCondition, true);
		PatternLink kpi_objective = PatternGraphFactory.createPatternLink(CmdbTqls.kpi_objectiveNumber, CmdbTqls.kpiNumber, CmdbTqls.objectiveNumber, linkCondition, true);
		
		// Four nodes and three links form the shapes entity to alert1 and entity to kpi to
		// objective; this pattern has no alert_condition node.
		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		patternGraph.addNode(entityNode);
		patternGraph.addNode(alert1Node);
		patternGraph.addNode(kpiNode);
		patternGraph.addNode(objectiveNode);
		patternGraph.addLink(entity_alert1);
		patternGraph.addLink(entity_kpi);
		patternGraph.addLink(kpi_objective);
		// The pattern is registered under PATTERN_GROUP_ALL with the name held in
		// ALL_KPIS_ALERT_RELATED_ENTITIES_PATTERN.
		pattern = PatternDefinitionFactory.createPattern(ALL_KPIS_ALERT_RELATED_ENTITIES_PATTERN, PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
	}

	/**
	 * Each of the seven pattern elements gets an entry under the same CmdbTqls number used when
	 * the pattern was built.
	 */
	private void createLayout()
	{
	    layout = PatternLayoutFactory.createLayout();
	    layout.setElementLayout(CmdbTqls.entityNumber, CmdbBasicLayouts.getNameLayout());
        layout.setElementLayout(CmdbTqls.alert1Number, CmdbBasicLayouts.getEmptyLayout());
	    layout.setElementLayout(CmdbTqls.kpiNumber, CmdbBasicLayouts.getKpiLayout());
	    layout.setElementLayout(CmdbTqls.objectiveNumber, CmdbBasicLayouts.getNameLayout());
	    
	    layout.setElementLayout(CmdbTqls.entity_alert1Number, CmdbBasicLayouts.getEmptyLayout());
	    layout.setElementLayout(CmdbTqls.entity_kpiNumber, CmdbBasicLayouts.getEmptyLayout());
	    layout.setElementLayout(CmdbTqls.kpi_objectiveNumber, CmdbBasicLayouts.getEmptyLayout());
	}
}
