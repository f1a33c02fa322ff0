/*
 * RumApplication is an authorization resource item for the "RumApplication" type. Its constructors
 * only delegate to MonitoringTasResouceItem. The static helpers supply TYPE to inherited
 * permission lookups and build the UI resource-type item with the "Rum_Applications" presentation
 * name. getRumApplication is the only single-item fetch here that takes three ids, a customer, a
 * rum and an application, boxed as Integer.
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

public class RumApplication extends MonitoringTasResouceItem {

	/**
	 * This key scopes the five operation constants, the allowed-instance lookup, isEqualType and
	 * the getTasResourceItem call.
	 */
	public static final String TYPE = "RumApplication";
    public static final String PRESENTATION_NAME = "Rum_Applications";

    /**
     * Each operation is the TYPE-scoped form of the shared TopazOperation and is fixed when the
     * class is initialised.
     */
    public static final Operation VIEW        = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE      = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation REMOVE      = TopazOperation.REMOVE.getOperation(TYPE);
    public static final Operation ADD         = TopazOperation.ADD.getOperation(TYPE);
    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

	private static Log logger = LogFactory.getEasyLog(RumApplication.class);

	public RumApplication(FullyQualifiedResourceId fullyQualifiedResourceId,
			ResourceId resourceId, String typedAlias) {
		super(fullyQualifiedResourceId, resourceId, typedAlias);
	}

	public RumApplication(ResourceId resourceId, String alias) {
		super(resourceId, alias);
	}

	public RumApplication(ResourceId resourceId, ResourceId parentResourceId,
			String typedAlias) {
		super(resourceId, parentResourceId, typedAlias);
	}

	public RumApplication(FullyQualifiedResourceId fullyQualifiedResourceId,
			String typedAlias, String protocolUniqueId,
			ResourceType claimedParentType) {
		super(fullyQualifiedResourceId, typedAlias, protocolUniqueId,
				claimedParentType);
	}


	public static TasResourceItem[] getAllowedResourceInstances(int userId,
			TopazOperation topazOpr, FullyQualifiedResourceId parent)
			throws AuthorizationException {
		// Calls the inherited overload with TYPE appended, so the result holds only RumApplication
		// instances under parent for the given user and operation.
		return getAllowedResourceInstances(userId, topazOpr, parent, TYPE);
	}


	/**
	 * checks whether entity passed holds the same resource type as this class
	 */
	public static boolean isEqualType(FullyQualifiedResourceId frid) {
		// Compares with TYPE through equals on the type taken from frid's resource id; a null frid
		// or resource id throws NullPointerException.
		return frid.getResourceId().getResourceType().equals(TYPE);
	}

	public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
		// Uses TasResourceItem.resourceType, as Profile does, rather than the attribute form used
		// by the alert, end-user, settings and page classes.
		return TasResourceItem.resourceType(parent, id, PRESENTATION_NAME);
	}
	
	public static TasResourceItem getRumApplication(int customerId, int rumId, int appId) throws Exception{
        // Three Integer-boxed ids in the order customer, rum, application; for example (1, 2, 3)
        // becomes {1, 2, 3}, and the order must match what getTasResourceItem expects for TYPE.
        Object[] parms = new Object[] {new Integer(customerId),new Integer(rumId),new Integer(appId)};
		return getTasResourceItem(TYPE, parms);
	}

}
