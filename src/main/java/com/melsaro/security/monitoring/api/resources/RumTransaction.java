/*
 * Registers a RUM transaction as a monitoring authorization resource. A single type key, TYPE, is
 * passed to the MonitoringTasResouceItem helpers, so permission queries and item lookups stay
 * limited to this type. The constructors only forward their arguments to the superclass.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class RumTransaction extends MonitoringTasResouceItem{

	public final static String TYPE="RumTransaction";
	
	public final static String PRESENTATION_NAME = "Rum_Transaction";

	/**
	 * Each constant is built once at class load by asking the matching TopazOperation for its
	 * Operation under TYPE.
	 */
	public final static Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
	public final static Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);
	public final static Operation REMOVE = TopazOperation.REMOVE.getOperation(TYPE);
	public final static Operation ADD = TopazOperation.ADD.getOperation(TYPE);
	public final static Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);
	
	public RumTransaction(FullyQualifiedResourceId item, ResourceId parentResourceId, String value){
        super(item, parentResourceId, value);
    }
    
    public RumTransaction(ResourceId item, String value){
        super(item, value);
    }
    
    public RumTransaction(ResourceId item, ResourceId parentResourceId, String value){
        super(item, parentResourceId, value);
    }
     
    public RumTransaction( 
        FullyQualifiedResourceId item,
        String value,
        String displayName,
        ResourceType parentResourceType){
        super(item, value, displayName, parentResourceType);
    }
    
	
	/**
	 * Forwards to the four-argument lookup with TYPE appended; an AuthorizationException from it
	 * reaches the caller unchanged.
	 */
	public static TasResourceItem[] getAllowedResourceInstances(
							int userId, 
							TopazOperation operation,
							FullyQualifiedResourceId parenFullyQualifiedResourceId) 
								throws AuthorizationException{
        
        return getAllowedResourceInstances(userId,operation,parenFullyQualifiedResourceId,TYPE);
   
    }
	
	/**
	 * The match is decided by equals on the item's resource type, given the TYPE string; a null
	 * item, resource id or resource type throws NullPointerException rather than returning false.
	 */
	public static boolean isEqualType(FullyQualifiedResourceId item){
		
		return item.getResourceId().getResourceType().equals(TYPE);
   
	}
	
	 /**
	  * Uses TasResourceItem.attribute with PRESENTATION_NAME, where SiteScope and SiteScopeGroup
	  * use TasResourceItem.resourceType in the same method.
	  */
	 public static TasResourceItem getResourceType(UIFullyQualifiedResourceId item, String displayName) {
	        return TasResourceItem.attribute(item, displayName, PRESENTATION_NAME);
	    }
	 
	 /**
	  * Ids go in as decimal strings in the order customer, engine, transaction, so (12, 3, 45)
	  * sends {"12", "3", "45"} with TYPE.
	  */
	 public static TasResourceItem getRumTransaction(int customerId, int engineId , int rumTransactionId) throws Exception {
		 Object[] args = new Object[] {String.valueOf(customerId), String.valueOf(engineId), String.valueOf(rumTransactionId)};
		 return getTasResourceItem(RumTransaction.TYPE, args);
	 }
	 
	 /**
	  * Sends two strings under the same TYPE as the three-argument overload, so only the argument
	  * count tells the lookups apart; (12, 7) sends {"12", "7"}.
	  */
	 public static TasResourceItem getRumTransaction(int customerId, int rumPageId ) throws Exception {
		 Object[] args = new Object[] { String.valueOf(customerId), String.valueOf(rumPageId)};
		 return getTasResourceItem(RumTransaction.TYPE, args);
	 }

	 private static Log logger = LogFactory.getEasyLog(RumPage.class);

}
