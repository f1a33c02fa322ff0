/*
 * Authorization resource item for the PERMISSION type. It defines CHANGE, VIEW, REMOVE, ADD and
 * FULLCONTROL operations resolved once at class initialization, and its four constructors forward
 * unchanged to TasResourceItem.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class PermissionResourceItem extends TasResourceItem {

	/**
	 * Type key shared by every operation constant and getResourceName, so editing it moves all of
	 * them to another type.
	 */
	private static final String PERMISSION_TYPE = "PERMISSION";
	
	public static final Operation CHANGE;
	public static final Operation VIEW;
	public static final Operation REMOVE;
	public static final Operation ADD;
	public static final Operation FULLCONTROL;
	
	static {
		// Resolving these in a static block means each constant is computed once and shared by all
		// callers.
		CHANGE = TopazOperation.CHANGE.getOperation(PERMISSION_TYPE);
		VIEW = TopazOperation.VIEW.getOperation(PERMISSION_TYPE);
		REMOVE = TopazOperation.REMOVE.getOperation(PERMISSION_TYPE);
		ADD = TopazOperation.ADD.getOperation(PERMISSION_TYPE);
		FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(PERMISSION_TYPE); 
	}
	
	/**
	 * The parent is given as a full path here; the other constructors take a parent id, no parent,
	 * or a type name with a symbol.
	 */
	public PermissionResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public PermissionResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public PermissionResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	public PermissionResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString,
			ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}
	
	/**
	 * Static accessor for the type key, callable without an instance.
	 */
	public static String getResourceName() {
		return PERMISSION_TYPE;
	}
}
