/*
 * Builds and runs CMDB topology queries (TQL patterns paired with layouts) that fetch alerts, IT
 * worlds, KPIs, objectives and notification templates. The constructor first creates a
 * BasicLayouts holder. It then builds two fixed patterns and three pattern layouts from that
 * holder and caches them in fields for the lifetime of the singleton. The public query methods
 * hand a pattern, a layout and the caller's CmdbContext to CmdbAccess and return either a
 * TqlResultMap or a CmdbGraph. Most of them build a fresh AlertTql subclass on each call and take
 * their pattern and layout from it instead of from the cached fields.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb.impl;

import com.melsaro.am.platform.act.alertsDal.AlertContextType;
import com.melsaro.am.platform.act.alertsDal.AlertsDalLogFactory;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbAccess;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.AlertTql;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.AlertsOnEntitiesTql;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.AllAlertsAndITWorldsTql;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.AllKpisAlertRelatedEntitiesTql;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.AllRelevantITWorldEntitesTql;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.GetBasicAlertsTql;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.GetFullObjectivesTql;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.GetObjectivesWithAlertsTql;
import com.melsaro.am.platform.act.alertsDal.cmdb.tqls.SpecificKpisRelatedEntitiesTql;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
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
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

/**
 * This class contains CMDB tqls definitions used by the alerts.
 */
public class CmdbTqlsImpl implements CmdbTqls {

	/**
	 * Names given to the patterns built in this class; each is passed to createPattern together
	 * with PATTERN_GROUP_ALL.
	 */
	private static final String IT_WORLD_ALERTS_PATTERN = "it_world_alerts";
	private static final String NOTIFICATION_TEMPLATES_PATTERN = "notification_templates";
	private static final String IT_WORLDS_OF_ALERT_PATTERN = "it_worlds_of_alert";
	private static final String ALERTS_ON_ENTITIES_PATTERN = "alerts_on_entities";

    /**
     * Static and created lazily by the first constructor run, so every later instance reuses the
     * same logger.
     */
    private static Log log = null;
    private static volatile CmdbTqlsImpl instance = null;

    /**
     * Must exist before any create*Layout method runs, because those methods read their element
     * layouts from it.
     */
    private BasicLayouts layouts = null;
    /**
     * Built once in the constructor and reused by every getAlertsITWorldsGraph call instead of
     * being rebuilt per query.
     */
    private ModifiablePattern itWorldObjectPattern;
	/**
	 * Same element slots as itWorldAlertsPatternLayout, but both alert elements get the empty
	 * layout here rather than the basic alert layout.
	 */
	private PatternLayout itWorldObjectPatternLayout;
	/**
	 * Paired with itWorldObjectPattern in getAlertsITWorldsGraph, so that query returns the alert
	 * properties listed in the basic alert layout.
	 */
	private PatternLayout itWorldAlertsPatternLayout;
    /**
     * Pattern and layout for the notification template query, both built once in the constructor.
     */
    private ModifiablePattern notificationTemplatesPattern;
    private PatternLayout notificationTemplatesPatternLayout;

    /**
     * Lazy singleton with double-checked locking; the field is volatile, so the built instance is
     * safely published to threads that skip the synchronized block.
     */
    public static CmdbTqlsImpl getInstance() {
    	
        // The first check runs without the lock, so callers pay for synchronization only until an
        // instance exists.
        if (instance == null) {
            synchronized (CmdbTqlsImpl.class) {
                // Checked again inside the lock because another thread may have built the instance
                // while this one was waiting.
                if (instance == null) {
                    try {
                        instance = new CmdbTqlsImpl();
                    } catch (CmdbException e) {
                        log.error(MessageRepository.getMessage("120796"), e);
                        // On failure the field stays null, so this call returns null and the next
                        // call tries construction again.
                        instance = null;
                    }
                }
            }
        }

        return instance;
    }

