/*
 * Models CMProfile as an authorization resource type by subclassing MonitoringTasResouceItem and
 * fixing the type string TYPE into every static lookup. Its Operation constants pair each
 * TopazOperation with TYPE. The static query methods forward a user, operation and parent to the
 * superclass with TYPE appended. getCMProfile packs a customer id and a profile id into the
 * argument array that getTasResourceItem resolves.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class CMProfile extends MonitoringTasResouceItem
{
    /**
     * Compile-time constant, so the Operation initializers below see its value during class
     * initialization; isEqualType also matches against it.
     */
    public static final String TYPE    = "CMProfile";

    /**
     * Display label passed to TasResourceItem.resourceType by getResourceType; it is separate from
     * TYPE.
     */
    public static final String PRESENTATION_NAME    = "CMProfiles";

	/**
	 * The "view" operation with a restriction to the "CMProfile" context.
	 */
	public static final Operation VIEW       = TopazOperation.VIEW.getOperation(TYPE);

	/**
	 * The "change" operation with a restriction to the "CMProfile" context.
	 */
	public static final Operation CHANGE     = TopazOperation.CHANGE.getOperation(TYPE);

	/**
	 * The "remove" operation with a restriction to the "CMProfile" context.
	 */
	public static final Operation REMOVE     = TopazOperation.REMOVE.getOperation(TYPE);

	/**
	 * The "add" operation with a restriction to the "CMProfile" context.
	 */
	public static final Operation ADD        = TopazOperation.ADD.getOperation(TYPE);

	/**
	 * The "full control" operation with a restriction to the "CMProfile" context.
	 */
	public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);


    private static Log log = LogFactory.getEasyLog(CMProfile.class);
    
    /**
     * All four constructors forward their arguments unchanged to the matching superclass
     * constructor, and the class adds no instance state of its own.
     */
    public CMProfile(FullyQualifiedResourceId fqri, ResourceId ri, String perm_index)
    {
        super(fqri, ri, perm_index);
    }

    public CMProfile(ResourceId ri, String perm_index)
    {
        super(ri, perm_index);
    }

    public CMProfile(ResourceId ri, ResourceId pi, String perm_index)
    {
        super(ri, pi, perm_index);
    }

    public CMProfile(FullyQualifiedResourceId fqri, String disp_name, String resname, ResourceType rt)
    {
        super(fqri, disp_name, resname, rt);
    }

    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation, final FullyQualifiedResourceId parent)
            throws AuthorizationException
    {
        // Appends TYPE so the superclass query is scoped to CMProfile instances below parent.
        return MonitoringTasResouceItem.getAllowedResourceInstances(userId,operation,parent,TYPE);
    }

    public static boolean hasAllowedReasourceInstances(int userId, TopazOperation operation, final FullyQualifiedResourceId parent)
            throws Exception
    {
        // Declares plain Exception rather than AuthorizationException, so callers must handle the
        // broader type.
        return MonitoringTasResouceItem.hasAllowedResourceInstances(userId, operation, parent, TYPE);
    }

    public static boolean isEqualType(FullyQualifiedResourceId fqri)
    {
        // A null fqri, resource id or resource type throws NullPointerException instead of
        // yielding false.
        return fqri.getResourceId().getResourceType().equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId fri, String title)
    {
        return TasResourceItem.resourceType(fri, title, PRESENTATION_NAME);
    }


    public static TasResourceItem getCMProfile (int customerId, int profileId) throws Exception{
        // Values are boxed in key order with the customer id first, so getCMProfile(12, 4) builds
        // {12, 4} for getTasResourceItem.
        Object[] args = {new Integer(customerId), new Integer(profileId)};
        return getTasResourceItem(TYPE, args);
    }
}
