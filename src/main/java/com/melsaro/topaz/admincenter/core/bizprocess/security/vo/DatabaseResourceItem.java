/*
 * Authorization resource item for the DATABASE type, with one Operation constant per supported
 * action resolved at class initialization. Besides its forwarding constructors, it offers
 * getAllowedResourceInstances, which asks the authorization engine which databases under the
 * Enterprise a subject may act on and turns the answer into resource items. When the engine grants
 * the Enterprise itself, the full database list is fetched from a platform configuration assistant
 * instead.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.assistants.AssistantsFactory;
import com.melsaro.topaz.admincenter.core.bizprocess.security.assistants.PlatformConfigurationAssistant;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

public class DatabaseResourceItem extends TasResourceItem {

	/**
	 * Type key passed to every getOperation call and to the assistant factory, so all of them
	 * refer to the same resource type.
	 */
	private static final String DATABASE_RESOURCE_TYPE = "DATABASE";
	
	public static final Operation VIEW;
	public static final Operation CHANGE;
	public static final Operation REMOVE;
	public static final Operation ADD;
	public static final Operation FULLCONTROL;
	
	static {
		VIEW = TopazOperation.VIEW.getOperation(DATABASE_RESOURCE_TYPE);
		CHANGE = TopazOperation.CHANGE.getOperation(DATABASE_RESOURCE_TYPE);
		REMOVE = TopazOperation.REMOVE.getOperation(DATABASE_RESOURCE_TYPE);
		ADD = TopazOperation.ADD.getOperation(DATABASE_RESOURCE_TYPE);
		FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(DATABASE_RESOURCE_TYPE); 
	}
	
	public DatabaseResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public DatabaseResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public DatabaseResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	public DatabaseResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString,
			ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}
	
	public static String getResourceName() {
		return DATABASE_RESOURCE_TYPE;
	}

	/**
	 * Returns the DATABASE instances under the given Enterprise parent on which the
	 * subject may perform the given operation. If the only allowed instance is the
	 * Enterprise itself, all databases are returned with their presentation strings.
	 * 
	 * @param subjectId - id of user to check.
	 * @param operation - operation to check.
	 * @param parent - parent of expected resources, must be the Enterprise. 
	 * @return array of allowed DATABASE resource items.
	 */
    public static TasResourceItem[] getAllowedResourceInstances(int subjectId, TopazOperation operation,
    		FullyQualifiedResourceId parent)
    					throws AuthorizationException {
        
        // Rejects any parent other than the Enterprise with an unchecked exception before any
        // authorization lookup is made.
        if (!Enterprise.isEnterprise(parent)) {
        	throw new IllegalArgumentException("Only Enterprise can be a parent of " + DATABASE_RESOURCE_TYPE);
        }
        
        TasResourceItem[] databasesResourceItems = null;
        TopazSubject subject 	
            = TopazAuthorizationManagement.createTopazSubject(subjectId);
        
        // The generic operation is first mapped to its DATABASE-specific form so the engine checks
        // the right permission.
        FullyQualifiedResourceId[] allowedInstances =
            TasResourceItem.getAllowedInstances(subject, operation.getOperation(DATABASE_RESOURCE_TYPE), parent);
        // A null or empty answer means no access, so an empty array is returned rather than null.
        if (null == allowedInstances || allowedInstances.length == 0) {
        	return new TasResourceItem[0];
        }
        
        // A single Enterprise entry is read as a grant over all databases; if the Enterprise
        // appears alongside other entries, control goes to the else branch and the Enterprise is
        // copied like any other entry.
        if (1 == allowedInstances.length && 
        		(Enterprise.isEnterprise(allowedInstances[0]))){
        	PlatformConfigurationAssistant assistant = 
        		AssistantsFactory.createPlatformConfigurationAssistant(DATABASE_RESOURCE_TYPE);
        	// Example: with three databases configured, three items are built, each keeping its
        	// parent path, id and presentation string.
        	UIFullyQualifiedResourceId[] allDatabases = assistant.getResourceInstancesForSpecifiedParent(Enterprise.getEnterprise());
        	if (null == allDatabases || allDatabases.length == 0) {
        		return new TasResourceItem[0];
        	}
        	databasesResourceItems = new TasResourceItem[allDatabases.length];
        	for (int j = 0; j < databasesResourceItems.length; j++) {
        		databasesResourceItems[j] = new TasResourceItem(allDatabases[j].getParentPath(),
            		allDatabases[j].getResourceId(),
            		allDatabases[j].getPresentationString());
        		}

        } else {
        
        	// Here each allowed id is copied directly; for example, two granted databases give two
        	// items, each with an empty presentation string.
        	databasesResourceItems = new TasResourceItem[allowedInstances.length];
        	for (int j = 0; j < databasesResourceItems.length; j++) {
        		databasesResourceItems[j] = new TasResourceItem(allowedInstances[j].getParentPath(),
            		allowedInstances[j].getResourceId(), new String(""));
        	}
        }
        // Both branches return plain TasResourceItem objects, not DatabaseResourceItem instances.
        return databasesResourceItems;
    }
}
