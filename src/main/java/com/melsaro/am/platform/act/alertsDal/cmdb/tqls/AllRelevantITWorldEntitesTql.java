/*
 * Builds a CMDB query pattern that matches IT-world entities tied to alerts, together with a
 * layout naming which property set to return for each node and link. An entity matches either by
 * having an alert link and a KPI link whose KPI reaches an objective, or by having a second KPI
 * whose objective carries associated alert ids. The constructor fills the inherited pattern and
 * layout fields, pattern first, then layout. Every node and link is addressed by a CmdbTqls
 * number, so the same number must appear in the graph, in the link cardinality conditions and in
 * the layout keys. Changing one element means updating all three places.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb.tqls;

import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbBasicLayouts;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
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

/**
 * Declares no instance fields of its own; it writes the pattern and layout fields it inherits from
 * AlertTql.
 */
public class AllRelevantITWorldEntitesTql extends AlertTql {

	// the pattern name
	public static final String ALL_ALERTS_RELEVANT_IT_WORLD_ENTITIES_PATTERN = "all_alerts_relevant_it_world_entities";

	/**
	 * Creates a tql to get alerts and all the relevant topology.
	 */
	public AllRelevantITWorldEntitesTql() {
		// Only the two-branch graph from createPattern is assigned to the pattern field here.
		createPattern();
		// The layout is keyed by the same CmdbTqls element numbers that createPattern placed in
		// the graph.
		createLayout();
	}

