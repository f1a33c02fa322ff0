/*
 * RumEndUser is an authorization resource item for the "RumEndUser" type. The constructors pass
 * straight through to MonitoringTasResouceItem. The static helpers fix TYPE for inherited
 * permission lookups and build a UI attribute item. getRumEndUser converts its two ids to strings
 * and fetches the single matching item through getTasResourceItem.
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

public class RumEndUser extends MonitoringTasResouceItem {

	/**
	 * Every operation constant, the allowed-instance query, isEqualType and getRumEndUser are
	 * keyed on this value.
	 */
	public static final String TYPE = "RumEndUser";
	public static final String PRESENTATION_NAME = "Rum_EndUser";

	/**
	 * The operation is derived from TYPE at class initialisation, so it is scoped to RumEndUser
	 * resources.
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

	private static Log logger = LogFactory.getEasyLog(RumEndUser.class);

	public RumEndUser(FullyQualifiedResourceId fullyQualifiedResourceId,
			ResourceId resourceId, String typedAlias) {
		super(fullyQualifiedResourceId, resourceId, typedAlias);
	}

	public RumEndUser(ResourceId resourceId, String alias) {
		super(resourceId, alias);
	}

	public RumEndUser(ResourceId resourceId, ResourceId parentResourceId,
			String typedAlias) {
		super(resourceId, parentResourceId, typedAlias);
	}

	public RumEndUser(FullyQualifiedResourceId fullyQualifiedResourceId,
			String typedAlias, String protocolUniqueId,
			ResourceType claimedParentType) {
		super(fullyQualifiedResourceId, typedAlias, protocolUniqueId,
				claimedParentType);
	}

	public static TasResourceItem[] getAllowedResourceInstances(int userId,
			TopazOperation topazOpr, FullyQualifiedResourceId parent)
			throws AuthorizationException {
		// Delegates to the inherited overload with TYPE as the type argument, limiting the result
		// to RumEndUser instances beneath parent.
		return getAllowedResourceInstances(userId, topazOpr, parent, TYPE);

	}

	/**
	 * checks whether entity passed holds the same resource type as this class
	 */
	public static boolean isEqualType(FullyQualifiedResourceId frid) {
		return frid.getResourceId().getResourceType().equals(TYPE);
	}

	public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
		// Builds the UI item with TasResourceItem.attribute and the "Rum_EndUser" presentation
		// name.
		return TasResourceItem.attribute(parent, id, PRESENTATION_NAME);
	}
	
    public static TasResourceItem getRumEndUser(int customerId, int rumId) throws Exception{
        // Both ids are turned into decimal strings, so (5, 9) becomes {"5", "9"}, and are then
        // passed with TYPE to the inherited item lookup.
        Object[] parms = new Object[] {String.valueOf(customerId),String.valueOf(rumId)};
		return getTasResourceItem(TYPE, parms);
    }

}
