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
 * Authorization resource item for a Rum engine of a customer; it is identified by customer and
 * Rum ids together, and holds the Rum applications, pages, end users, alerts and settings.
 */
public class Rum extends MonitoringTasResouceItem {

    /**
     * The resource type name; the operations, the type check and the lookups below all use it.
     */
    public static final String TYPE = "Rum";

    public static final String PRESENTATION_NAME = "Rum";

    /**
     * Each operation is bound to TYPE, so all five name the Rum type.
     */
    public static final Operation VIEW        = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE      = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation REMOVE      = TopazOperation.REMOVE.getOperation(TYPE);
    public static final Operation ADD         = TopazOperation.ADD.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

    public Rum(FullyQualifiedResourceId fullyQualifiedResourceId, ResourceId resourceId, String typedAlias) {
        super(fullyQualifiedResourceId, resourceId, typedAlias);
    }

    public Rum(ResourceId resourceId, String alias) {
        super(resourceId, alias);
    }

    public Rum(ResourceId resourceId, ResourceId parentResourceId, String typedAlias) {
        super(resourceId, parentResourceId, typedAlias);
    }

    public Rum(FullyQualifiedResourceId fullyQualifiedResourceId, String typedAlias, String protocolUniqueId,
            ResourceType claimedParentType) {
        super(fullyQualifiedResourceId, typedAlias, protocolUniqueId, claimedParentType);
    }

    /**
     * Returns the Rum engines the user is allowed to perform the operation on.
     */
    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation topazOpr,
            FullyQualifiedResourceId parent) throws AuthorizationException {
        // Same as the four-argument form, with TYPE as the resource type.
        return getAllowedResourceInstances(userId, topazOpr, parent, TYPE);
    }

    public static boolean isEqualType(FullyQualifiedResourceId frid) {
        return frid.getResourceId().getResourceType().equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
        // The item is labelled with PRESENTATION_NAME, which here has the same text as TYPE.
        return TasResourceItem.resourceType(parent, id, PRESENTATION_NAME);
    }

    /**
     * Looks the item up by TYPE and the two ids; both ids are sent as strings, customer first.
     */
    public static TasResourceItem getRum(int customerId, int rumId) throws Exception {
        // The ids are passed as strings in the order customer, Rum, like the Rum items below it.
        Object[] parms = new Object[] {String.valueOf(customerId), String.valueOf(rumId)};
        return getTasResourceItem(TYPE, parms);
    }
}
