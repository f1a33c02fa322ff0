/*
 * Describes the Alert resource type for authorization checks: a fixed type name and display label,
 * five operations bound to that type, and static helpers that forward a profile, an operation and
 * a parent to MonitoringTasResouceItem with TYPE filled in. The constructors only pass their
 * arguments to the superclass, so instances add no state of their own. Callers use the Operation
 * constants in permission checks. They use the static methods to list permitted instances,
 * attributes or profile ids beneath a parent, or to fetch one alert by customer and id.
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

import java.util.HashSet;

 public class Alert extends MonitoringTasResouceItem {
	    /**
	     * Every helper below passes this string on, and isEqualType matches against it, so
	     * changing it changes which resources all of them see.
	     */
	    public static final String TYPE = "Alert";
	    /**
	     * CMAlert uses the same label, so both types display as one name wherever getResourceType
	     * builds an item.
	     */
	    public static final String PRESENTATION_NAME = "Alerts";
	    /**
	     * Each Operation is built once, at class initialisation, by asking the TopazOperation
	     * constant for its form scoped to TYPE; the same pattern applies to the four lines below.
	     */
	    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
	    public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);
	    public static final Operation REMOVE = TopazOperation.REMOVE.getOperation(TYPE);
	    public static final Operation ADD = TopazOperation.ADD.getOperation(TYPE);
	    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

	    public Alert(FullyQualifiedResourceId fullyQualifiedResource, ResourceId parentResourceId, String displayName) {
	        super(fullyQualifiedResource, parentResourceId, displayName);
	    }

	    public Alert(ResourceId resourceId, String displayName) {
	        super(resourceId, displayName);
	    }

		public Alert(ResourceId resourceId, ResourceId parentResourceId, String displayName) {
			super (resourceId, parentResourceId, displayName);
		}
		
	    public Alert(FullyQualifiedResourceId fullyQualifiedResource, String id, String displayName, ResourceType parentResourceType) {
	        super(fullyQualifiedResource, id, displayName, parentResourceType);
	    }

	    public static TasResourceItem[] getAllowedResourceInstances(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
	        // With four arguments this call resolves to the inherited four-argument static, not
	        // back to this three-argument method, so it does not recurse.
	        return getAllowedResourceInstances(profileId, operation, parent, TYPE);
	    }

	    public static TasResourceItem[] getAllowedAttributes(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
	        // Same lookup as getAllowedResourceInstances but through the five-argument overload
	        // with a trailing true, the same flag that separates the two profile-id helpers below.
	        return MonitoringTasResouceItem.getAllowedResourceInstances(profileId, operation, parent, TYPE, true);
	    }

	    public static boolean isEqualType(FullyQualifiedResourceId o) {
	        // Throws NullPointerException if o or its resource id is null; the result is whatever
	        // equals on the returned resource type gives for the TYPE string.
	        return ((o.getResourceId()).getResourceType()).equals(TYPE);
	    }

	    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
	        return TasResourceItem.attribute(parent, id, PRESENTATION_NAME);
	    }

	    public static TasResourceItem getAlert(int customerId, int id) throws Exception {
	        // The ids are boxed into an array in this order, customer id then alert id, and handed
	        // with TYPE to the shared lookup; any Exception it raises propagates to the caller.
	        Object[] args = {new Integer(customerId), new Integer(id)};
	        return MonitoringTasResouceItem.getTasResourceItem(TYPE, args);
	    }
	    
	    public static HashSet getPropfilesIdForAllowedResourceInstances(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
	        // Passes the fixed value 1 and false; CMAlert makes the same calls with 4, and the
	        // attributes variant below differs only in the final flag.
	        return MonitoringTasResouceItem.getPropfilesIdForResources(profileId, operation, parent, TYPE, 1, false);
	    }

	    public static HashSet getPropfilesIdForAllowedAttributes(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
	        return MonitoringTasResouceItem.getPropfilesIdForResources(profileId, operation, parent, TYPE, 1, true);
	    }
	}
