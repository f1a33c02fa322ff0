/*
 * RumAlert is an authorization resource item for the "RumAlert" type. The constructors only
 * forward to MonitoringTasResouceItem. The static helpers fix TYPE into inherited lookups, so
 * callers never pass the type string themselves. getRumAlert builds its parameter array from
 * decimal strings, not boxed integers, and then fetches a single item through the inherited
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

public class RumAlert extends MonitoringTasResouceItem {

	/**
	 * The operation constants, the allowed-instance lookup, isEqualType and getRumAlert all key on
	 * this value.
	 */
	public static final String TYPE = "RumAlert";
	public static final String PRESENTATION_NAME = "Alerts";

	/**
	 * The operation is derived from TYPE once, when the class is initialised, and then reused
	 * wherever the alert VIEW permission is checked.
	 */
	public static final Operation VIEW = TopazOperation.VIEW
			.getOperation(TYPE);
	public static final Operation CHANGE = TopazOperation.CHANGE
			.getOperation(TYPE);
	public static final Operation REMOVE = TopazOperation.REMOVE
			.getOperation(TYPE);
	public static final Operation ADD = TopazOperation.ADD
			.getOperation(TYPE);
	public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL
			.getOperation(TYPE);

	public RumAlert(FullyQualifiedResourceId fullyQualifiedResourceId,
			ResourceId resourceId, String typedAlias) {
		super(fullyQualifiedResourceId, resourceId, typedAlias);
	}

	public RumAlert(ResourceId resourceId, String alias) {
		super(resourceId, alias);
	}

	public RumAlert(ResourceId resourceId, ResourceId parentResourceId,
			String typedAlias) {
		super(resourceId, parentResourceId, typedAlias);
	}

	public RumAlert(FullyQualifiedResourceId fullyQualifiedResourceId,
			String typedAlias, String protocolUniqueId,
			ResourceType claimedParentType) {
		super(fullyQualifiedResourceId, typedAlias, protocolUniqueId,
				claimedParentType);
	}

	public static TasResourceItem[] getAllowedResourceInstances(int userId,
			TopazOperation topazOpr, FullyQualifiedResourceId parent)
			throws AuthorizationException {
		// Forwards to the inherited four-argument overload with TYPE as the type argument, so only
		// RumAlert instances under parent are considered.
		return getAllowedResourceInstances(userId, topazOpr, parent, TYPE);
	}

	/**
	 * checks whether entity passed holds the same resource type as this class
	 */
	public static boolean isEqualType(FullyQualifiedResourceId frid) {
		return frid.getResourceId().getResourceType().equals(TYPE);
	}

	public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
		// Unlike Profile, this builds the UI item with TasResourceItem.attribute, passing the
		// "Alerts" presentation name together with parent and id.
		return TasResourceItem.attribute(parent, id, PRESENTATION_NAME);
	}
	
    public static TasResourceItem getRumAlert(int customerId, int rumAlertId) throws Exception{
        // The ints go through String.valueOf, so for example customerId 7 and rumAlertId 42 become
        // {"7", "42"} before being handed to getTasResourceItem with TYPE.
        Object[] parms = new Object[] {String.valueOf(customerId), String.valueOf(rumAlertId)};
		return getTasResourceItem(TYPE, parms);
    }
}
