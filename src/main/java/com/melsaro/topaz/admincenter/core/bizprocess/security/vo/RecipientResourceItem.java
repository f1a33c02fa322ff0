/*
 * Describes the recipient resource type to the Topaz authorization layer. The class keeps one
 * fixed type string and builds five Operation constants from it when the class is loaded. Its
 * constructors only pass their arguments on to TasResourceItem, and getResourceName hands the same
 * string to callers that need the type name without an instance.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class RecipientResourceItem extends TasResourceItem{
	/**
	 * Compile-time constant, so it is already set when the Operation fields below are initialized;
	 * changing it renames the type for every constant and for getResourceName.
	 */
	private static final String		RECIPIENT_TYPE         = "RECIPIENT";
	/**
	 * Each constant asks its TopazOperation for the operation belonging to the "RECIPIENT" type,
	 * once per class load.
	 */
	public static final Operation	VIEW				= TopazOperation.VIEW.getOperation(RECIPIENT_TYPE);
	public static final Operation	CHANGE				= TopazOperation.CHANGE.getOperation(RECIPIENT_TYPE);
	public static final Operation	ADD				= TopazOperation.ADD.getOperation(RECIPIENT_TYPE);
	public static final Operation	REMOVE				= TopazOperation.REMOVE.getOperation(RECIPIENT_TYPE);
	public static final Operation	FULLCONTROL				= TopazOperation.FULL_CONTROL.getOperation(RECIPIENT_TYPE);
	
	public RecipientResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public RecipientResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public RecipientResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	/**
	 * Takes the type as a string plus a ResourceType symbol instead of a ResourceId; all four
	 * values go to the superclass unchanged.
	 */
	public RecipientResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}

	/**
	 * Static, so the type name can be read without building an item; it is the same string the
	 * operations were built with.
	 */
	public static String getResourceName() {
		return RECIPIENT_TYPE;
	}
}
