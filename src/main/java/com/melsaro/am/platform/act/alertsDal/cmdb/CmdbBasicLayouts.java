/*
 * Builds and caches property layouts, one static field per layout. Each public getter creates its
 * layout on first call through the matching private create method and afterwards returns the same
 * instance. getFullObjectiveLayout picks between the two objective layouts by class name.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

public class CmdbBasicLayouts 
{
    
    // lazily created layouts
    private static ElementSimpleLayout emptyLayout=null;
    /**
     * Each field stays null until its getter first runs, then holds that one shared layout for the
     * life of the class.
     */
    private static ElementSimpleLayout nameLayout=null;
    private static ElementSimpleLayout basicAlertLayout=null;
    private static ElementSimpleLayout allLayout=null;
    private static ElementSimpleLayout kpiLayout=null;
    private static ElementSimpleLayout alertOnObjectiveLayout=null;
    private static ElementSimpleLayout fullDashboardObjectiveLayout=null;
    private static ElementSimpleLayout fullSLMObjectiveLayout=null;
    
    
    /**
     * Creates a layout with no keys added.
     */
    private static void createEmptyLatout()
    {
        emptyLayout=PatternLayoutFactory.createElementSimpleLayout();
    }
    
    private static void createNameLayout()
    {
        nameLayout=PatternLayoutFactory.createElementSimpleLayout();
        // Each addKey call adds one key string; this layout has only data_name.
        nameLayout.addKey("data_name");
        
    }
    
    private static void createBasicAlertLayout()
    {
        basicAlertLayout=PatternLayoutFactory.createElementSimpleLayout();
        basicAlertLayout.addKey("data_name");
        basicAlertLayout.addKey("enabled");
        basicAlertLayout.addKey("recipients");
    }
    
    
    /**
     * Unlike the other layouts, this one comes from createTypeLayout and uses setAllLayer(true) in
     * place of any addKey calls.
     */
    private static void createAllLayout()
    {
        allLayout = PatternLayoutFactory.createTypeLayout();
        allLayout.setAllLayer(true);
    }
    
    private static void createKpiLayout()
    {
        kpiLayout=PatternLayoutFactory.createElementSimpleLayout();
        kpiLayout.addKey("type");
    }
    private static void createAlertOnObjectiveLayout()
    {
        alertOnObjectiveLayout=PatternLayoutFactory.createElementSimpleLayout();
        alertOnObjectiveLayout.addKey("associated_alert_ids");
    }
   
    /**
     * Seven keys: the five keys critical through informational, then operator and
     * associated_alert_ids.
     */
    private static void createFullDashboardObjectiveLayout()
    {
        fullDashboardObjectiveLayout=PatternLayoutFactory.createElementSimpleLayout();
        fullDashboardObjectiveLayout.addKey("critical");
        fullDashboardObjectiveLayout.addKey("major");
        fullDashboardObjectiveLayout.addKey("minor");
        fullDashboardObjectiveLayout.addKey("warning");
        fullDashboardObjectiveLayout.addKey("informational");
        fullDashboardObjectiveLayout.addKey("operator");
        fullDashboardObjectiveLayout.addKey("associated_alert_ids");
    }
   
    /**
     * Holds the same seven keys as the dashboard layout, followed by scheduler_id and
     * tracking_period_id, for nine in total.
     */
    private static void createFullSLMObjectiveLayout()
    {
        fullSLMObjectiveLayout=PatternLayoutFactory.createElementSimpleLayout();
        fullSLMObjectiveLayout.addKey("critical");
        fullSLMObjectiveLayout.addKey("major");
        fullSLMObjectiveLayout.addKey("minor");
        fullSLMObjectiveLayout.addKey("warning");
        fullSLMObjectiveLayout.addKey("informational");
        fullSLMObjectiveLayout.addKey("operator");
        fullSLMObjectiveLayout.addKey("associated_alert_ids");
        fullSLMObjectiveLayout.addKey("scheduler_id");
        fullSLMObjectiveLayout.addKey("tracking_period_id");
    }
    
    /**
     * Every getter returns the cached object itself, not a copy, so a key a caller adds to a
     * returned layout stays in it for every later caller.
     */
    public static ElementSimpleLayout getEmptyLayout()
    {
        if( emptyLayout==null )
        {
            createEmptyLatout();
        }
        return emptyLayout;
    }
    
    public static ElementSimpleLayout getNameLayout()
    {
        if( nameLayout==null )
        {
            createNameLayout();
        }
        return nameLayout;
    }
    
    public static ElementSimpleLayout getBasicAlertLayout()
    {
        if( basicAlertLayout==null )
        {
            createBasicAlertLayout();
        }
        return basicAlertLayout;
    }
    
    public static ElementSimpleLayout getAllLayout()
    {
        if( allLayout==null )
        {
            createAllLayout();
        }
        return allLayout;
    }
    
    public static ElementSimpleLayout getKpiLayout()
    {
        if( kpiLayout==null )
        {
            createKpiLayout();
        }
        return kpiLayout;
    }
    
    public static ElementSimpleLayout getAlertOnObjectiveLayout()
    {
        if( alertOnObjectiveLayout==null )
        {
            createAlertOnObjectiveLayout();
        }
        return alertOnObjectiveLayout;
    
    }
    
    /**
     * Matches the exact, case-sensitive string slm_objective; anything else, null included, gets
     * the dashboard layout. For example, SLM_Objective returns the seven-key dashboard layout, not
     * the nine-key SLM one.
     */
    public static ElementSimpleLayout getFullObjectiveLayout(String objectiveClassName)
    {
        if( "slm_objective".equals(objectiveClassName) )
        {
            return getFullSLMObjectiveLayout();
        }
        else
            return getFullDashboardObjectiveLayout();
    
    }
    
     /**
      * Builds the nine-key layout on first call; getFullObjectiveLayout reaches it only for
      * slm_objective.
      */
     public static ElementSimpleLayout getFullSLMObjectiveLayout()
    {
        if( fullSLMObjectiveLayout==null )
        {
            createFullSLMObjectiveLayout();
        }
        return fullSLMObjectiveLayout;
    
    }
    
    /**
     * Default branch of getFullObjectiveLayout, also callable directly.
     */
    public static ElementSimpleLayout getFullDashboardObjectiveLayout()
    {
        if( fullDashboardObjectiveLayout==null )
        {
            createFullDashboardObjectiveLayout();
        }
        return fullDashboardObjectiveLayout;
    
    }
    
}
