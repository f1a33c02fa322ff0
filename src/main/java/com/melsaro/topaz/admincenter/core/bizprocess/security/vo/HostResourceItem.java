/*
 * Authorization resource item for the HOSTS_MANAGEMENT type. It holds VIEW, CHANGE, REMOVE and
 * FULLCONTROL operation constants resolved once at class initialization, and its four constructors
 * forward unchanged to TasResourceItem.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class HostResourceItem extends TasResourceItem {

	/**
	 * Type key shared by the operation constants and getResourceName; its value differs from the
	 * class name, so code keyed on the type must use this string.
	 */
	private static final String HOST_TYPE = "HOSTS_MANAGEMENT";
	
	public static final Operation VIEW;
	public static final Operation CHANGE;
	public static final Operation REMOVE;
	public static final Operation FULLCONTROL;
	
	static {
		// No ADD operation is defined for this type, unlike the database and package items.
		VIEW = TopazOperation.VIEW.getOperation(HOST_TYPE);
		CHANGE = TopazOperation.CHANGE.getOperation(HOST_TYPE);
		REMOVE = TopazOperation.REMOVE.getOperation(HOST_TYPE);
		FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(HOST_TYPE); 
	}
	
	public HostResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public HostResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public HostResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	public HostResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString,
			ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}
	
	/**
	 * Static accessor for the type key.
	 */
	public static String getResourceName() {
		return HOST_TYPE;
	}
}
