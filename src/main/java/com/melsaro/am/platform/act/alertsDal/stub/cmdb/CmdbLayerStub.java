/*
 * Stands in for the CMDB layer of the alerts data access: a lazily created singleton whose methods
 * return new stub beans, empty arrays or null instead of reading a store. Writes, links and
 * enable/disable calls do nothing, so nothing inserted is ever read back. Several list getters
 * build arrays of random length 0 to 9 filled with new stubs, so results vary between calls and
 * can be empty. getInstance locks on cmdbLayerStubClass, which classForName resolves by name,
 * while it creates the single instance.
 */
package com.melsaro.am.platform.act.alertsDal.stub.cmdb;

import com.melsaro.am.platform.act.alertsDal.AlertContextType;
import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntities;
import com.melsaro.am.platform.act.alertsDal.AlertType;
import com.melsaro.am.platform.act.alertsDal.BasicAlertBean;
import com.melsaro.am.platform.act.alertsDal.BasicNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.am.platform.act.alertsDal.NodeAlertPair;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateType;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbLayer;
import com.melsaro.am.platform.act.alertsDal.stub.AlertRelatedEntitiesStub;
import com.melsaro.am.platform.act.alertsDal.stub.BasicAlertBeanStub;
import com.melsaro.am.platform.act.alertsDal.stub.BasicNotificationTemplateBeanStub;
import com.melsaro.am.platform.act.alertsDal.stub.FullAlertBeanStub;
import com.melsaro.am.platform.act.alertsDal.stub.NotificationTemplateBeanStub;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public class CmdbLayerStub implements CmdbLayer{

	private static CmdbLayerStub instance = null;
	/**
	 * Checks instance before taking the lock and again inside it, so callers after creation skip
	 * locking and only one object is created inside the lock. Racing callers may each resolve the
	 * class, but Class.forName returns the same Class object, so they lock on one monitor.
	 */
	public static CmdbLayerStub getInstance(){
		if (instance == null) {
			Class lockClass;
			if (cmdbLayerStubClass==null){
				lockClass = classForName("com.melsaro.am.platform.act.alertsDal.stub.cmdb.CmdbLayerStub");
				cmdbLayerStubClass=lockClass;
			}
			else{
				lockClass = cmdbLayerStubClass;
			}
			synchronized (lockClass) {
				if(instance==null){
	                instance = new CmdbLayerStub();
				}
            }
		}
		return instance;
	 }

	/**
	 * Protected, so code outside the package and its subclasses gets instances only through
	 * getInstance.
	 */
	protected CmdbLayerStub(){
		
	}

	
	/**
	 * Ignores both arguments and returns a new FullAlertBeanStub, so each lookup yields a separate
	 * object.
	 */
	public FullAlertBean getAlert(CmdbObjectID alertID, int customerId) {
		return new FullAlertBeanStub();
	}

	/**
	 * Like the other insert, delete, update and enable/disable methods, this stores nothing, so a
	 * later getAlert does not reflect it.
	 */
	public void insertAlert(FullAlertBean alert, AlertContextType contextType, int customerId) {
		
	}

	public void deleteAlert(CmdbObjectID alertID, AlertContextType contextType, int customerId) {
			
	}

	public void updateAlert(FullAlertBean alert, int customerId) {
		
	}

	public void enableAlerts(CmdbObjectID[] alertIDs, int customerId) {
		
	}

	public void disableAlerts(CmdbObjectID[] alertIDs, int customerId) {
		
	}

	/**
	 * Returns a new template stub whatever id or customer is asked for.
	 */
	public NotificationTemplateBean getNotificationTemplate(CmdbObjectID id, int customerId) {
		return new NotificationTemplateBeanStub();
	}

	public void insertNotificationTemplate(NotificationTemplateBean notificationTemplate, int customerId) {
		
	}

	public void deleteNotificationTemplate(NotificationTemplateBean notificationTemplate, int customerId) {
		
	}

	public void updateNotificationTemplate(NotificationTemplateBean notificationTemplate, int customerId) {
		
	}

	public void linkAlertToNotificationTemplate(FullAlertBean alert, CmdbObjectID notificationTemplateId, 
																															 NotificationTemplateType notificationTemplateType, int customerId) {
		
	}

	public void updateConditionInAlert(FullAlertBean alert, int customerId) {
		
	}

	public AlertRelatedEntities[] getAlertRelatedEntities(FullAlertBean alert, CmdbObjectIds nodeIds, int customerId) {
		// Math.random() * 10 truncates to 0 through 9; for example 0.37 gives 3 stubs, and any
		// draw below 0.1 gives an empty array, so callers must handle zero related entities.
		int size = (int)(Math.random() * 10);
		AlertRelatedEntities[] ret = new AlertRelatedEntities[size];
		for(int i=0;i<ret.length;i++){
			ret[i] = new AlertRelatedEntitiesStub();
		}
		return ret;	
	}

	public void removeAlertFromRelatedNodes(FullAlertBean alert, CmdbObjectIds relatedNodes, int customerId) {
	}


	public void addAlertToRelatedEntities(FullAlertBean alert, AlertType alertType, AlertRelatedEntities[] relatedEntities,
																				int customerId) {
	}


	/**
	 * Returns null, so callers must check the result before using it.
	 */
	public TqlResultMap getRelevantITWorldObjects(int customerId) {
		return null;
	}

	public void removeAlertFromRelatedEntities(FullAlertBean alert,
			AlertRelatedEntities[] relatedEntities,int customerId) {	
	}

	public void addAlertToRelatedNodes(FullAlertBean alert,
			CmdbObjectIds relatedNodes, int customerId) {
	}
	/**
	 * These lookups return empty arrays rather than null, so callers can loop over the result
	 * directly.
	 */
	public NodeAlertPair[] getAllAlertITWithRelatedNodes(AlertContextType contextType, int customerId) {
		return new NodeAlertPair[0];
	}
	
	public AlertRelatedEntities[] getRelatedEntitiesByNodes(AlertContextType contextType,
			CmdbObjectIds nodesIds, int customerId) {
		return new AlertRelatedEntities[0];
	}
	
	public BasicAlertBean[] getBasicAlerts(AlertContextType contextType, CmdbObjectIds alertIds,
			String nameRegEx, int customerId) {
		return new BasicAlertBean[0];
	}
	
	public BasicAlertBean[] getAllAlertsInView(String viewId, AlertContextType contextType, int customerId) {
		// Uses the same random sizing as getAlertRelatedEntities: 0 to 9 new BasicAlertBeanStub
		// entries, with every slot filled.
		int size = (int)(Math.random() * 10);
		BasicAlertBean[] ret = new BasicAlertBean[size];
		for(int i=0;i<ret.length;i++){
			ret[i] = new BasicAlertBeanStub();
		}
		return ret;
	}

	public BasicNotificationTemplateBean[] getAllNotificationTemplates(int customerId) {
		// Same random sizing: up to 9 new basic template stubs, each with its own random name and
		// type.
		int size = (int)(Math.random() * 10);
		BasicNotificationTemplateBean[] ret = new BasicNotificationTemplateBean[size];
		for(int i=0;i<ret.length;i++){
			ret[i] = new BasicNotificationTemplateBeanStub();
		}
		return ret;	
	}

	public BasicAlertBean[] getAlertsOnNodes(CmdbObjectIds nodesIds, AlertContextType contextType, int customerId) {
		// The node ids are ignored; the count and contents are random, as in getAllAlertsInView.
		int size = (int)(Math.random() * 10);
		BasicAlertBean[] ret = new BasicAlertBean[size];
		for(int i=0;i<ret.length;i++){
			ret[i] = new BasicAlertBeanStub();
		}
		return ret;	
	}

	/**
	 * Cached Class used as the lock in getInstance; it stays null until the first call that finds
	 * no instance.
	 */
	static Class cmdbLayerStubClass;
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * its message, so getInstance needs no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



}