    protected CmdbTqlsImpl() {

        // The logger is static and set only once; later instances skip this step.
        if (log == null){
        	log = AlertsDalLogFactory.getLog(CmdbTqlsImpl.class);
        }
        // The layouts holder is created first because the three layout-building calls below read
        // from it; the two pattern builders do not use it.
        layouts = new BasicLayouts();
        createITWorldObjectsPattern();
        createITWorldObjectsPatternLayout();
        createNotificationTemplatesPattern();
        createNotificationTemplatesPatternLayout();
        createITWorldAlertsPatternLayout();
        
    }

    private ModifiablePattern getItWorldObjectPattern() {
		return itWorldObjectPattern;
	}

	private void setItWorldObjectPattern(ModifiablePattern itWorldObjectPattern) {
		this.itWorldObjectPattern = itWorldObjectPattern;
	}

	private PatternLayout getItWorldObjectPatternLayout() {
		return itWorldObjectPatternLayout;
	}

	private void setItWorldObjectPatternLayout(PatternLayout itWorldObjectPatternLayout) {
		this.itWorldObjectPatternLayout = itWorldObjectPatternLayout;
	}

	private ModifiablePattern getNotificationTemplatesPattern() {
		return notificationTemplatesPattern;
	}

	private void setNotificationTemplatesPattern(ModifiablePattern notificationTemplatesPattern) {
		this.notificationTemplatesPattern = notificationTemplatesPattern;
	}

	private PatternLayout getNotificationTemplatesPatternLayout() {
		return notificationTemplatesPatternLayout;
	}

	private void setNotificationTemplatesPatternLayout(PatternLayout notificationTemplatesPatternLayout) {
		this.notificationTemplatesPatternLayout = notificationTemplatesPatternLayout;
	}

	public PatternLayout getItWorldAlertsPatternLayout() {
		return itWorldAlertsPatternLayout;
	}
	
	/**
	 * Stores a pattern whose it_world root needs at least one alert link or at least one KPI link;
	 * a KPI needs both its links, and an objective needs its KPI link.
	 */
	private void createITWorldObjectsPattern() {

        // (it_world)-[entity_alert1]->(alert)
        // (it_world)-[entity_kpi]->(dimension)-[kpi_objective]->(objective whose associated_alert_ids is not null)
		
		/**** build elements ****/

        // Condition for the it_world entity node
        ElementCondition entityCondition = PatternConditionFactory.createElementCondition("it_world", true);
        
        // Condition for the alert node
        ElementCondition alertCondition = PatternConditionFactory.createElementCondition("alert", true);
        
        // Condition for the dimension - KPI node
        ElementCondition kpiCondition = PatternConditionFactory.createElementCondition("dimension", true);
        
        // Condition for the objective node - associated_alert_ids is not null
        ModifiableElementPropertiesCondition propertiesCondition =
            PatternConditionFactory.createElementPropertiesCondition();
        // The NOT operator is added before the IS_NULL property condition, so the objective
        // matches only when associated_alert_ids has a value.
        propertiesCondition.addLogicalOperator(LogicalOperator.NOT);
        propertiesCondition.addPropertyCondition(
            PatternConditionFactory.createPropertyCondition("associated_alert_ids", ConditionOperator.IS_NULL, null, true));
        
        // Condition over the class name
        ElementClassCondition objectiveClassCondition =
            PatternConditionFactory.createElementClassCondition("objective", true);
        
        // Merge the class name and properties into a single element condition
        ElementCondition objectiveCondition =
            PatternConditionFactory.createElementCondition(objectiveClassCondition, propertiesCondition);
        
        // Condition for the links between the nodes
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);
        
        /**** Link Cardinalities ****/
        
