/*
 * Models CMTimeOutValue as an authorization resource type under MonitoringTasResouceItem, binding
 * the constant TYPE into its operation constants and into each superclass lookup. getTimeOutValue
 * identifies one instance by a customer id, a profile id and a transaction string. getResourceType
 * presents the type through TasResourceItem.attribute with the label PRESENTATION_NAME.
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

public class CMTimeOutValue extends MonitoringTasResouceItem
{

    public static final String TYPE    = "CMTimeOutValue";
    public static final String PRESENTATION_NAME    = "TimeOut_Values";

    /**
     * Each of the five constants pairs a generic TopazOperation with TYPE, giving TYPE-scoped
     * operations for time-out value resources.
     */
    public static final Operation VIEW       = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE     = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation REMOVE     = TopazOperation.REMOVE.getOperation(TYPE);
    public static final Operation ADD        = TopazOperation.ADD.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

    /**
     * Constructors pass their arguments straight to the superclass without checking them.
     */
    public CMTimeOutValue(FullyQualifiedResourceId fqri, ResourceId ri, String perm_index)
    {
        super(fqri, ri, perm_index);
    }

    public CMTimeOutValue(ResourceId ri, String perm_index)
    {
        super(ri, perm_index);
    }

    public CMTimeOutValue(ResourceId ri, ResourceId pi, String perm_index)
    {
        super(ri, pi, perm_index);
    }

    public CMTimeOutValue(FullyQualifiedResourceId fqri, String disp_name, String resname, ResourceType rt)
    {
        super(fqri, disp_name, resname, rt);
    }

    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation, final FullyQualifiedResourceId parent)
            throws AuthorizationException
    {
        // Restricts the superclass query to resources of type TYPE under parent.
        return MonitoringTasResouceItem.getAllowedResourceInstances(userId,operation,parent,TYPE);
    }

    public static boolean isEqualType(FullyQualifiedResourceId fqri)
    {
        // A null fqri, or a null link in its chain, throws NullPointerException.
        return fqri.getResourceId().getResourceType().equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId fri, String title)
    {
        // Uses attribute rather than the resourceType factory that CMProfile uses, so the
        // presentation item comes from a different TasResourceItem builder.
        return TasResourceItem.attribute(fri, title, PRESENTATION_NAME);
    }



    public static TasResourceItem getTimeOutValue (int customerId, int profileId,  String tx) throws Exception{
        // Three keys in order, two boxed ints and then tx as given, so (5, 2, "login") gives {5,
        // 2, "login"}.
        Object[] args = {new Integer(customerId), new Integer(profileId), tx};
        return getTasResourceItem(TYPE, args);
    }
}
