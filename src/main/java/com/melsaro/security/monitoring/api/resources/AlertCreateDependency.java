/*
 * Declares the AlertCreateDependency resource type for authorization: names, three operations
 * scoped to TYPE, and static helpers that add TYPE to calls into MonitoringTasResouceItem. Unlike
 * Alert it defines no ADD or REMOVE operation and no attribute or profile-id helpers. Its
 * single-item lookup takes only a customer id. The constructors forward their arguments unchanged.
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

public class AlertCreateDependency extends MonitoringTasResouceItem {
    /**
     * Drives both the operation constants and every lookup below; isEqualType matches resource
     * types against this exact string.
     */
    public static final String TYPE = "AlertCreateDependency";
    public static final String PRESENTATION_NAME = "Alert_CreateDependency";
    /**
     * Each constant is created once when the class loads, from the TopazOperation value scoped to
     * TYPE.
     */
    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

    public AlertCreateDependency(FullyQualifiedResourceId fullyQualifiedResource, ResourceId parentResourceId, String displayName) {
        super(fullyQualifiedResource, parentResourceId, displayName);
    }

    public AlertCreateDependency(ResourceId resourceId, String displayName) {
        super(resourceId, displayName);
    }

	public AlertCreateDependency(ResourceId resourceId, ResourceId parentResourceId, String displayName) {
		super (resourceId, parentResourceId, displayName);
	}
	
    public AlertCreateDependency(FullyQualifiedResourceId fullyQualifiedResource, String id, String displayName, ResourceType parentResourceType) {
        super(fullyQualifiedResource, id, displayName, parentResourceType);
    }

    public static TasResourceItem[] getAllowedResourceInstances(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
        // Resolves to the inherited four-argument overload, so the call does not recurse into this
        // method.
        return getAllowedResourceInstances(profileId, operation, parent, TYPE);
    }

    public static boolean isEqualType(FullyQualifiedResourceId o) {
        // A null o, or a null resource id inside it, raises NullPointerException before any
        // comparison.
        return ((o.getResourceId()).getResourceType()).equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
        // Builds an attribute item, not a resource-type item as CMMonitor does, labelled with
        // PRESENTATION_NAME rather than TYPE.
        return TasResourceItem.attribute(parent, id, PRESENTATION_NAME);
    }

    public static TasResourceItem getAlertCreateDependency(int customerId) throws Exception {
        // Only the customer id goes into the argument array, so this lookup identifies the item by
        // customer alone; exceptions from it are not caught.
        Object[] args = {new Integer(customerId)};
        return MonitoringTasResouceItem.getTasResourceItem(TYPE, args);
    }
}
