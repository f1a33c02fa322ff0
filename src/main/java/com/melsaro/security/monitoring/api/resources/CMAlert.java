/*
 * Declares the CMAlert resource type for authorization, built like Alert but with its own TYPE:
 * five operations scoped to that type, and static helpers that forward a profile, an operation and
 * a parent to MonitoringTasResouceItem. The constructors only delegate to the superclass.
 * Permission checks use the Operation constants. The statics list permitted instances or
 * attributes, collect profile ids for either, or fetch one alert by customer and id.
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

 public class CMAlert extends MonitoringTasResouceItem {
	    /**
	     * Distinct from Alert's type, so the same helpers here return CMAlert resources only, even
	     * though both share a display label.
	     */
	    public static final String TYPE = "CMAlert";
	    /**
	     * Same label as Alert, so items built by getResourceType for either type display
	     * identically.
	     */
	    public static final String PRESENTATION_NAME = "Alerts";
	    /**
	     * Built at class initialisation, like the four operations below, from TopazOperation
	     * scoped to TYPE.
	     */
	    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
	    public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);
	    public static final Operation REMOVE = TopazOperation.REMOVE.getOperation(TYPE);
	    public static final Operation ADD = TopazOperation.ADD.getOperation(TYPE);
	    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

	    public CMAlert(FullyQualifiedResourceId fullyQualifiedResource, ResourceId parentResourceId, String displayName) {
	        super(fullyQualifiedResource, parentResourceId, displayName);
	    }

	    public CMAlert(ResourceId resourceId, String displayName) {
	        super(resourceId, displayName);
	    }

		public CMAlert(ResourceId resourceId, ResourceId parentResourceId, String displayName) {
			super (resourceId, parentResourceId, displayName);
		}
		
	    public CMAlert(FullyQualifiedResourceId fullyQualifiedResource, String id, String displayName, ResourceType parentResourceType) {
	        super(fullyQualifiedResource, id, displayName, parentResourceType);
	    }

	    public static TasResourceItem[] getAllowedResourceInstances(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
	        // The added TYPE argument resolves to the inherited four-argument static, avoiding
	        // recursion into this method.
	        return getAllowedResourceInstances(profileId, operation, parent, TYPE);
	    }

	    public static TasResourceItem[] getAllowedAttributes(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
	        // Uses the five-argument overload with true, the flag that distinguishes attributes
	        // from plain instances here and in the profile-id helpers.
	        return MonitoringTasResouceItem.getAllowedResourceInstances(profileId, operation, parent, TYPE, true);
	    }

	    public static boolean isEqualType(FullyQualifiedResourceId o) {
	        // Null o or a null resource id raises NullPointerException.
	        return ((o.getResourceId()).getResourceType()).equals(TYPE);
	    }

	    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
	        return TasResourceItem.attribute(parent, id, PRESENTATION_NAME);
	    }

	    public static TasResourceItem getCMAlert(int customerId, int id) throws Exception {
	        // Customer id comes first and alert id second in the array the lookup receives;
	        // exceptions are not caught.
	        Object[] args = {new Integer(customerId), new Integer(id)};
	        return MonitoringTasResouceItem.getTasResourceItem(TYPE, args);
	    }
	    
	    public static HashSet getPropfilesIdForAllowedResourceInstances(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
	        // Passes 4 where Alert passes 1, with false; the attributes variant below differs only
	        // in passing true.
	        return MonitoringTasResouceItem.getPropfilesIdForResources(profileId, operation, parent, TYPE, 4, false);
	    }

	    public static HashSet getPropfilesIdForAllowedAttributes(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
	        return MonitoringTasResouceItem.getPropfilesIdForResources(profileId, operation, parent, TYPE, 4, true);
	    }
	}
