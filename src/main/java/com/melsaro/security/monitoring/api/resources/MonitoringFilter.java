/*
 * Models MonitoringFilter as an authorization resource type under MonitoringTasResouceItem,
 * identified by a customer id and a filter name. The operation constants and static lookups carry
 * TYPE, and getResourceType uses TasResourceItem.resourceType. getMonitoringFilter packs the two
 * key parts for getTasResourceItem.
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

public class MonitoringFilter extends MonitoringTasResouceItem
{
    /**
     * Fixed type string used by isEqualType and appended to the superclass lookups.
     */
    public static final String TYPE    = "MonitoringFilter";
    public static final String PRESENTATION_NAME    = "Monitoring_Filters";

    /**
     * All five operations are declared here, view included, each narrowed to TYPE.
     */
    public static final Operation VIEW       = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE     = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation REMOVE     = TopazOperation.REMOVE.getOperation(TYPE);
    public static final Operation ADD        = TopazOperation.ADD.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);


    /**
     * The four constructors pass straight through to the superclass.
     */
    public MonitoringFilter(FullyQualifiedResourceId fqri, ResourceId ri, String perm_index)
    {
        super(fqri, ri, perm_index);
    }

    public MonitoringFilter(ResourceId ri, String perm_index)
    {
        super(ri, perm_index);
    }

    public MonitoringFilter(ResourceId ri, ResourceId pi, String perm_index)
    {
        super(ri, pi, perm_index);
    }

    public MonitoringFilter(FullyQualifiedResourceId fqri, String disp_name, String resname, ResourceType rt)
    {
        super(fqri, disp_name, resname, rt);
    }


    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation, final FullyQualifiedResourceId parent)
            throws AuthorizationException
    {
        // Delegates with TYPE appended, while userId, operation and parent go through unchanged.
        return MonitoringTasResouceItem.getAllowedResourceInstances(userId,operation,parent,TYPE);
    }


    public static boolean isEqualType(FullyQualifiedResourceId fqri)
    {
        // NullPointerException results from a null fqri or resource id.
        return fqri.getResourceId().getResourceType().equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId fri, String title)
    {
        // The entry is built by resourceType, not attribute, and labelled PRESENTATION_NAME.
        return TasResourceItem.resourceType(fri, title, PRESENTATION_NAME);
    }



    public static TasResourceItem getMonitoringFilter (int customerId, String filterName) throws Exception{
        // Unlike Monitor there is no profile id: getMonitoringFilter(6, "errors") builds {6,
        // "errors"}, so filters are keyed per customer.
        Object[] args = {new Integer(customerId),filterName};
        return getTasResourceItem(TYPE, args);
    }
}
