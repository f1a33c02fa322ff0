/*
 * RumPage is an authorization resource item for the "RumPage" type. The constructors forward to
 * MonitoringTasResouceItem. The static helpers fix TYPE for the inherited permission lookup and
 * build a UI attribute item. The two getRumPage overloads share TYPE and differ only in how many
 * string parameters they pass to getTasResourceItem: three with a page id, two without.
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

public class RumPage extends MonitoringTasResouceItem {
	/**
	 * The operation constants, the allowed-instance lookup, isEqualType and both getRumPage
	 * overloads key on this value.
	 */
	public static final String TYPE = "RumPage";
	public static final String PRESENTATION_NAME = "Rum_Pages";

	/**
	 * Each operation is the TYPE-scoped form of the shared TopazOperation, fixed when the class is
	 * initialised.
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

	private static Log logger = LogFactory.getEasyLog(RumPage.class);

	public RumPage(FullyQualifiedResourceId fullyQualifiedResourceId,
			ResourceId resourceId, String typedAlias) {
		super(fullyQualifiedResourceId, resourceId, typedAlias);
	}

	public RumPage(ResourceId resourceId, String alias) {
		super(resourceId, alias);
	}

	public RumPage(ResourceId resourceId, ResourceId parentResourceId,
			String typedAlias) {
		super(resourceId, parentResourceId, typedAlias);
	}

	public RumPage(FullyQualifiedResourceId fullyQualifiedResourceId,
			String typedAlias, String protocolUniqueId,
			ResourceType claimedParentType) {
		super(fullyQualifiedResourceId, typedAlias, protocolUniqueId,
				claimedParentType);
	}

	public static TasResourceItem[] getAllowedResourceInstances(int userId,
			TopazOperation topazOpr, FullyQualifiedResourceId parent)
			throws AuthorizationException {
		// Delegates to the inherited overload with TYPE appended, so only RumPage instances under
		// parent are returned.
		return getAllowedResourceInstances(userId, topazOpr, parent, TYPE);
	}

	/**
	 * checks whether object passed in is equal to type of current object.
	 */
	public static boolean isEqualType(FullyQualifiedResourceId frid) {
		// Takes the type from frid's resource id and compares it with TYPE through equals; a null
		// frid or resource id throws NullPointerException.
		return frid.getResourceId().getResourceType().equals(TYPE);
	}

	public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent, String id) {
		// Builds the UI item with TasResourceItem.attribute and the "Rum_Pages" presentation name.
		return TasResourceItem.attribute(parent, id, PRESENTATION_NAME);
	}
	
    public static TasResourceItem getRumPage(int customerId, int rumId, int pageId) throws Exception{
        // Three ids become strings in the order customer, rum, page, so (1, 4, 20) becomes {"1",
        // "4", "20"}.
        Object[] parms = new Object[] {String.valueOf(customerId),String.valueOf(rumId),String.valueOf(pageId)};
		return getTasResourceItem(TYPE, parms);
    }
    /**
     * This overload sends only the customer and rum ids, a two-element array, with the same TYPE
     * as the three-id form.
     */
    public static TasResourceItem getRumPage(int customerId, int rumId) throws Exception{
        Object[] parms = new Object[] {String.valueOf(customerId),String.valueOf(rumId)};
		return getTasResourceItem(TYPE, parms);
    }

}
