/*
 * Declares the TQL queries of the alerts data layer together with the fixed pattern element
 * numbers they share. Every query method receives both the CmdbContext and the CmdbAccess to run
 * through as its last two arguments, and returns either a TqlResultMap or a CmdbGraph. Most
 * queries also take a CmdbObjectIds set and an AlertContextType.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb;

import com.melsaro.am.platform.act.alertsDal.AlertContextType;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

/**
 * Mixes constants and abstract query methods; an implementing class inherits the element numbers
 * as its own fields.
 */
public interface CmdbTqls
{
    // element numbers used in the TQL patterns
    public static final PatternElementNumber entityNumber = PatternElementNumberFactory.createElementNumber( 1 );
    /**
     * Each constant wraps an int through PatternElementNumberFactory.createElementNumber,
     * evaluated once when the interface is initialized.
     */
    public static final PatternElementNumber alert1Number = PatternElementNumberFactory.createElementNumber( 2 );
    public static final PatternElementNumber alert2Number = PatternElementNumberFactory.createElementNumber( 3 );
    public static final PatternElementNumber kpiNumber = PatternElementNumberFactory.createElementNumber( 4 );
    public static final PatternElementNumber objectiveNumber = PatternElementNumberFactory.createElementNumber( 5 );
    public static final PatternElementNumber entity_alert1Number = PatternElementNumberFactory.createElementNumber( 6 );
    public static final PatternElementNumber entity_kpiNumber = PatternElementNumberFactory.createElementNumber( 7 );
    public static final PatternElementNumber kpi_objectiveNumber = PatternElementNumberFactory.createElementNumber( 8 );
    public static final PatternElementNumber objective_alert2Number = PatternElementNumberFactory.createElementNumber( 9 );
    public static final PatternElementNumber notificationTemplateNumber = PatternElementNumberFactory.createElementNumber( 10 );
    public static final PatternElementNumber conditionNumber = PatternElementNumberFactory.createElementNumber( 11 );
    public static final PatternElementNumber alert_conditionNumber = PatternElementNumberFactory.createElementNumber( 12 );
  
    /**
     * Numbering resumes at 14 after 12, and 16 is skipped before 17, so 13 and 16 are free in this
     * list. Any new constant needs a value not already listed here, or two names would denote the
     * same element number.
     */
    public static final PatternElementNumber kpi2Number = PatternElementNumberFactory.createElementNumber( 14 );
    public static final PatternElementNumber objective2Number = PatternElementNumberFactory.createElementNumber( 15 );
    public static final PatternElementNumber entity_kpi2Number = PatternElementNumberFactory.createElementNumber( 17 );
    public static final PatternElementNumber kpi2_objective2Number = PatternElementNumberFactory.createElementNumber( 18 );
    
    
    /**
     * Each of the four methods from here takes only the context and the access object, with no ids
     * or AlertContextType.
     */
    public TqlResultMap getRelevantITWorldObjects(CmdbContext cmdbContext, CmdbAccess cmdbAccess );  // return all IT World Objects
    public CmdbGraph getAllAlertsAndITWorlds(CmdbContext cmdbContext, CmdbAccess cmdbAccess );  // return all the Alerts and IT World Objects
    public CmdbGraph getAlertsITWorldsGraph(CmdbContext cmdbContext, CmdbAccess cmdbAccess );  // return all the Alerts and IT World Objects and the links between them
    public TqlResultMap getNotificationTemplateObjects(CmdbContext cmdbContext, CmdbAccess cmdbAccess );  // return the notification templates
    
    // get the Kpis and related entities for an alert
    public CmdbGraph getAllKpisAlertRelatedEntities(CmdbObjectID alertId, AlertContextType contextType, CmdbObjectIds kpiIds, CmdbContext cmdbContext, CmdbAccess cmdbAccess);
    
  

    // get the related entities of the given Kpis
    public CmdbGraph getSpecificKpisAlertRelatedEntities(CmdbObjectIds kpiId, AlertContextType contextType, CmdbContext cmdbContext, CmdbAccess cmdbAccess );
   
   
    
    // get the Alerts related to the given entities
    public TqlResultMap getAlertsOnEntities(CmdbObjectIds kpiIds, AlertContextType contextType, CmdbContext cmdbContext, CmdbAccess cmdbAccess );
    
  
    
    // get the full objectives related to kpis ids
    public TqlResultMap getFullObjectives(CmdbObjectIds kpiIds, AlertContextType contextType, CmdbContext cmdbContext, CmdbAccess cmdbAccess );
    
    // get the objectives with their alerts
    public CmdbGraph getAllObjectivesWithAlerts(CmdbObjectIds objectiveIds, AlertContextType contextType, CmdbContext cmdbContext, CmdbAccess cmdbAccess);
    
 
    
    /**
     * First of two overloads; this one takes alert ids and a context type.
     */
    public CmdbGraph getBasicAlerts(CmdbObjectIds alertIds, AlertContextType contextType, CmdbContext cmdbContext, CmdbAccess cmdbAccess );
    
    
    /**
     * Same as above plus an alertType string, in parallel with the objectType argument of
     * CmdbLayer.getBasicAlerts.
     */
    public CmdbGraph getBasicAlerts(CmdbObjectIds alertIds, String alertType, AlertContextType contextType, CmdbContext cmdbContext, CmdbAccess cmdbAccess );
    
    
}
