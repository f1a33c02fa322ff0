/*
 * Registers SiteScope as a monitoring authorization resource whose static helpers all pass the
 * fixed key TYPE to the inherited MonitoringTasResouceItem lookups. Permission listing, a yes/no
 * permission check and a single-item lookup each add only that key. The constructors add no state
 * of their own.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class SiteScope extends MonitoringTasResouceItem{

	public final static String TYPE="SiteScope";
	
	public final static String PRESENTATION_NAME = "SiteScopes";

	/**
	 * Built once at class load from TYPE, so each Operation is bound to this resource type.
	 */
	public final static Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
	public final static Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);
	public final static Operation REMOVE = TopazOperation.REMOVE.getOperation(TYPE);
	public final static Operation ADD = TopazOperation.ADD.getOperation(TYPE);
	public final static Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);
	
	public SiteScope(FullyQualifiedResourceId item,
            ResourceId parentResourceId, 
            String displayName) {
        super(item,parentResourceId,displayName);
    }
    
    public SiteScope(
            ResourceId item,
            String displayName)         
    {
        super(item,displayName);
    }
    
    
    public SiteScope(
            ResourceId item,
            ResourceId parentResourceId,
            String displayName) {
        super(item,parentResourceId,displayName);
    }
    
    public SiteScope( 
            FullyQualifiedResourceId item,
            String value,
            String displayName,
            ResourceType parentResourceType){
            super(item,value,displayName,parentResourceType);
    
        }
	
	/**
	 * Appends TYPE to the inherited four-argument lookup; an AuthorizationException passes
	 * through.
	 */
	public static TasResourceItem[] getAllowedResourceInstances(
							int userId, 
							TopazOperation operation,
							FullyQualifiedResourceId parenFullyQualifiedResourceId) 
								throws AuthorizationException{
        
        return getAllowedResourceInstances(userId,operation,parenFullyQualifiedResourceId,TYPE);
   
    }
	
	/**
	 * Boolean counterpart of the listing above, using the same TYPE key, but it declares the
	 * broader Exception.
	 */
	public static boolean hasAllowedReasourceInstances(
            int userId, 
            TopazOperation operation,
            FullyQualifiedResourceId parenFullyQualifiedResourceId) throws Exception
	{
		
		return hasAllowedResourceInstances(userId,operation,parenFullyQualifiedResourceId,TYPE);
		 
	}
	/**
	 * Relies on equals of the item's resource type against the TYPE string; a null anywhere in the
	 * chain throws NullPointerException.
	 */
	public static boolean isEqualType(FullyQualifiedResourceId item){
		
		return item.getResourceId().getResourceType().equals(TYPE);
   
	}
	
	 /**
	  * Builds the UI entry as a resource type rather than an attribute, labelled with
	  * PRESENTATION_NAME.
	  */
	 public static TasResourceItem getResourceType(UIFullyQualifiedResourceId item, String displayName) {
	        return TasResourceItem.resourceType(item, displayName, PRESENTATION_NAME);
	    }
	 
	 
	 /**
	  * The customer number becomes its decimal string, followed by value as given; (5, v) sends
	  * {"5", v}, and a null value is placed in the array as null.
	  */
	 public static TasResourceItem getSiteScope(int customer,String value) throws Exception{
	 	
	 	
	 	Object[] args = new Object[]{
	 			String.valueOf(customer),
	 			value	 			
	 	};	 	
	 	    	
	 	return getTasResourceItem(TYPE,args);
	 	
	 	
	 }
	
	

}
