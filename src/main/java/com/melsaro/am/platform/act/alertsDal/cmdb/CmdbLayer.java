/*
 * Declares alert and notification template operations in terms of beans such as FullAlertBean,
 * BasicAlertBean and NotificationTemplateBean rather than raw CMDB objects. Each method identifies
 * its context with an int contextID, and several also take an AlertContextType.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb;

import com.melsaro.am.platform.act.alertsDal.AlertContextType;
import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntities;
import com.melsaro.am.platform.act.alertsDal.AlertType;
import com.melsaro.am.platform.act.alertsDal.BasicAlertBean;
import com.melsaro.am.platform.act.alertsDal.BasicNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.am.platform.act.alertsDal.NodeAlertPair;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public interface CmdbLayer 
{
   
  
    
    public FullAlertBean getAlert(CmdbObjectID alertID, int contextID);

    /**
     * Insert and delete take an AlertContextType as well as the id, while updateAlert below takes
     * only the bean and contextID.
     */
    public void insertAlert(FullAlertBean alertBean,AlertContextType contextType, int contextID);

    public void deleteAlert(CmdbObjectID alertId,AlertContextType contextType, int contextID);

    public void updateAlert(FullAlertBean alertBean, int contextID);

    public NotificationTemplateBean getNotificationTemplate(CmdbObjectID templateId, int contextID);

    public void insertNotificationTemplate(NotificationTemplateBean template, int contextID);

    public void deleteNotificationTemplate(NotificationTemplateBean template, int contextID);

    public void updateNotificationTemplate(NotificationTemplateBean template, int contextID);

    public void updateConditionInAlert(FullAlertBean alertBean, int contextID);

    /**
     * These bulk reads return arrays of BasicAlertBean or NodeAlertPair and take an
     * AlertContextType.
     */
    public BasicAlertBean[] getAllAlertsInView(String viewID, AlertContextType contextType, int contextID);

    public NodeAlertPair[] getAllAlertITWithRelatedNodes(AlertContextType contextType, int contextID);

    
    
    /**
     * Takes a set of alert ids plus an objectType string, besides the context type.
     */
    public BasicAlertBean[] getBasicAlerts(AlertContextType contextType, CmdbObjectIds alertIds, String objectType, int contextID);

    public BasicAlertBean[] getAlertsOnNodes(CmdbObjectIds nodeIds, AlertContextType contextType, int contextID);
    
    public BasicNotificationTemplateBean[] getAllNotificationTemplates(int contextID);
    
    /**
     * Enable and disable take plain CmdbObjectID arrays rather than a CmdbObjectIds collection.
     */
    public void enableAlerts(CmdbObjectID[] alertIds, int contextID);
    
    public void disableAlerts(CmdbObjectID[] alertIds, int contextID);
    
    public void linkAlertToNotificationTemplate(FullAlertBean alertBean, CmdbObjectID templateId, NotificationTemplateType templateType, int contextID);
    
    /**
     * Related entities come in two shapes: AlertRelatedEntities arrays and bare CmdbObjectIds of
     * nodes. The add and remove methods below come as one pair for each shape.
     */
    public AlertRelatedEntities[] getAlertRelatedEntities(FullAlertBean alert, CmdbObjectIds relatedObjectIds, int contextID);
    
    public AlertRelatedEntities[] getRelatedEntitiesByNodes(AlertContextType contextType,CmdbObjectIds ids, int contextID);
    
    public void removeAlertFromRelatedEntities(FullAlertBean alert, AlertRelatedEntities[] relatedEntities,int contextID);
    
    public void removeAlertFromRelatedNodes(FullAlertBean alert, CmdbObjectIds ids,  int contextID);
    
    public void addAlertToRelatedEntities(FullAlertBean alert, AlertType alertType,AlertRelatedEntities[] relatedEntities, int contextID);
    
    public void addAlertToRelatedNodes(FullAlertBean alert, CmdbObjectIds ids,int contextID);
        
    /**
     * Returns the raw TqlResultMap instead of beans; CmdbTqls declares a method of the same name
     * that takes a CmdbContext and CmdbAccess instead.
     */
    public TqlResultMap getRelevantITWorldObjects(int contextID);
    
   

    
    
    
    

}
