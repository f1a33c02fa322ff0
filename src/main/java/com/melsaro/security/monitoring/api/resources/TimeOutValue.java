/*
 * Declares time-out values as an authorization resource type keyed by the string "TimeOutValue"
 * and derives its view, change, remove, add and full-control operations from that key.
 * Constructors pass straight to MonitoringTasResouceItem, and the static helpers hand TYPE or
 * PRESENTATION_NAME to inherited or TasResourceItem lookups, so callers never spell the type
 * string themselves.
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

/**
 * @see com.melsaro.topaz.security.authorization.engine.support.TasResourceItem
 */
public class TimeOutValue extends MonitoringTasResouceItem {
	
    /**
     * The operation constants, the allowed-instance query, isEqualType and getTimeOutValue all use
     * this key, so changing it changes all of them at once.
     */
    public static final String TYPE = "TimeOutValue";

	/** the presentation type  */
	public static final String PRESENTATION_NAME = "TimeOut_Values";
	
	/**
	 * Each operation is taken from a generic TopazOperation for this TYPE, so a permission on
	 * time-out values applies only to this resource type.
	 */
	public static final Operation VIEW =            TopazOperation.VIEW.getOperation( TYPE );
	public static final Operation CHANGE =          TopazOperation.CHANGE.getOperation( TYPE );
	public static final Operation REMOVE =          TopazOperation.REMOVE.getOperation( TYPE );
	public static final Operation ADD =             TopazOperation.ADD.getOperation( TYPE );
	public static final Operation FULLCONTROL =     TopazOperation.FULL_CONTROL.getOperation( TYPE );   
	
	public TimeOutValue(FullyQualifiedResourceId fullyQualifiedResourceId, ResourceId resourceId, String name)
    {
        super(fullyQualifiedResourceId, resourceId, name);
    }
	
	public TimeOutValue(ResourceId resourceId, String name)
	{
	    super(resourceId, name);
	}
	
	public TimeOutValue(ResourceId resourceId, ResourceId parentResourceId, String name)
	{
	    super(resourceId, parentResourceId, name);
	}
	
	public TimeOutValue(FullyQualifiedResourceId fullyQualifiedResourceId, String name, String presentatioName, ResourceType resourceType)
	{
		super(fullyQualifiedResourceId, name, presentatioName, resourceType);
	}
		
    
    /**
	 * Fetches the Time Out Values the user is allowed for the given operation under a given parent.
	 * 
	 * @param userId
	 * @param topazOperation
	 * @return
	 * @throws AuthorizationException
	 */
	public static TasResourceItem[] getAllowedResourceInstances( int userId, TopazOperation topazOperation,
				FullyQualifiedResourceId parentFullyQualifiedResourceId )
	throws AuthorizationException 
	{
	    // Delegates to the inherited four-argument overload and supplies TYPE, so the query covers
	    // only time-out values under the given parent.
	    return getAllowedResourceInstances( userId, topazOperation, parentFullyQualifiedResourceId, TYPE );
	}	
		
    public static boolean isEqualType(FullyQualifiedResourceId item)
    {
        // True only when the item's resource type equals the exact TYPE string.
        return item.getResourceId().getResourceType().equals(TYPE);
    }
    
    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId uiFullyQualifiedResourceId,
                                                  String resourceType)
    {
        // Builds the item through TasResourceItem.attribute with PRESENTATION_NAME, where
        // Transaction uses TasResourceItem.resourceType instead.
        return TasResourceItem.attribute(uiFullyQualifiedResourceId, resourceType, PRESENTATION_NAME);
    }
    
    public static TasResourceItem getTimeOutValue(int customerId, int profileId, String transactionId) throws Exception
    {
        // The lookup takes customer id, profile id, then the transaction id string, in that order;
        // the two ints are boxed so all three fit the Object array passed with TYPE.
        Object[] params = {new Integer(customerId), new Integer(profileId), transactionId};
        return getTasResourceItem(TYPE, params);
    }
}
