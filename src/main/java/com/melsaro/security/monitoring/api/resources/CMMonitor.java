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
 * Declares the CMMonitor resource type for authorization. It pairs a type string and a display
 * label with five operations scoped to that type, and its static helpers supply TYPE to
 * MonitoringTasResouceItem. Unlike the alert types, its getResourceType builds a resource-type
 * item rather than an attribute. Its single-item lookup takes a customer, a profile and a string
 * monitor id. The constructors only forward to the superclass.
 */
public class CMMonitor extends MonitoringTasResouceItem {
    /**
     * Keys the operation constants and every lookup below, and is what isEqualType compares
     * against.
     */
    public static final String TYPE = "CMMonitor";
    public static final String PRESENTATION_NAME = "Monitors";
    /**
     * Each operation is created once when the class loads, from TopazOperation scoped to TYPE.
     */
    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE );
    public static final Operation REMOVE = TopazOperation.REMOVE.getOperation(TYPE);
    public static final Operation ADD = TopazOperation.ADD.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

    public CMMonitor(FullyQualifiedResourceId fullyQualifiedResource, ResourceId parentResourceId, String displayName) {
        super(fullyQualifiedResource, parentResourceId, displayName);
    }

    public CMMonitor(ResourceId resourceId, String displayName) {
        super(resourceId, displayName);
    }

	public CMMonitor(ResourceId resourceId, ResourceId parentResourceId, String displayName) {
		super(resourceId, parentResourceId, displayName);
	}

    public CMMonitor(FullyQualifiedResourceId fullyQualifiedResource, String id, String displayName, ResourceType parentResourceType) {
        super(fullyQualifiedResource, id, displayName, parentResourceType);
    }

	public static TasResourceItem[] getAllowedResourceInstances(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
        // The four-argument call resolves to the inherited overload, so this method does not
        // recurse.
        return getAllowedResourceInstances(profileId, operation, parent, TYPE);
    }

    public static boolean isEqualType(FullyQualifiedResourceId o) {
        // Throws NullPointerException if o or its resource id is null.
        return ((o.getResourceId()).getResourceType()).equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
        // Calls resourceType instead of attribute, so the item returned differs in kind from the
        // one the alert classes return.
        return TasResourceItem.resourceType(parent, id, PRESENTATION_NAME);
    }

    public static TasResourceItem getMonitor(int customerId, int profileId, String monitorId) throws Exception {
        // Argument order is customer id, profile id, then the monitor id as a string; the two ints
        // are boxed, and any Exception from the lookup propagates.
        Object[] args = {new Integer(customerId), new Integer(profileId), monitorId};
        return MonitoringTasResouceItem.getTasResourceItem(TYPE, args);
    }
}
