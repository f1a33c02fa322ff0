/*
 * RumGeneralSettings is an authorization resource item for the "RumGeneralSettings" type. Unlike
 * the other Rum classes it defines only view, change and full-control operations. The constructors
 * forward to MonitoringTasResouceItem, and the static helpers pin TYPE into inherited lookups.
 * getRumGeneralSettings fetches one item from a customer id and a rum id passed as strings.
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

public class RumGeneralSettings extends MonitoringTasResouceItem {

	/**
	 * The three operation constants, the permission lookup, isEqualType and getRumGeneralSettings
	 * all use this key.
	 */
	public static final String TYPE = "RumGeneralSettings";
	public static final String PRESENTATION_NAME = "Rum_GeneralSettings";

	/**
	 * Only VIEW, CHANGE and FULLCONTROL are derived here; this class declares no ADD or REMOVE
	 * operation constant.
	 */
	public static final Operation VIEW = TopazOperation.VIEW
			.getOperation(TYPE);
	public static final Operation CHANGE = TopazOperation.CHANGE
			.getOperation(TYPE);
	public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL
			.getOperation(TYPE);

	public RumGeneralSettings(FullyQualifiedResourceId fullyQualifiedResourceId,
			ResourceId resourceId, String typedAlias) {
		super(fullyQualifiedResourceId, resourceId, typedAlias);
	}

	public RumGeneralSettings(ResourceId resourceId, String alias) {
		super(resourceId, alias);
	}

	public RumGeneralSettings(ResourceId resourceId, ResourceId parentResourceId,
			String typedAlias) {
		super(resourceId, parentResourceId, typedAlias);
	}

	public RumGeneralSettings(FullyQualifiedResourceId fullyQualifiedResourceId,
			String typedAlias, String protocolUniqueId,
			ResourceType claimedParentType) {
		super(fullyQualifiedResourceId, typedAlias, protocolUniqueId,
				claimedParentType);
	}

	public static TasResourceItem[] getAllowedResourceInstances(int userId,
			TopazOperation topazOpr, FullyQualifiedResourceId parent)
			throws AuthorizationException {
		// Forwards to the inherited overload with TYPE, returning only RumGeneralSettings
		// instances under parent that the user may access with topazOpr.
		return getAllowedResourceInstances(userId, topazOpr, parent, TYPE);
	}

	/**
	 * checks whether entity passed holds the same resource type as this class
	 */
	public static boolean isEqualType(FullyQualifiedResourceId frid) {
		return frid.getResourceId().getResourceType().equals(TYPE);
	}

	public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
		// Builds the UI item with TasResourceItem.attribute and the "Rum_GeneralSettings"
		// presentation name.
		return TasResourceItem.attribute(parent, id, PRESENTATION_NAME);
	}
	
    public static TasResourceItem getRumGeneralSettings(int customerId, int rumId) throws Exception{
        // The ids are stringified in the order customer then rum, for example (3, 11) becomes
        // {"3", "11"}, before being passed to getTasResourceItem with TYPE.
        Object[] parms = new Object[] {String.valueOf(customerId),String.valueOf(rumId)};
		return getTasResourceItem(TYPE, parms);
    }
}