        // The entity must have at least one link to an alert OR to a kpi
        ModifiableNodeLinksCondition entityLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // entity -> alert link
        entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));
        
        // Or
        entityLinksCondition.addLogicalOperator(LogicalOperator.OR);
        
        // entity -> kpi link
        entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
        
        
        // The alert must have a link from an entity
        ModifiableNodeLinksCondition alert1LinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // The alert side requires at least one entity-to-alert link, so alerts not attached to an
        // it_world are excluded.
        alert1LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));
        
        // kpi has two links - entity -> kpi and kpi -> objective.
        // Thus, create node links condition for this - entity -> kpi and kpi -> objective
        ModifiableNodeLinksCondition kpiLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_kpiNumber.getNumber(), 1, -1));
        // AND makes a dimension match only when it has both an incoming link from the it_world and
        // an outgoing link to a qualifying objective; a dimension with only one of them is
        // dropped.
        kpiLinksCondition.addLogicalOperator(LogicalOperator.AND);
        kpiLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));
        
        // The objective must have a link from a kpi
        ModifiableNodeLinksCondition objectiveLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Ties the objective back to a dimension, so the objective filter above applies only along
        // it_world to dimension to objective paths.
        objectiveLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.kpi_objectiveNumber.getNumber(), 1, -1));
        
        
        /**** build query now ****/

        // Nodes
        PatternNode entityNode = PatternGraphFactory.createPatternNode(CmdbTqls.entityNumber, entityCondition, true, entityLinksCondition); 
        PatternNode kpiNode = PatternGraphFactory.createPatternNode(CmdbTqls.kpiNumber, kpiCondition, true, kpiLinksCondition);
        PatternNode objectiveNode = PatternGraphFactory.createPatternNode(CmdbTqls.objectiveNumber, objectiveCondition, true, objectiveLinksCondition);
        // The alert node is the only node in this pattern created with false for the boolean
        // argument, while the three other nodes pass true.
        PatternNode alert1Node = PatternGraphFactory.createPatternNode(CmdbTqls.alert1Number, alertCondition, false, alert1LinksCondition);

        // Links
        PatternLink entity_alert1 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_alert1Number, CmdbTqls.entityNumber, CmdbTqls.alert1Number, linkCondition, false);
        PatternLink entity_kpi = PatternGraphFactory.createPatternLink(CmdbTqls.entity_kpiNumber, CmdbTqls.entityNumber, CmdbTqls.kpiNumber, linkCondition, false);
        PatternLink kpi_objective = PatternGraphFactory.createPatternLink(CmdbTqls.kpi_objectiveNumber, CmdbTqls.kpiNumber, CmdbTqls.objectiveNumber, linkCondition, false);

        // Each node and link below is keyed by its CmdbTqls number, and the link cardinalities
        // above refer to the same numbers, so the two must stay in step.
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

        patternGraph.addNode(entityNode);
        patternGraph.addNode(kpiNode);
        patternGraph.addNode(objectiveNode);
        patternGraph.addNode(alert1Node);

        patternGraph.addLink(entity_alert1);
        patternGraph.addLink(entity_kpi);
        patternGraph.addLink(kpi_objective);

        // The graph has no alert2 node and no objective-to-alert2 link, although both layouts
        // built from it set entries for those numbers.
        this.setItWorldObjectPattern(PatternDefinitionFactory.createPattern(IT_WORLD_ALERTS_PATTERN, PatternGroupId.PATTERN_GROUP_ALL, patternGraph));        
	}
	
	private void createITWorldObjectsPatternLayout() {

		// Entity and objective return their data_name, the dimension returns its type, and alerts
		// and links return nothing extra.
		PatternLayout patternLayout = PatternLayoutFactory.createLayout();

		patternLayout.setElementLayout(CmdbTqls.entityNumber, layouts.getNameLayout());
		patternLayout.setElementLayout(CmdbTqls.kpiNumber, layouts.getKpiLayout());
		patternLayout.setElementLayout(CmdbTqls.objectiveNumber, layouts.getNameLayout());
		patternLayout.setElementLayout(CmdbTqls.alert1Number, layouts.getEmptyLayout());
		// The alert2 and objective_alert2 entries have no matching element in the pattern built by
		// createITWorldObjectsPattern.
		patternLayout.setElementLayout(CmdbTqls.alert2Number, layouts.getEmptyLayout());
		patternLayout.setElementLayout(CmdbTqls.entity_alert1Number, layouts.getEmptyLayout());
		patternLayout.setElementLayout(CmdbTqls.entity_kpiNumber, layouts.getEmptyLayout());
		patternLayout.setElementLayout(CmdbTqls.kpi_objectiveNumber, layouts.getEmptyLayout());
		patternLayout.setElementLayout(CmdbTqls.objective_alert2Number, layouts.getEmptyLayout());
		
      	this.setItWorldObjectPatternLayout(patternLayout);

	}
    
    /**
     * find all CI objects that has relevant dimensions for showing alerts
     */
    public TqlResultMap getRelevantITWorldObjects(CmdbContext context, CmdbAccess cmdbAccess) {
    	
    	// A new AllRelevantITWorldEntitesTql is built on every call; the cached
    	// itWorldObjectPattern is not used here.
    	AlertTql tql = new AllRelevantITWorldEntitesTql();
        
        // The result comes back as a flat TqlResultMap, not a graph.
        return cmdbAccess.getAdHocTqlResultMap( tql.getPattern(), tql.getLayout(), context);

    }

	private void createITWorldAlertsPatternLayout() {

		// Same element slots as the object layout; only the two alert entries differ.
		PatternLayout patternLayout = PatternLayoutFactory.createLayout();

		patternLayout.setElementLayout(CmdbTqls.entityNumber, layouts.getNameLayout());
		patternLayout.setElementLayout(CmdbTqls.kpiNumber, layouts.getKpiLayout());
		patternLayout.setElementLayout(CmdbTqls.objectiveNumber, layouts.getNameLayout());
		// Both alert slots use the basic alert layout, so matched alerts carry data_name, enabled
		// and recipients.
		patternLayout.setElementLayout(CmdbTqls.alert1Number, layouts.getBasicAlertLayout());
		patternLayout.setElementLayout(CmdbTqls.alert2Number, layouts.getBasicAlertLayout());
		patternLayout.setElementLayout(CmdbTqls.entity_alert1Number, layouts.getEmptyLayout());
		patternLayout.setElementLayout(CmdbTqls.entity_kpiNumber, layouts.getEmptyLayout());
		patternLayout.setElementLayout(CmdbTqls.kpi_objectiveNumber, layouts.getEmptyLayout());
		patternLayout.setElementLayout(CmdbTqls.objective_alert2Number, layouts.getEmptyLayout());
		
		this.itWorldAlertsPatternLayout = patternLayout;

	}
	
    /**
     *
     * Get the full graph of it worlds along with all relevant alerts data 
     */
    public CmdbGraph getAlertsITWorldsGraph(CmdbContext context, CmdbAccess cmdbAccess) {
    	
        // Combines the cached object pattern with the alerts layout and returns the matches as a
        // CmdbGraph rather than a TqlResultMap.
        return  cmdbAccess.getAdHocTqlResultGraph(getItWorldObjectPattern(), getItWorldAlertsPatternLayout(), context);

    }

	/**
	 * A single notification_template node with no links, so the query matches notification
	 * templates without regard to their links.
	 */
	private void createNotificationTemplatesPattern() {

        ElementCondition notificationTemplateCondition =
        		PatternConditionFactory.createElementCondition("notification_template", true);
        // The node gets a freshly created links condition to which no link cardinality is added.
        PatternNode notificationTemplateNode =
        		PatternGraphFactory.createPatternNode(CmdbTqls.notificationTemplateNumber, notificationTemplateCondition, true, PatternConditionFactory.createNodeLinksCondition());

        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(notificationTemplateNode);

        this.setNotificationTemplatesPattern(PatternDefinitionFactory.createPattern(NOTIFICATION_TEMPLATES_PATTERN, PatternGroupId.PATTERN_GROUP_ALL, patternGraph));
		
	}
	
	private void createNotificationTemplatesPatternLayout() {

		PatternLayout patternLayout = PatternLayoutFactory.createLayout();

		// Only data_name is requested for each matched notification template.
		patternLayout.setElementLayout(CmdbTqls.notificationTemplateNumber, layouts.getNameLayout());

		this.setNotificationTemplatesPatternLayout(patternLayout);

	}
	
	/**
	 * 
	 * Get all Notification templates objects from the CMDB 
	 */
	public TqlResultMap getNotificationTemplateObjects(CmdbContext context, CmdbAccess cmdbAccess) {
		
		// Both the pattern and the layout were cached at construction, so this call builds
		// nothing.
		return cmdbAccess.getAdHocTqlResultMap(getNotificationTemplatesPattern(), getNotificationTemplatesPatternLayout(), context);
	}
    
	/**
	 * Builds a two-node pattern linking it_world entities to one given alert through alert_of
	 * links. It is built per call because it depends on the IDs passed in.
	 */
	private ModifiablePattern getRelatedITWorldsOfAlertPattern(CmdbObjectID alertId, CmdbObjectIds entitiesIds) {
    	
    	/** build elements **/
    	int lowLinkCardinality = 0;
        // With no entity IDs, the ID filter is dropped and the entity must have at least one link
        // to the alert. For example, an empty entitiesIds gives null IDs and a minimum of 1. Two
        // IDs keep the two-ID filter with a minimum of 0.
        if ((entitiesIds == null) || entitiesIds.isEmpty()){
        	entitiesIds = null;
        	lowLinkCardinality = 1;
        }

        // Condition for the it_world entity node
        ElementClassCondition entityClassCon = PatternConditionFactory.createElementClassCondition("it_world", true);
        // entitiesIds, possibly set to null by the step above, is passed as the ID restriction for
        // the it_world node.
        ElementCondition entityCondition = PatternConditionFactory.createElementCondition(entityClassCon, null, entitiesIds);
        
        // Condition for the alert node
        CmdbObjectIds alertIds = CmdbObjectIdsFactory.create();
        // The alert node is restricted to a set holding exactly the one alertId.
        alertIds.add(alertId);
        ElementClassCondition alertClassCon = PatternConditionFactory.createElementClassCondition("alert", true);
        ElementCondition alertCondition = PatternConditionFactory.createElementCondition(alertClassCon, null, alertIds);
        
        // Condition for the link between the alert node and the entity node
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition("alert_of", true);
        
        /**** Link Cardinalities ****/
        ModifiableNodeLinksCondition entityLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        entityLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
        		CmdbTqls.entity_alert1Number.getNumber(), lowLinkCardinality, -1));
        
        ModifiableNodeLinksCondition alert1LinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // The alert side always needs at least one link, whatever the entity-side minimum is.
        alert1LinksCondition
				.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.entity_alert1Number.getNumber(), 1, -1));
        
        
        /**** build query now ****/
        // Nodes
        PatternNode entityNode = PatternGraphFactory.createPatternNode(CmdbTqls.entityNumber, entityCondition, true, entityLinksCondition);
        PatternNode alert1Node = PatternGraphFactory.createPatternNode(CmdbTqls.alert1Number, alertCondition, false, alert1LinksCondition);
        
        // Links
        PatternLink entity_alert1 = PatternGraphFactory.createPatternLink(CmdbTqls.entity_alert1Number, CmdbTqls.entityNumber,
        		CmdbTqls.alert1Number, linkCondition, true);
        
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(entityNode);
        patternGraph.addNode(alert1Node);
        patternGraph.addLink(entity_alert1);

        // Returns a new pattern each time instead of storing it in a field.
        return PatternDefinitionFactory.createPattern(IT_WORLDS_OF_ALERT_PATTERN, PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
	}
	
	/**
	 * Built fresh on each call; only the entity's data_name is requested, and the alert and link
	 * return nothing extra.
	 */
	private PatternLayout getRelatedITWorldsOfAlertPatternLayout() {
		PatternLayout itWorldsObjectOfAlertPatternLayout = PatternLayoutFactory.createLayout();

		itWorldsObjectOfAlertPatternLayout.setElementLayout(CmdbTqls.entityNumber, layouts.getNameLayout());
		itWorldsObjectOfAlertPatternLayout.setElementLayout(CmdbTqls.alert1Number, layouts.getEmptyLayout());
		itWorldsObjectOfAlertPatternLayout.setElementLayout(CmdbTqls.entity_alert1Number, layouts.getEmptyLayout());
		
		return itWorldsObjectOfAlertPatternLayout;
	}
	
	/**
	 * 
	 * Get all related alerts' relevant entities and KPIs according to the specific alert and  context objectives
	 */
	public CmdbGraph getAllKpisAlertRelatedEntities(
			CmdbObjectID alertID, 
			AlertContextType context, 
			CmdbObjectIds entitiesIds, 
			CmdbContext cmdbContext, 
			CmdbAccess cmdbAccess) {

		//Creates the TQL
		AlertTql tql = new AllKpisAlertRelatedEntitiesTql(alertID, entitiesIds, context.getObjectiveType());

		//Sends the TQL to the CMDB in order to run the query
		return cmdbAccess.getAdHocTqlResultGraph(tql.getPattern(), tql.getLayout(), cmdbContext);
		
	}
	
	/**
	 * 
	 * Get all objectives relevant entities and KPIs according to the specific context objective
	 */
	public CmdbGraph getSpecificKpisAlertRelatedEntities(
			CmdbObjectIds entitiesIds, 
			AlertContextType context, 
			CmdbContext cmdbContext, 
			CmdbAccess cmdbAccess) {
		
		//Creates the TQL
		AlertTql tql = new SpecificKpisRelatedEntitiesTql(entitiesIds, context.getObjectiveType());
		
		//Sends the TQL to the CMDB in order to run the query
		return cmdbAccess.getAdHocTqlResultGraph(tql.getPattern(), tql.getLayout(), cmdbContext);
	}
	
	/**
	 * 
	 * Get all objectives alerts on the objectives relevant entities
	 */
	public TqlResultMap getAlertsOnEntities(
			CmdbObjectIds entitiesIds,
			AlertContextType context,
			CmdbContext cmdbContext,
			CmdbAccess cmdbAccess) {
		
		//Creates the TQL
		AlertTql tql = new AlertsOnEntitiesTql(context.getClassName(), entitiesIds);

		//Sends the TQL to the CMDB in order to run the query
		return cmdbAccess.getAdHocTqlResultMap(tql.getPattern(), tql.getLayout(), cmdbContext);
	}
	
	/**
	 * 
	 * Get full "objectives" according to ids and context objective type
	 */
	public TqlResultMap getFullObjectives(
			CmdbObjectIds ids,
			AlertContextType context,
			CmdbContext cmdbContext,
			CmdbAccess cmdbAccess) {
		
		// Passes the context's objective type, while getAlertsOnEntities and getBasicAlerts pass
		// its class name instead.
		AlertTql tql = new GetFullObjectivesTql(ids, context.getObjectiveType());
		// Returns a flat map of the objectives rather than a graph.
		return cmdbAccess.getAdHocTqlResultMap(tql.getPattern(), tql.getLayout(), cmdbContext);
	}
	
	/**
	 * 
	 * Get the objectives with their alerts according to ids and context objective type
	 */
	public CmdbGraph getAllObjectivesWithAlerts(CmdbObjectIds ids, AlertContextType context, CmdbContext cmdbContext, CmdbAccess cmdbAccess) {
		
		//Creates the TQL
		AlertTql tql = new GetObjectivesWithAlertsTql(ids, context.getObjectiveType());
		
		//Sends the TQL to the CMDB in order to run the query
		return cmdbAccess.getAdHocTqlResultGraph(tql.getPattern(), tql.getLayout(), cmdbContext);
	}
	
	/**
	 * 
	 * Get all alerts and the IT worlds attached to them
	 */
	public CmdbGraph getAllAlertsAndITWorlds(CmdbContext cmdbContext, CmdbAccess cmdbAccess) {
		
		//Creates the TQL
		AlertTql tql = new AllAlertsAndITWorldsTql();
		
		//Sends the TQL to the CMDB in order to run the query
		return cmdbAccess.getAdHocTqlResultGraph(tql.getPattern(), tql.getLayout(), cmdbContext);
	}

	/**
	 * Get alerts by alert ID and target context class name
	 */
	public CmdbGraph getBasicAlerts(CmdbObjectIds alertIds, AlertContextType context, CmdbContext cmdbContext, CmdbAccess cmdbAccess) {
		// Delegates to the overload with a null name pattern, so no name filter is passed on.
		return getBasicAlerts(alertIds, null, context, cmdbContext, cmdbAccess);
	}
	
	/**
	 * Forwards nameRegEx, which may be null from the shorter overload, to GetBasicAlertsTql
	 * together with the context class name and the alert IDs.
	 */
	public CmdbGraph getBasicAlerts(CmdbObjectIds alertIds, String nameRegEx, AlertContextType context, CmdbContext cmdbContext, CmdbAccess cmdbAccess) {
		//Creates the TQL
		AlertTql tql = new GetBasicAlertsTql(context.getClassName(), alertIds,  nameRegEx);

		//Sends the TQL to the CMDB in order to run the query
		return cmdbAccess.getAdHocTqlResultGraph(tql.getPattern(), tql.getLayout(), cmdbContext);
	}

    /**
     * Inner holder for the element layouts used by the pattern layouts in this class. It is built
     * once per CmdbTqlsImpl, so the layouts are not rebuilt for each query.
     */
    class BasicLayouts {

        private ElementSimpleLayout emptyLayout;
        private ElementSimpleLayout nameLayout;
        private ElementSimpleLayout basicAlertLayout;
        private ElementSimpleLayout allLayout;
		private ElementSimpleLayout kpiLayout;

        /**
         * The five builders are independent of each other, so their order does not matter.
         */
        public BasicLayouts(){
            createEmptyLatout();
            createNameLayout();
            createBasicAlertLayout();
            createAllLayout();
            createKpiLayout();
        }

        /**
         * No keys are added, so slots given this layout list no properties of their own.
         */
        private void createEmptyLatout() {
            this.emptyLayout = PatternLayoutFactory.createElementSimpleLayout();
        }

        private void createNameLayout() {
            this.nameLayout = PatternLayoutFactory.createElementSimpleLayout();
            // data_name is the only key, used for entity, objective and notification template
            // slots.
            this.nameLayout.addKey("data_name");
        }

        private void createBasicAlertLayout() {
            this.basicAlertLayout = PatternLayoutFactory.createElementSimpleLayout();
            // Alert slots get data_name, enabled and recipients, added in that order.
            this.basicAlertLayout.addKey("data_name");
            this.basicAlertLayout.addKey("enabled");
            this.basicAlertLayout.addKey("recipients");

        }

        private void createAllLayout() {
            // Unlike the other four, this is created as a type layout and switched to the
            // all-layer setting instead of listing keys.
            this.allLayout = PatternLayoutFactory.createTypeLayout();
            this.allLayout.setAllLayer(true);
        }

		private void createKpiLayout() {
			this.kpiLayout = PatternLayoutFactory.createElementSimpleLayout();
			// The single key is type, used for the dimension slot in both it world layouts.
			this.kpiLayout.addKey("type");			
		}

        
        /**
         * Each getter returns the instance built in the constructor, so repeated calls yield the
         * same object.
         */
        public ElementSimpleLayout getEmptyLayout() {
            return emptyLayout;
        }

        public ElementSimpleLayout getNameLayout() {
            return nameLayout;
        }

        public ElementSimpleLayout getBasicAlertLayout() {
            return basicAlertLayout;
        }

        public ElementSimpleLayout getAllLayout() {
            return allLayout;
        }

		public ElementSimpleLayout getKpiLayout() {
			return kpiLayout;
		}

    }

}
