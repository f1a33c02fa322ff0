/*
 * Authorization resource item for the AUDIT type. It resolves the VIEW and FULLCONTROL operations
 * for that type once, at class initialization, and its four constructors pass their arguments
 * unchanged to TasResourceItem.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class AuditResourceItem extends TasResourceItem {
	
	/**
	 * Single type key shared by the operation constants and getResourceName, so editing it changes
	 * both together.
	 */
	private static final String AUDIT_TYPE = "AUDIT";
	
	public static final Operation VIEW;
	public static final Operation FULLCONTROL;
	
	static {
		// Generic TopazOperation values are bound to the AUDIT type here, so these constants match
		// only audit resources.
		VIEW = TopazOperation.VIEW.getOperation(AUDIT_TYPE);
		FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(AUDIT_TYPE);
	}
	
	public AuditResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public AuditResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public AuditResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	public AuditResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString,
			ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}
	
	/**
	 * Static so callers can get the type key without building an item.
	 */
	public static String getResourceName() {
		return AUDIT_TYPE;
	}

}