	/**
	 * Older variant of the pattern: entity linked to an alert or to a kpi with an objective that has associated alerts.
	 */
	private void createOldPattern() {
        //constructing TQL:
        //
        // alert <----- entity ----->kpi------->objective
        //

        //-----create nodes conditions -----
        ElementCondition entityCondition = PatternConditionFactory.createElementCondition("it_world", true);
        // The class names passed here select which CIT type each node may match: it_world for
        // entities, alert for alerts and dimension for KPIs.
        ElementCondition alertCondition = PatternConditionFactory.createElementCondition("alert", true);
        ElementCondition kpiCondition = PatternConditionFactory.createElementCondition("dimension", true);
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // The NOT is added before the property condition, so the filter reads NOT
        // (associated_alert_ids IS NULL). Only objectives whose associated alert ids are set pass.
        propertiesCondition.addLogicalOperator(LogicalOperator.NOT);
        propertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("associated_alert_ids", ConditionOperator.IS_NULL, null, true));
        ElementClassCondition objectiveClassCondition = PatternConditionFactory.createElementClassCondition("objective",true);
        // Class and property filters are combined into one condition, so an objective node must
        // satisfy both.
        ElementCondition objectiveCondition = PatternConditionFactory.createElementCondition(objectiveClassCondition, propertiesCondition);
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);

        //-----create links conditions -----
        // entity must be connected to either alert or kpi
        ModifiableNodeLinksCondition entityLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // The link numbers given to the cardinalities must match the numbers of the links created
        // below. Otherwise the condition refers to a link that is not in the graph.
        entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));
        // With OR, an entity linked to an alert and to no KPI still matches, and so does an entity
        // linked only to a KPI whose objective has associated alert ids.
        entityLinksCondition.addLogicalOperator(LogicalOperator.OR);
        entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));

        // alert must have it's entity
        ModifiableNodeLinksCondition alert1LinksCondition = PatternConditionFactory.createNodeLinksCondition();
        alert1LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));

        // kpis must have both entities and objective
        ModifiableNodeLinksCondition kpiLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
        // AND means a KPI with an entity link but no objective link is dropped, and with it any
        // entity that relied on that KPI alone.
        kpiLinksCondition.addLogicalOperator(LogicalOperator.AND);
        kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

        // objective must have a kpi
        ModifiableNodeLinksCondition objectiveLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        objectiveLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

        //-----create nodes---------
        PatternNode entityNode = PatternGraphFactory.createPatternNode(CmdbTqls.entityNumber, entityCondition, true, entityLinksCondition);
        PatternNode kpiNode = PatternGraphFactory.createPatternNode(CmdbTqls.kpiNumber, kpiCondition, true, kpiLinksCondition);
        PatternNode objectiveNode = PatternGraphFactory.createPatternNode(CmdbTqls.objectiveNumber, objectiveCondition, true, objectiveLinksCondition);
        // The alert node is the only one built with false as the third argument; createPattern
        // builds its alert node the same way.
        PatternNode alert1Node = PatternGraphFactory.createPatternNode(CmdbTqls.alert1Number, alertCondition, false, alert1LinksCondition);

        //----create links---------
        // entity - alert link
        PatternLink entity_alert1 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_alert1Number, CmdbTqls.entityNumber, CmdbTqls.alert1Number, linkCondition, false);
        // kpi - entity link
        PatternLink entity_kpi = PatternGraphFactory.createPatternLink(CmdbTqls.entity_kpiNumber, CmdbTqls.entityNumber, CmdbTqls.kpiNumber, linkCondition, false);
        // kpi - objective link
        PatternLink kpi_objective = PatternGraphFactory.createPatternLink(CmdbTqls.kpi_objectiveNumber, CmdbTqls.kpiNumber, CmdbTqls.objectiveNumber, linkCondition, false);

        //-----create graph---------
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(entityNode);
        patternGraph.addNode(kpiNode);
        patternGraph.addNode(objectiveNode);
        patternGraph.addNode(alert1Node);
        patternGraph.addLink(entity_alert1);
        patternGraph.addLink(entity_kpi);
        patternGraph.addLink(kpi_objective);

        // Uses the same pattern name and group as createPattern, so both write an identical name
        // into the pattern field.
        this.pattern = PatternDefinitionFactory.createPattern(ALL_ALERTS_RELEVANT_IT_WORLD_ENTITIES_PATTERN,PatternGroupId.PATTERN_GROUP_ALL,patternGraph);
    }

	/**
	 * create the real pattern for all alerts and the relevant IT universe entities
	 */
	private void createPattern() {
        //constructing TQL:
        //
        // alert <----- entity ----->kpi------->objective
        //                 |
        //                 +-------->kpi2------>objective2
        //
        // where objective2 is an objective that has associated alerts

        //-----create nodes conditions -----
        ElementCondition entityCondition = PatternConditionFactory.createElementCondition("it_world", true);
        ElementCondition alertCondition = PatternConditionFactory.createElementCondition("alert", true);
        ElementCondition kpiCondition = PatternConditionFactory.createElementCondition("dimension", true);
        // As in the other builder, the leading NOT turns the IS_NULL test into a non-null
        // requirement on associated_alert_ids.
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        propertiesCondition.addLogicalOperator(LogicalOperator.NOT);
        propertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("associated_alert_ids", ConditionOperator.IS_NULL, null, true));
        ElementClassCondition objectiveClassCondition = PatternConditionFactory.createElementClassCondition("objective",true);
        // The alert-ids filter applies only to the second objective node. The first objective node
        // below uses the plain class condition, so any objective linked to a KPI qualifies there.
        ElementCondition objectiveWithAlertCondition = PatternConditionFactory.createElementCondition(objectiveClassCondition, propertiesCondition);
        ElementCondition objectiveRegularCondition = PatternConditionFactory.createElementCondition("objective", true);
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);

        //-----create links conditions -----
        // entity must be connected to (alert and kpi), or to kpi2
        ModifiableNodeLinksCondition entityLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // The sub-expression brackets the alert and KPI cardinalities, so the OR added later
        // applies to the pair as a whole rather than to the KPI link alone.
        entityLinksCondition.startSubExpression();
        entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));
        entityLinksCondition.addLogicalOperator(LogicalOperator.AND);
        entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
        // The bracket closes here, but the entity links condition is still open and is extended
        // further below.
        entityLinksCondition.endSubExpression();

        // alert must have it's entity
        ModifiableNodeLinksCondition alert1LinksCondition = PatternConditionFactory.createNodeLinksCondition();
        alert1LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));

        // kpis must have both entities and objective
        ModifiableNodeLinksCondition kpiLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // The second cardinality is joined with AND, so a KPI must have both an entity link and an
        // objective link.
        kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
        kpiLinksCondition.addLogicalOperator(LogicalOperator.AND);
        kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

        // objective must have a kpi
        ModifiableNodeLinksCondition objectiveLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // An objective must be reached through the KPI-to-objective link to match.
        objectiveLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));

        // add entity ---- kpi2
        entityLinksCondition.addLogicalOperator(LogicalOperator.OR);
        entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpi2Number.getNumber(), 1, -1));

        // add kpi2 ---- objective2
        ModifiableNodeLinksCondition kpi2LinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Mirrors the first KPI: kpi2 must have both its entity link and its objective2 link. An
        // entity-to-kpi2 path therefore counts only when it ends at an objective with associated
        // alert ids.
        kpi2LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpi2Number.getNumber(), 1, -1));
        kpi2LinksCondition.addLogicalOperator(LogicalOperator.AND);
        kpi2LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi2_objective2Number.getNumber(), 1, -1));

        // add objective2
        ModifiableNodeLinksCondition objective2LinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // objective2 must be reached through kpi2, so an objective with alert ids that hangs off
        // the first KPI is matched only by the plain objective node.
        objective2LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi2_objective2Number.getNumber(), 1, -1));

        //-----create nodes---------
        PatternNode entityNode = PatternGraphFactory.createPatternNode(CmdbTqls.entityNumber, entityCondition, true, entityLinksCondition);
        PatternNode kpi1Node = PatternGraphFactory.createPatternNode(CmdbTqls.kpiNumber, kpiCondition, true, kpiLinksCondition);
        PatternNode objective1Node = PatternGraphFactory.createPatternNode(CmdbTqls.objectiveNumber, objectiveRegularCondition, true, objectiveLinksCondition);
        PatternNode alert1Node = PatternGraphFactory.createPatternNode(CmdbTqls.alert1Number, alertCondition, false, alert1LinksCondition);
        // kpi2 reuses the dimension class condition of the first KPI and differs only in its links
        // condition.
        PatternNode kpi2Node = PatternGraphFactory.createPatternNode(CmdbTqls.kpi2Number, kpiCondition, true, kpi2LinksCondition);
        // The with-alert objective condition is attached here, which is what makes the second
        // branch alert-specific.
        PatternNode objective2Node = PatternGraphFactory.createPatternNode(CmdbTqls.objective2Number, objectiveWithAlertCondition, true, objective2LinksCondition);

        //----create links---------
        // entity - alert link
        PatternLink entity_alert1 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_alert1Number, CmdbTqls.entityNumber, CmdbTqls.alert1Number, linkCondition, false);
        // kpi - entity link
        PatternLink entity_kpi1 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_kpiNumber, CmdbTqls.entityNumber, CmdbTqls.kpiNumber, linkCondition, false);
        // kpi - objective link
        PatternLink kpi_objective = PatternGraphFactory.createPatternLink(CmdbTqls.kpi_objectiveNumber, CmdbTqls.kpiNumber, CmdbTqls.objectiveNumber, linkCondition, false);
        // entity - kpi2 link
        PatternLink entity_kpi2 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_kpi2Number, CmdbTqls.entityNumber, CmdbTqls.kpi2Number, linkCondition, false);
        // kpi2 - objective2 link
        PatternLink kpi2_objective2 = PatternGraphFactory.createPatternLink(CmdbTqls.kpi2_objective2Number, CmdbTqls.kpi2Number, CmdbTqls.objective2Number, linkCondition, false);

        //-----create graph---------
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        // The graph holds six nodes and five links. Every link's endpoint numbers must name nodes
        // added here.
        patternGraph.addNode(entityNode);
        patternGraph.addNode(kpi1Node);
        patternGraph.addNode(kpi2Node);
        patternGraph.addNode(objective1Node);
        patternGraph.addNode(objective2Node);
        patternGraph.addNode(alert1Node);
        // Each link added here carries a number already used in a cardinality condition above, so
        // dropping one would leave that condition unsatisfiable.
        patternGraph.addLink(entity_alert1);
        patternGraph.addLink(entity_kpi1);
        patternGraph.addLink(entity_kpi2);
        patternGraph.addLink(kpi_objective);
        patternGraph.addLink(kpi2_objective2);

        // The pattern is registered under the shared name in the all-patterns group.
        this.pattern = PatternDefinitionFactory.createPattern(ALL_ALERTS_RELEVANT_IT_WORLD_ENTITIES_PATTERN,PatternGroupId.PATTERN_GROUP_ALL,patternGraph);
    }

    /**
     * Creates the pattern layout.
     */
    protected void createLayout() {

        // A fresh layout replaces whatever the layout field held before.
        layout = PatternLayoutFactory.createLayout();

        // Entities and both objective nodes get the name layout, so their names come back with the
        // result.
        layout.setElementLayout(CmdbTqls.entityNumber, CmdbBasicLayouts.getNameLayout());
        // Both KPI nodes use the KPI layout, so results from either branch come back with the same
        // KPI properties.
        layout.setElementLayout(CmdbTqls.kpiNumber, CmdbBasicLayouts.getKpiLayout());
        layout.setElementLayout(CmdbTqls.kpi2Number, CmdbBasicLayouts.getKpiLayout());
        layout.setElementLayout(CmdbTqls.objectiveNumber, CmdbBasicLayouts.getNameLayout());
        layout.setElementLayout(CmdbTqls.objective2Number, CmdbBasicLayouts.getNameLayout());
        // The alert node and all five links get the empty layout. They still constrain which
        // entities match, while the returned properties come from the entity, KPI and objective
        // nodes.
        layout.setElementLayout(CmdbTqls.alert1Number, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.entity_alert1Number, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.entity_kpiNumber, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.entity_kpi2Number, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.kpi_objectiveNumber, CmdbBasicLayouts.getEmptyLayout());
        // Every element number added to the graph has a layout entry: six nodes and five links.
        layout.setElementLayout(CmdbTqls.kpi2_objective2Number, CmdbBasicLayouts.getEmptyLayout());
    }

}
