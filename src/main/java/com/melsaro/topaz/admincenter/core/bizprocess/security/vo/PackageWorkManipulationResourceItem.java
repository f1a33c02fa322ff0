/*
 * Authorization resource item for the PACKAGE_WORK_MANIPULATION type. It defines VIEW, CHANGE,
 * REMOVE, ADD and FULLCONTROL operations resolved once at class initialization, and adds no
 * behavior beyond forwarding constructors and reporting its type key.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class PackageWorkManipulationResourceItem extends TasResourceItem {
	
	/**
	 * Type key shared by all five operation constants and getResourceName.
	 */
	private static final String PACKAGE_WORK_MANIPULATION_TYPE = "PACKAGE_WORK_MANIPULATION";
	
	public static final Operation VIEW;
	public static final Operation CHANGE;
	public static final Operation REMOVE;
	public static final Operation ADD;
	public static final Operation FULLCONTROL;
	
	static {
		// Each generic TopazOperation is bound to this type here, so these constants apply only to
		// package work manipulation resources and differ from the same actions on the LICENSE
		// type.
		VIEW = TopazOperation.VIEW.getOperation(PACKAGE_WORK_MANIPULATION_TYPE);
		CHANGE = TopazOperation.CHANGE.getOperation(PACKAGE_WORK_MANIPULATION_TYPE);
		REMOVE = TopazOperation.REMOVE.getOperation(PACKAGE_WORK_MANIPULATION_TYPE);
		ADD = TopazOperation.ADD.getOperation(PACKAGE_WORK_MANIPULATION_TYPE);
		FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(PACKAGE_WORK_MANIPULATION_TYPE);
	}
	
	/**
	 * All four constructors pass their arguments unchanged to TasResourceItem.
	 */
	public PackageWorkManipulationResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public PackageWorkManipulationResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public PackageWorkManipulationResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	public PackageWorkManipulationResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString,
			ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}
	
	/**
	 * Static accessor for the type key, usable without an instance.
	 */
	public static String getResourceName() {
		return PACKAGE_WORK_MANIPULATION_TYPE;
	}

}
