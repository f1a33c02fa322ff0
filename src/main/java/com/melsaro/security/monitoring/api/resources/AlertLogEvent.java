/*
 * Declares the AlertLogEvent resource type for authorization: a type string, a display label,
 * view, change and full-control operations scoped to that type, and static helpers that forward to
 * MonitoringTasResouceItem with TYPE added. The constructors hold no state beyond what the
 * superclass stores. Callers check permissions with the constants and fetch or list items through
 * the statics.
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

public class AlertLogEvent extends MonitoringTasResouceItem {
    /**
     * Used both to scope the operation constants and as the key for each lookup, so it must match
     * the type string the authorization data records.
     */
    public static final String TYPE = "AlertLogEvent";
    public static final String PRESENTATION_NAME = "Alert_LogEvent";
    /**
     * Created at class initialisation; no ADD or REMOVE operation is defined for this type.
     */
    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

    public AlertLogEvent(FullyQualifiedResourceId fullyQualifiedResource, ResourceId parentResourceId, String displayName) {
        super(fullyQualifiedResource, parentResourceId, displayName);
    }

    public AlertLogEvent(ResourceId resourceId, String displayName) {
        super(resourceId, displayName);
    }

	public AlertLogEvent(ResourceId resourceId, ResourceId parentResourceId, String displayName) {
		super(resourceId, parentResourceId, displayName);
	}

    public AlertLogEvent(FullyQualifiedResourceId fullyQualifiedResource, String id, String displayName, ResourceType parentResourceType) {
        super(fullyQualifiedResource, id, displayName, parentResourceType);
    }

    public static TasResourceItem[] getAllowedResourceInstances(int profileId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
        // The extra TYPE argument selects the inherited four-argument static, so this is a
        // delegation rather than recursion.
        return getAllowedResourceInstances(profileId, operation, parent, TYPE);
    }

    public static boolean isEqualType(FullyQualifiedResourceId o) {
        // Null o or a null resource id throws NullPointerException.
        return ((o.getResourceId()).getResourceType()).equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
        // Returns an attribute item under the given parent, with PRESENTATION_NAME as its label.
        return TasResourceItem.attribute(parent, id, PRESENTATION_NAME);
    }

    public static TasResourceItem getAlertLogEvent(int customerId) throws Exception {
        // The argument array holds just the boxed customer id; any Exception from the lookup
        // reaches the caller.
        Object[] args = {new Integer(customerId)};
        return MonitoringTasResouceItem.getTasResourceItem(TYPE, args);
    }
}
