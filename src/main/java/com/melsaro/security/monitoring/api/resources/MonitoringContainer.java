/*
 * Models MonitoringContainer as an authorization resource type under MonitoringTasResouceItem,
 * with a key of customer id only, as the trailing comment records. Its shape matches
 * MonitoringCategory: four TYPE-scoped operations, pass-through constructors, lookups that append
 * TYPE, and an attribute-based presentation entry.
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

public class MonitoringContainer extends MonitoringTasResouceItem
{
    /**
     * Type string that every static helper here passes on; isEqualType compares resource ids with
     * it.
     */
    public static final String TYPE    = "MonitoringContainer";
    public static final String PRESENTATION_NAME    = "Monitoring_Containers";

    /**
     * No VIEW constant is declared here, and each of the four constants pairs a TopazOperation
     * with TYPE.
     */
    public static final Operation CHANGE     = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation REMOVE     = TopazOperation.REMOVE.getOperation(TYPE);
    public static final Operation ADD        = TopazOperation.ADD.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

    /**
     * Each constructor hands its arguments to the superclass untouched.
     */
    public MonitoringContainer(FullyQualifiedResourceId fqri, ResourceId ri, String perm_index)
    {
        super(fqri, ri, perm_index);
    }

    public MonitoringContainer(ResourceId ri, String perm_index)
    {
        super(ri, perm_index);
    }

    public MonitoringContainer(ResourceId ri, ResourceId pi, String perm_index)
    {
        super(ri, pi, perm_index);
    }

    public MonitoringContainer(FullyQualifiedResourceId fqri, String disp_name, String resname, ResourceType rt)
    {
        super(fqri, disp_name, resname, rt);
    }

    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation, final FullyQualifiedResourceId parent)
            throws AuthorizationException
    {
        // Scopes the shared superclass query to TYPE under parent.
        return MonitoringTasResouceItem.getAllowedResourceInstances(userId,operation,parent,TYPE);
    }


    public static boolean isEqualType(FullyQualifiedResourceId fqri)
    {
        // A null fqri or resource id raises NullPointerException.
        return fqri.getResourceId().getResourceType().equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId fri, String title)
    {
        // The entry is built by attribute, not resourceType, and labelled PRESENTATION_NAME.
        return TasResourceItem.attribute(fri, title, PRESENTATION_NAME);
    }



    public static TasResourceItem getMonitoringContainer (int customerId) throws Exception {
        // getMonitoringContainer(4) yields the one-element array {4}, so the customer id alone
        // names the container.
        Object[] args = {new Integer(customerId)};
        return getTasResourceItem(TYPE, args);
    }

 /*
   < CustomerId >
*/

}
