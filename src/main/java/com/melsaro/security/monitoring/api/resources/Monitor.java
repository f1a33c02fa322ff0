/*
 * Models Monitor as an authorization resource type under MonitoringTasResouceItem, with TYPE
 * carried by every static member. The operation constants pair TopazOperation values with it, and
 * getAllowedResourceInstances scopes the superclass query by it. getMonitor builds the three-part
 * key that the trailing block comment lists, customer id, profile id and monitor name, for
 * getTasResourceItem.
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

public class Monitor extends MonitoringTasResouceItem
{
    /**
     * Type string matched by isEqualType and passed to each superclass lookup; as a compile-time
     * constant it is available to the operation initializers below.
     */
    public static final String TYPE    = "Monitor";
    /**
     * Label passed to TasResourceItem.resourceType in getResourceType.
     */
    public static final String PRESENTATION_NAME    = "Monitors";

    /**
         * The "view" operation with a restriction to the "Monitor" context.
         */
    public static final Operation VIEW       = TopazOperation.VIEW.getOperation(TYPE);

    /**
         * The "change" operation with a restriction to the "Monitor" context.
         */
    public static final Operation CHANGE     = TopazOperation.CHANGE.getOperation(TYPE);

    /**
         * The "remove" operation with a restriction to the "Monitor" context.
         */
    public static final Operation REMOVE     = TopazOperation.REMOVE.getOperation(TYPE);

    /**
         * The "add" operation with a restriction to the "Monitor" context.
         */
    public static final Operation ADD        = TopazOperation.ADD.getOperation(TYPE);

    /**
         * The "full control" operation with a restriction to the "Monitor" context.
         */
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);


    /**
     * Four constructors, each a direct pass-through to the superclass constructor of the same
     * shape.
     */
    public Monitor(FullyQualifiedResourceId fqri, ResourceId ri, String perm_index)
    {
        super(fqri, ri, perm_index);
    }

    public Monitor(ResourceId ri, String perm_index)
    {
        super(ri, perm_index);
    }

    public Monitor(ResourceId ri, ResourceId pi, String perm_index)
    {
        super(ri, pi, perm_index);
    }

    public Monitor(FullyQualifiedResourceId fqri, String disp_name, String resname, ResourceType rt)
    {
        super(fqri, disp_name, resname, rt);
    }


    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation, final FullyQualifiedResourceId parent)
            throws AuthorizationException
    {
        // Fixes the type argument to TYPE, while userId, operation and parent pass on unchanged.
        return MonitoringTasResouceItem.getAllowedResourceInstances(userId,operation,parent,TYPE);
    }


    public static boolean isEqualType(FullyQualifiedResourceId fqri)
    {
        // A null fqri or resource id throws NullPointerException.
        return fqri.getResourceId().getResourceType().equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId fri, String title)
    {
        return TasResourceItem.resourceType(fri, title, PRESENTATION_NAME);
    }


    public static TasResourceItem getMonitor (int customerId, int profileId,  String monitorName) throws Exception{
        // Order follows the key comment below: getMonitor(3, 8, "cpu") builds {3, 8, "cpu"}, and
        // swapping the ints would address a different customer or profile.
        Object[] args = {new Integer(customerId),new Integer(profileId),monitorName};
        return getTasResourceItem(TYPE, args);
    }

/*
  < CustomerId,CMProfileId,MonitorName >
*/
}
