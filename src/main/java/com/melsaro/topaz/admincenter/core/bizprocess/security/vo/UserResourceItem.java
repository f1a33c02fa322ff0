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
 * The UserResourceItem class, contains the credentials on the user resource
 * Performs object manipulation and responsible for creation of the user resource item
 *
 */
public class UserResourceItem extends TasResourceItem {
	
	/**
	 * Type key used by the operations, the assistants and getResourceName; all must agree.
	 */
	private static final String		USER_RESOURCE_TYPE = "USER";

	public static final Operation	VIEW				= TopazOperation.VIEW.getOperation(USER_RESOURCE_TYPE);
	public static final Operation	CHANGE				= TopazOperation.CHANGE.getOperation(USER_RESOURCE_TYPE);
	public static final Operation	REMOVE				= TopazOperation.REMOVE.getOperation(USER_RESOURCE_TYPE);
	/**
	 * No FULLCONTROL constant is defined for users, unlike the other item types.
	 */
	public static final Operation	ADD					= TopazOperation.ADD.getOperation(USER_RESOURCE_TYPE);

	
	/**
	 * Basic constructor
	 * @param parentPath
	 * @param resourceId
	 * @param presentationString
	 */
	public UserResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param resourceId
	 * @param presentationString
	 */
	public UserResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	
	}

	/**
	 * Basic constructor
	 * @param parentId
	 * @param resourceId
	 * @param presentationString
	 */
	public UserResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param parent
	 * @param resourceType
	 * @param presentationString
	 * @param symbol
	 */
	public UserResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}

	/**
	 * Returns the resource type name
	 * @return String
	 */
	public static String getResourceName() {
		return USER_RESOURCE_TYPE;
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
			// A user may sit under either the Enterprise or a Customer; any other parent is
			// rejected before the engine is queried.
			throw new IllegalArgumentException("Only Enterprise or Customer can be parent of USER");
		}

		UserResourceItem[] userResourceItems = null;

		//create the subject
		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(subjectId);
		//get all the required instances and operations - for this subject ID
		FullyQualifiedResourceId[] allowedInstances = TasResourceItem.getAllowedInstances(subject, operation.getOperation(USER_RESOURCE_TYPE), parent);

		// Null and empty both give a zero-length array, never null.
		if (null == allowedInstances || allowedInstances.length == 0) {
			return new UserResourceItem[0];
		}

		// A single Enterprise grant stands for all users, so the users are listed from the
		// platform instead of returning the Enterprise id.
		if (allowedInstances.length == 1 && Enterprise.isEnterprise(allowedInstances[0])) {
			//if we have the entire Enterprise, we'll need to fetch all the users under it
			PlatformConfigurationAssistant assistant = AssistantsFactory.createPlatformConfigurationAssistant(getResourceName());

			// A null result gives a zero-length array, as in the Customer branch below.
			UIFullyQualifiedResourceId[] allUsers = assistant.getResourceInstancesForSpecifiedParent(Enterprise.getEnterprise());
			if (null == allUsers) {
				return new UserResourceItem[0];
			}

			//insert the enterprise resources instances
			userResourceItems = new UserResourceItem[allUsers.length];

			for (int j = 0; j < userResourceItems.length; j++) {
				userResourceItems[j] = new UserResourceItem(allUsers[j].getParentPath(), allUsers[j].getResourceId(), allUsers[j].getPresentationString());
			}
		} else {
			
			// Collects user ids from two sources: direct user grants and the users of every
			// granted Customer.
			ArrayList usersList = new ArrayList(0);
			
			// Allowed entries may mix Customer nodes and user nodes; a Customer grant is expanded
			// into its users. Example: grants {Customer A with 3 users, user X} give 4 items.
			for (int j = 0; j < allowedInstances.length; j++) { //any entry can be a customer( hierarchy differences ) , we have to get all the customers' users aswell.
				
				if (Customer.isCustomer(allowedInstances[j])) { // we're first collecting all the users in all the customers' instances, and appending them to the list of all users currently existent
					
					PlatformConfigurationAssistant assistant = AssistantsFactory.createPlatformConfigurationAssistant(getResourceName());

					FullyQualifiedResourceId[] customerUsers = assistant.getResourceInstancesForSpecifiedParent(allowedInstances[j]);
					
					// A Customer without users adds nothing; the loop goes on to the next entry.
					if (null == customerUsers || customerUsers.length == 0){//skip customers without users
						continue;
					}
					
					for ( int i = 0 ; i < customerUsers.length; i++ ){
						// Ids are appended in the order returned, and the same user may appear
						// twice if it is reached both directly and through a Customer.
						usersList.add(customerUsers[i]); // appending
					}
					
				} else { // in case we've got a user instance in the allowed instances array
					
					usersList.add(allowedInstances[j]); // simply adding the resourceId of the user
					
				}
			}
			
			// usersList is never null here, so only the size test matters; every grant gave
			// nothing, so an empty array is returned.
			if ( null == usersList || usersList.size() == 0 ){
				return new UserResourceItem[0];
			}
			
			Iterator it = usersList.iterator();
			
			userResourceItems = new UserResourceItem[usersList.size()];
			
			int m = 0;
			
			while ( it.hasNext()){ //recreating the user resource items list
				
				FullyQualifiedResourceId currInstance = (FullyQualifiedResourceId)it.next();
				
				// Only the ids are known in this branch, so the items get an empty presentation
				// string.
				userResourceItems[m] = new UserResourceItem(currInstance.getParentPath(), currInstance.getResourceId(), ""); //no presentation string...
				m++;
			}
			
		}
		
		return userResourceItems;
	}

}
