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
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The users group resource item, contains the credentials on the UsersGroup object
 * Performs object manipulation and responsible for creation of the users group resource item
 *
 */
public class UsersGroupResourceItem extends TasResourceItem{
	
	/**
	 * Type key passed to the operations, the assistants and getResourceName; all must agree.
	 */
	private static final String		GROUP_RESOURCE_TYPE = "USERS_GROUP";

	//pre-defined operations allowed on this object.
	public static final Operation	VIEW				= TopazOperation.VIEW.getOperation(GROUP_RESOURCE_TYPE);
	public static final Operation	CHANGE				= TopazOperation.CHANGE.getOperation(GROUP_RESOURCE_TYPE);
	public static final Operation	REMOVE				= TopazOperation.REMOVE.getOperation(GROUP_RESOURCE_TYPE);
	public static final Operation	ADD					= TopazOperation.ADD.getOperation(GROUP_RESOURCE_TYPE);
	public static final Operation	FULLCONTROL		= TopazOperation.FULL_CONTROL.getOperation(GROUP_RESOURCE_TYPE);
	
	/**
	 * Basic constructor
	 * @param parentPath
	 * @param resourceId
	 * @param presentationString
	 */
	public UsersGroupResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param resourceId
	 * @param presentationString
	 */
	public UsersGroupResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param parentId
	 * @param resourceId
	 * @param presentationString
	 */
	public UsersGroupResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param parent
	 * @param resourceType
	 * @param presentationString
	 * @param symbol
	 */
	public UsersGroupResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}

	/**
	 * Returns the resource type name
	 * @return String
	 */
	public static String getResourceName() {
		return GROUP_RESOURCE_TYPE;
	}

	/**
	 * Static factory method for collecting all the allowed resource instances for a given parent
	 * @param subjectId
	 * @param operation
	 * @param parent
	 * @return TasResourceItem[]
	 * @throws AuthorizationException
	 */
	public static TasResourceItem[] getAllowedResourceInstances(int subjectId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {

		/*
		 * checking the parent
		 */
		if (false == Enterprise.isEnterprise(parent) && false == Customer.isCustomer(parent)) {
			// Groups may sit under the Enterprise or a Customer; any other parent is rejected
			// before the subject is created.
			throw new IllegalArgumentException("Only Enterprise or Customer can be parents of USERS_GROUP");
		}

		UsersGroupResourceItem[] usersGroupResourceItems = null;

		//create the subject
		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(subjectId);
		
		//fetch all the required resources instances
		FullyQualifiedResourceId[] allowedInstances = TasResourceItem.getAllowedInstances(subject, operation.getOperation(GROUP_RESOURCE_TYPE), parent);

		// Null and empty both give a zero-length array, never null.
		if (null == allowedInstances || allowedInstances.length == 0) {
			return new UsersGroupResourceItem[0];
		}

		// A single Enterprise grant stands for every group, so the groups are listed from the
		// platform.
		if (allowedInstances.length == 1 && Enterprise.isEnterprise(allowedInstances[0])) {
			//if we have the entire Enterprise, we'll need to fetch all the USERS_GROUP objects under it
			PlatformConfigurationAssistant assistant = AssistantsFactory.createPlatformConfigurationAssistant(getResourceName());

			UIFullyQualifiedResourceId[] allUserGroups = assistant.getResourceInstancesForSpecifiedParent(Enterprise.getEnterprise());

			// Guards the length read below; without it a null platform result would throw.
			if (null == allUserGroups || allUserGroups.length == 0) { // If there are no instances for this user -> return an empty array
				return new UsersGroupResourceItem[0];
			}

			//insert the enterprise resources instances
			usersGroupResourceItems = new UsersGroupResourceItem[allUserGroups.length];

			for (int j = 0; j < usersGroupResourceItems.length; j++) {
				usersGroupResourceItems[j] = new UsersGroupResourceItem(allUserGroups[j].getParentPath(), allUserGroups[j].getResourceId(), allUserGroups[j].getPresentationString());
			}
		} else {
			
			// Gathers group ids from direct grants and from the groups of every granted Customer,
			// in that encounter order.
			ArrayList usersGroupsList = new ArrayList(0); // a list that would contain all the instances, we'll pass it back later to usersGroupResourceItems
			
			// Each Customer entry is expanded into its groups. Example: grants {Customer A with 2
			// groups, group G} give 3 items; duplicates are not removed.
			for (int j = 0; j < allowedInstances.length; j++) { //any entry can be a customer( hierarchy differences )
				
				if (Customer.isCustomer(allowedInstances[j])) { // we're first collecting all the USERS_GROUP in all customers' instances
					
					PlatformConfigurationAssistant assistant = AssistantsFactory.createPlatformConfigurationAssistant(GROUP_RESOURCE_TYPE);

					FullyQualifiedResourceId[] customerUsersGroups = assistant.getResourceInstancesForSpecifiedParent(allowedInstances[j]);
					
					// A Customer with no groups adds nothing, and the loop goes on.
					if (null == customerUsersGroups || customerUsersGroups.length == 0){//skip customers without users groups
						continue;
					}
					
					for ( int i = 0 ; i < customerUsersGroups.length; i++ ){
						usersGroupsList.add(customerUsersGroups[i]); // appending
					}
					
				} else { // in case we've got a USERS_GROUP instance in the allowed instances array
					
					usersGroupsList.add(allowedInstances[j]); // simply adding the resourceId of the USERS_GROUP
					
				}
			}
			
			// The list is never null here; an empty list means no granted entry yielded a group.
			if ( null == usersGroupsList || usersGroupsList.size() == 0 ){
				return new UsersGroupResourceItem[0];
			}
			
			Iterator it = usersGroupsList.iterator();
			
			usersGroupResourceItems = new UsersGroupResourceItem[usersGroupsList.size()];
			
			int m = 0;
			
			while ( it.hasNext()){ //recreating the USERS_GROUP resource items list
				
				FullyQualifiedResourceId currInstance = (FullyQualifiedResourceId)it.next();
				
				// Only ids are known in this branch, so the items have an empty presentation
				// string, unlike those from the Enterprise branch.
				usersGroupResourceItems[m] = new UsersGroupResourceItem(currInstance.getParentPath(), currInstance.getResourceId(), ""); //no presentation string...
				m++;
			}
			
		}
		
		return usersGroupResourceItems;
	}

}
