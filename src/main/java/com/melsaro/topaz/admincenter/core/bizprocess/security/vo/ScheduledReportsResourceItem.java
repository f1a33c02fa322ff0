/*
 * Binds the scheduled-reports resource type to five Topaz operations and exposes them as shared
 * constants. The operations are resolved once, at class initialization, from the fixed
 * "SCHEDULED_REPORTS" string. The constructors add no state or checks and forward straight to
 * TasResourceItem. getResourceName returns the type string, so code can name the type without an
 * instance.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class ScheduledReportsResourceItem extends TasResourceItem {
	
	/**
	 * Every Operation constant and getResourceName read this single value, so it must match the
	 * type name the authorization layer expects.
	 */
	private static final String		SCHEDULED_REPORTS_TYPE = "SCHEDULED_REPORTS";
		
	/**
	 * Resolved through TopazOperation for this type; callers can use these fields instead of
	 * calling getOperation themselves.
	 */
	public static final Operation	VIEW				= TopazOperation.VIEW.getOperation(SCHEDULED_REPORTS_TYPE);
	public static final Operation	CHANGE				= TopazOperation.CHANGE.getOperation(SCHEDULED_REPORTS_TYPE);
	public static final Operation	ADD				= TopazOperation.ADD.getOperation(SCHEDULED_REPORTS_TYPE);
	public static final Operation	REMOVE				= TopazOperation.REMOVE.getOperation(SCHEDULED_REPORTS_TYPE);
	public static final Operation	FULLCONTROL		= TopazOperation.FULL_CONTROL.getOperation(SCHEDULED_REPORTS_TYPE);
	
	
	public ScheduledReportsResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public ScheduledReportsResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public ScheduledReportsResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	/**
	 * Unlike the other constructors, this one receives the type as a string and a ResourceType
	 * symbol rather than a ResourceId.
	 */
	public ScheduledReportsResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}
	
	
	/**
	 * Static accessor for the type name the operations above were built from.
	 */
	public static String getResourceName() {
		return SCHEDULED_REPORTS_TYPE;
	}

}
