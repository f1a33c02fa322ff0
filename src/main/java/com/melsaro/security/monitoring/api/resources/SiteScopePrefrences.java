/*
 * Registers SiteScope preference settings as a monitoring authorization resource keyed by TYPE.
 * Every static helper forwards that key to the inherited MonitoringTasResouceItem lookups, and the
 * constructors only pass arguments upward. The UI entry is built as an attribute, unlike the
 * SiteScope resource itself.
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

public class SiteScopePrefrences extends MonitoringTasResouceItem{

	public final static String TYPE="SiteScopePrefrences";
	
	public final static String PRESENTATION_NAME = "SiteScope_Prefrences";

	/**
	 * Each Operation is obtained once at class load from the matching TopazOperation under TYPE.
	 */
	public final static Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
	public final static Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);
	public final static Operation REMOVE = TopazOperation.REMOVE.getOperation(TYPE);
	public final static Operation ADD = TopazOperation.ADD.getOperation(TYPE);
	public final static Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);
	
	public SiteScopePrefrences(FullyQualifiedResourceId item,
            ResourceId parentResourceId, 
            String displayName) {
        super(item,parentResourceId,displayName);
    }
    
    public SiteScopePrefrences(
            ResourceId item,
            String displayName)         
    {
        super(item,displayName);
    }
    
    
    public SiteScopePrefrences(
            ResourceId item,
            ResourceId parentResourceId,
            String displayName) {
        super(item,parentResourceId,displayName);
    }
    
    public SiteScopePrefrences( 
            FullyQualifiedResourceId item,
            String value,
            String displayName,
            ResourceType parentResourceType){
            super(item,value,displayName,parentResourceType);
    
        }
	
	/**
	 * Limits the inherited four-argument lookup to this type by adding TYPE;
	 * AuthorizationException passes through unchanged.
	 */
	public static TasResourceItem[] getAllowedResourceInstances(
							int userId, 
							TopazOperation operation,
							FullyQualifiedResourceId parenFullyQualifiedResourceId) 
								throws AuthorizationException{
        
        return getAllowedResourceInstances(userId,operation,parenFullyQualifiedResourceId,TYPE);
   
    }
	
	/**
	 * Match is decided by equals on the resource type with the TYPE string as argument; a null
	 * item or inner id throws NullPointerException.
	 */
	public static boolean isEqualType(FullyQualifiedResourceId item){
		
		return item.getResourceId().getResourceType().equals(TYPE);
   
	}
	
	/**
	 * Produces an attribute entry labelled PRESENTATION_NAME through TasResourceItem.attribute.
	 */
	public static TasResourceItem getResourceType(UIFullyQualifiedResourceId item, String displayName) {
	        return TasResourceItem.attribute(item, displayName, PRESENTATION_NAME);
	    }
	 
	 	 
	 /**
	  * Arguments follow the same layout as SiteScope.getSiteScope: the customer as a decimal
	  * string, then value as given, so (5, v) sends {"5", v} but under this class's TYPE.
	  */
	 public static TasResourceItem getSiteScopePrefrences(int customer,String value) throws Exception{
	 	
	 	
	 	Object[] args = new Object[]{
	 			String.valueOf(customer),
	 			value	 			
	 	};	 	
	 	    	
	 	return getTasResourceItem(TYPE,args);
	 	 	
	 }

}
