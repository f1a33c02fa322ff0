package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

/**
 * The scripts repository resource item, contains the credentials on the scripts repository resource
 * Performs object manipulation and responsible for creation of the scripts repository resource item
 *
 */
public class ScriptsRepositoryResourceItem extends TasResourceItem{
	
	/**
	 * Type key shared by the operation constants and getResourceName; they must stay equal for
	 * permission checks to match.
	 */
	private static final String SCRIPTS_REPOSITORY_TYPE = "SCRIPTS_REPOSITORY";
	
	/**
	 * Pre-defined operations allowed to perform on this resource
	 */
	public static final Operation	VIEW				= TopazOperation.VIEW.getOperation(SCRIPTS_REPOSITORY_TYPE);
	public static final Operation	CHANGE				= TopazOperation.CHANGE.getOperation(SCRIPTS_REPOSITORY_TYPE);
	public static final Operation	REMOVE				= TopazOperation.REMOVE.getOperation(SCRIPTS_REPOSITORY_TYPE);
	public static final Operation	ADD				= TopazOperation.ADD.getOperation(SCRIPTS_REPOSITORY_TYPE);
	/**
	 * This type has EXECUTE in addition to the usual view, change, add and remove operations.
	 */
	public static final Operation	EXECUTE			= TopazOperation.EXECUTE.getOperation(SCRIPTS_REPOSITORY_TYPE);
	/**
	 * Built from the same type key as the rest, so a FULLCONTROL grant here applies only to
	 * scripts repository resources.
	 */
	public static final Operation	FULLCONTROL			= TopazOperation.FULL_CONTROL.getOperation(SCRIPTS_REPOSITORY_TYPE);
	
	/**
	 * Basic constructor
	 * @param parentPath
	 * @param resourceId
	 * @param presentationString
	 */
	public ScriptsRepositoryResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param resourceId
	 * @param presentationString
	 */
	public ScriptsRepositoryResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param parentId
	 * @param resourceId
	 * @param presentationString
	 */
	public ScriptsRepositoryResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param parent
	 * @param resourceType
	 * @param presentationString
	 * @param symbol
	 */
	public ScriptsRepositoryResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}
	
	/**
	 * Returns the resource type name
	 * @return String
	 */
	public static String getResourceName() {
		// Static, so callers can get the type name without an instance.
		return SCRIPTS_REPOSITORY_TYPE;
	}

}
