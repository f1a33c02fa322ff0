/*
 * Authorization resource item for the PROFILE_WORK_MANIPULATION type. It defines VIEW, CHANGE,
 * REMOVE, ADD and FULLCONTROL operations resolved once at class initialization, and otherwise only
 * forwards constructors and reports its type key.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class ProfileWorkManipulationResourceItem extends TasResourceItem {
	
	/**
	 * Type key shared by the five operation constants and getResourceName.
	 */
	private static final String PROFILE_WORK_MANIPULATION_TYPE = "PROFILE_WORK_MANIPULATION";

	public static final Operation VIEW;
	public static final Operation CHANGE;
	public static final Operation REMOVE;
	public static final Operation ADD;
	public static final Operation FULLCONTROL;
	
	static {
		// Binding the generic operations to this type keeps them distinct from the same actions on
		// the package work manipulation type.
		VIEW = TopazOperation.VIEW.getOperation(PROFILE_WORK_MANIPULATION_TYPE);
		CHANGE = TopazOperation.CHANGE.getOperation(PROFILE_WORK_MANIPULATION_TYPE);
		REMOVE = TopazOperation.REMOVE.getOperation(PROFILE_WORK_MANIPULATION_TYPE);
		ADD = TopazOperation.ADD.getOperation(PROFILE_WORK_MANIPULATION_TYPE);
		FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(PROFILE_WORK_MANIPULATION_TYPE);
	}
	
	public ProfileWorkManipulationResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public ProfileWorkManipulationResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public ProfileWorkManipulationResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	/**
	 * This constructor takes a type name and a ResourceType symbol instead of a ResourceId; like
	 * the others, it forwards its arguments unchanged.
	 */
	public ProfileWorkManipulationResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString,
			ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}
	
	/**
	 * Static accessor for the type key.
	 */
	public static String getResourceName() {
		return PROFILE_WORK_MANIPULATION_TYPE;
	}
}
