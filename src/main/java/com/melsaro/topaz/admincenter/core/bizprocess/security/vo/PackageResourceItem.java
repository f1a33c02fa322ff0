/*
 * Authorization resource item for packages, which are stored under the LICENSE resource type.
 * getAllowedResourceInstances asks the authorization engine which packages a subject may act on
 * under an Enterprise or Customer parent and expands the answer into items. An Enterprise-only
 * grant pulls every package from a platform configuration assistant, while granted customers are
 * expanded into their own packages. The get factories build a single item placed under a customer,
 * from raw ids or from a CustomerPackageTBO.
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
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;

import java.util.ArrayList;
import java.util.Iterator;

public class PackageResourceItem extends TasResourceItem {

	/**
	 * Packages use the LICENSE type key for their operations, for the assistant lookup and for the
	 * ResourceId built in get.
	 */
	private static final String PACKAGE_RESOURCE_TYPE = "LICENSE";
	
	public static final Operation VIEW;
	public static final Operation CHANGE;
	public static final Operation ADD;
	public static final Operation FULLCONTROL;
	
	static {
		VIEW = TopazOperation.VIEW.getOperation(PACKAGE_RESOURCE_TYPE);
		CHANGE = TopazOperation.CHANGE.getOperation(PACKAGE_RESOURCE_TYPE);
		ADD = TopazOperation.ADD.getOperation(PACKAGE_RESOURCE_TYPE);
		FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(PACKAGE_RESOURCE_TYPE); 
	}
	
	public PackageResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	public PackageResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	public PackageResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	public PackageResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString,
			ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}

	public static String getResourceName() {
		return PACKAGE_RESOURCE_TYPE;
	}
	
	/**
	 * Returns the package (LICENSE) instances under the given Enterprise or Customer
	 * parent on which the subject may perform the given operation. If the only allowed
	 * instance is the Enterprise itself, all packages are returned with their
	 * presentation strings; allowed customers are expanded to their packages.
	 * 
	 * @param subjectId - id of user to check.
	 * @param operation - operation to check.
	 * @param parent - parent of expected resources, Enterprise or Customer. 
	 * @return array of allowed package resource items.
	 */
	
	public static TasResourceItem[] getAllowedResourceInstances(int subjectId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
        // Accepts only an Enterprise or a Customer parent; anything else fails before the engine
        // is queried.
        if (!(Enterprise.isEnterprise(parent) || Customer.isCustomer(parent))) {
        	throw new IllegalArgumentException("Only Enterprise or Customer can be parent of " + PACKAGE_RESOURCE_TYPE);
        }
        
        TasResourceItem[] packageResourceItems = null;
        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(subjectId);
        // The generic operation is mapped to its LICENSE form before the engine checks it against
        // the subject.
        FullyQualifiedResourceId[] allowedInstances =
        	TasResourceItem.getAllowedInstances(subject, operation.getOperation(PACKAGE_RESOURCE_TYPE), parent);
        
        //if no allowed instances, return empty list
        if(null == allowedInstances || allowedInstances.length == 0)
        	return new TasResourceItem[0];
        
        //if only enterprise, all packages are allowed
        if (1 == allowedInstances.length && 
    		(Enterprise.isEnterprise(allowedInstances[0]))){
        	// A lone Enterprise entry means all packages are allowed, so the assistant lists every
        	// package together with its presentation string.
        	PlatformConfigurationAssistant assistant = 
        		AssistantsFactory.createPlatformConfigurationAssistant(PACKAGE_RESOURCE_TYPE);
        	UIFullyQualifiedResourceId[] allPackages = assistant.getResourceInstancesForSpecifiedParent(Enterprise.getEnterprise());
        	if (null == allPackages || allPackages.length == 0) {
        		return new TasResourceItem[0];
        	}
        	packageResourceItems = new TasResourceItem[allPackages.length];
        	for(int j = 0; j < packageResourceItems.length; j++){
        		packageResourceItems[j] = new TasResourceItem(allPackages[j].getParentPath(),
	            		allPackages[j].getResourceId(),
	            		allPackages[j].getPresentationString());
        	}
    	}
        else
        {
        	// Collects a mix of customer packages fetched from the assistant and entries copied
        	// from the engine answer.
        	ArrayList packagesList = new ArrayList(0);
        	//else, get packages of the allowed customers
        	for(int j = 0; j < allowedInstances.length; j++){
	        	// Example: a grant for customer 7, who has two packages, plus one direct package
	        	// grant yields three list entries.
	        	if (Customer.isCustomer(allowedInstances[j])) {
	        		PlatformConfigurationAssistant assistant = 
	        			AssistantsFactory.createPlatformConfigurationAssistant(PACKAGE_RESOURCE_TYPE);
	        		// A new assistant is created for each allowed customer; a null or empty result
	        		// adds nothing.
	        		UIFullyQualifiedResourceId[] customerPackages = assistant.getResourceInstancesForSpecifiedParent(allowedInstances[j]);
	        		if(null != customerPackages && customerPackages.length != 0){
	        			for(int i = 0; i < customerPackages.length; i++){
	        				packagesList.add(customerPackages[i]);
	        			}
	        		}
	        	} else {
	        		// Non-customer entries, including an Enterprise listed with other entries, are
	        		// added as they stand.
	        		packagesList.add(allowedInstances[j]);
	        	}
        	}
        	
			//if no packages, return empty list
			if(null == packagesList || packagesList.size() == 0)
				return new TasResourceItem[0];
			
			Iterator it = packagesList.iterator();
			packageResourceItems = new TasResourceItem[packagesList.size()];
			int m = 0;
			while(it.hasNext()){
				// Each entry is cast to UIFullyQualifiedResourceId, so every object placed in the
				// list must have that runtime type.
				UIFullyQualifiedResourceId currInstance = (UIFullyQualifiedResourceId)it.next();
				// Items in this branch always get an empty presentation string, even for packages
				// the assistant returned with one.
				packageResourceItems[m] = new TasResourceItem(currInstance.getParentPath(), currInstance.getResourceId(), new String(""));
				m++;
			}
        }
      
    return packageResourceItems;
}
	
	/**
	 * Builds one package item under the given customer; for example, packageId 12 and customerId 5
	 * give LICENSE resource 12 whose parent is customer 5.
	 */
	public static PackageResourceItem get(int packageId, String packagePresentationString, int customerId)
	{
		return new PackageResourceItem(Customer.getCustomer(customerId), new ResourceId(new Integer(
				packageId), PACKAGE_RESOURCE_TYPE), packagePresentationString);
	}
	
	/**
	 * Same as the three-argument form, with an empty presentation string.
	 */
	public static PackageResourceItem get(int packageId, int customerId)
	{
		return get(packageId, "", customerId);
	}
	
	/**
	 * Takes the package and customer ids from the business object; the resulting item has an empty
	 * presentation string.
	 */
	public static PackageResourceItem get(CustomerPackageTBO packageTbo)
	{
		return get(packageTbo.getPackageID(), packageTbo.getCustomerID());
	}
}
