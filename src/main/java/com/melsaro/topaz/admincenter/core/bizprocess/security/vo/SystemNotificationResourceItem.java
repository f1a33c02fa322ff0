/*
 * Represents system-notification resources for the Topaz authorization layer. A fixed type string
 * is turned into five Operation constants when the class initializes: add, view, change, execute
 * and full control. No remove operation is defined here, unlike the recipient and scheduled-report
 * items. The constructors forward unchanged to TasResourceItem, and getResourceName returns the
 * type string.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class SystemNotificationResourceItem extends TasResourceItem{
	/**
	 * Compile-time constant that all the operations and getResourceName share; renaming it changes
	 * the type for all of them.
	 */
	private static final String	SYSTEM_NOTIFICATION_TYPE	= "SYSTEM_NOTIFICATION";

	/**
	 * Each TopazOperation is turned into its "SYSTEM_NOTIFICATION" operation once, when the class
	 * is first used.
	 */
	public static final Operation ADD = TopazOperation.ADD.getOperation(SYSTEM_NOTIFICATION_TYPE);
	public static final Operation VIEW = TopazOperation.VIEW.getOperation(SYSTEM_NOTIFICATION_TYPE);
	public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(SYSTEM_NOTIFICATION_TYPE);
	public static final Operation EXECUTE = TopazOperation.EXECUTE.getOperation(SYSTEM_NOTIFICATION_TYPE);
	public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(SYSTEM_NOTIFICATION_TYPE);
	
	public SystemNotificationResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public SystemNotificationResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public SystemNotificationResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	/**
	 * Passes the type name as a string and a ResourceType symbol to the superclass, in place of a
	 * ResourceId.
	 */
	public SystemNotificationResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}

	/**
	 * Returns the same string the operation constants were built from, with no instance needed.
	 */
	public static String getResourceName() {
		return SYSTEM_NOTIFICATION_TYPE;
	}
}
