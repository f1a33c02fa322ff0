/*
 * Models CMTransaction as an authorization resource type built on Transaction rather than directly
 * on MonitoringTasResouceItem. Its operation constants and static lookups all carry TYPE.
 * Permission listing goes through Transaction.getAllowedResourceInstances, and single-item lookup
 * goes through the inherited getTasResourceItem, keyed by customer, profile and transaction
 * string.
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

public class CMTransaction extends Transaction
{
    public static final String TYPE    = "CMTransaction";
    public static final String PRESENTATION_NAME    = "Transactions";

    /**
     * TopazOperation values narrowed to TYPE; as static fields they hide any like-named fields of
     * Transaction when accessed through CMTransaction.
     */
    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE     = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation REMOVE     = TopazOperation.REMOVE.getOperation(TYPE);
    public static final Operation ADD        = TopazOperation.ADD.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);


    /**
     * Constructors delegate unchanged to the Transaction constructors.
     */
    public CMTransaction(FullyQualifiedResourceId fqri, ResourceId ri, String perm_index)
    {
        super(fqri, ri, perm_index);
    }

    public CMTransaction(ResourceId ri, String perm_index)
    {
        super(ri, perm_index);
    }

    public CMTransaction(ResourceId ri, ResourceId pi, String perm_index)
    {
        super(ri, pi, perm_index);
    }

    public CMTransaction(FullyQualifiedResourceId fqri, String disp_name, String resname, ResourceType rt)
    {
        super(fqri, disp_name, resname, rt);
    }

    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation, final FullyQualifiedResourceId parent)
            throws AuthorizationException
    {
        // Calls the four-argument Transaction overload with this class's TYPE, so the query is
        // scoped to CMTransaction.
        return Transaction.getAllowedResourceInstances(userId,operation,parent,TYPE);
    }

    public static boolean isEqualType(FullyQualifiedResourceId fqri)
    {
        // Throws NullPointerException if fqri or its resource id is null.
        return fqri.getResourceId().getResourceType().equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId fri, String title)
    {
        // Builds the presentation entry via resourceType with the label PRESENTATION_NAME.
        return TasResourceItem.resourceType(fri, title, PRESENTATION_NAME);
    }



    public static TasResourceItem getTransaction (int customerId, int profileId, String tx) throws Exception{
        // Key order is customer id, profile id, then tx, so getTransaction(5, 2, "pay") yields {5,
        // 2, "pay"}.
        Object[] args = {new Integer(customerId), new Integer(profileId), tx};
        return getTasResourceItem(TYPE, args);
    }
}
