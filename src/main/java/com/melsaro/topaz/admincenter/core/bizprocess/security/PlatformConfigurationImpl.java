/*
 * Answers navigation queries over a tree of authorization resources and turns resource types and
 * instances into UIFullyQualifiedResourceId entries for display. Instance lookups go through an
 * assistant chosen per resource type. Child types come from ResourceTreeAdapter, are filtered for
 * customer nodes by install flavor, and are tagged as attribute or resource type with a
 * localization key. Counting, indexed access and leaf checks are built on those two child
 * listings, so they share the same null-on-empty and log-and-continue handling. The install flavor
 * is read fresh on every call through the static isActiveWatch, while static name sets decide
 * which types are filtered out and which become attributes.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.admincenter.core.bizprocess.security.adapters.ResourceTreeAdapter;
import com.melsaro.topaz.admincenter.core.bizprocess.security.assistants.AssistantsFactory;
import com.melsaro.topaz.admincenter.core.bizprocess.security.assistants.PlatformConfigurationAssistant;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.AuditResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.CRSManagementResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.DatabaseResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.HostResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.PackageWorkManipulationResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ProfileWorkManipulationResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.RecipientResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ScheduledReportsResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ScriptsRepositoryResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.SystemNotificationResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.UserResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.UsersGroupResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * The PlatformConfigurationImpl class is responsible for handling the
 * various requests such as getting the resource instances for the given
 * resource type, getting the details of the children of the given resource
 * for the particular resource instance/type, utility methods to check whether
 * the resource instance/type is a leaf nodes in the resource tree object.
 * The requests are handled with the help of ResourceTreeAdapter and the
 * platform configuration assistants, and the results are returned as
 * UIFullyQualifiedResourceId objects for rendering.
 */
public class PlatformConfigurationImpl extends TopazStatelessBizProcessDecorator implements PlatformConfigurationTBP,Serializable
{
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#getResourceInstances(java.lang.String, com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
	 */
	public UIFullyQualifiedResourceId[] getResourceInstances(String resourceType, FullyQualifiedResourceId parentFullyQualifiedResourceId)
		throws UnknownResourceException, RemoteException
	{
		// The assistant is picked by resource type, and any UnknownResourceException goes to the
		// caller; getChildrenInstancesForGivenType is the caller that logs it and returns null
		// instead.
		PlatformConfigurationAssistant assistant = 
			AssistantsFactory.createPlatformConfigurationAssistant(resourceType);
		return assistant.getResourceInstancesForSpecifiedParent(parentFullyQualifiedResourceId);			
	}

	/**
	 * Shared by every method, including the static blocks and the static isActiveWatch. Static
	 * initializers run in textual order, so this declaration must stay above the static blocks or
	 * their error logging would hit a null logger.
	 */
	protected static transient Log _logger = LogFactory.getEasyLog(PlatformConfigurationImpl.class);


/**
	 * MMS only resource types. These should <b>not</b> appear on topaz
	 */
	
	public static HashSet mmsOnlyResouceTypes = new HashSet();

/**
	 * Topaz only resource types. These should only appear on Topaz.
	 */
	
	public static HashSet topazOnlyResouceTypes = new HashSet();

	
	/**
	 * Fills the exclusion sets once, at class load, and the sets are read later by
	 * getOnlyRelevantTypes.
	 */
	static 
	{
		boolean isMMS = false;
		try
		{
			isMMS = DeploymentConfigurationAdapter.isActiveWatch();
		}
		catch (Exception e)
		{
			// A failed detection is only logged, so class loading continues and the sets below are
			// still filled.
			_logger.error("Failed to determine whether this is an MMS system or not, assumes that not.");
		}
		// Types hidden from customer children whenever isActiveWatch() returns false.
		mmsOnlyResouceTypes.add(PackageWorkManipulationResourceItem.getResourceName());
		mmsOnlyResouceTypes.add(ScriptsRepositoryResourceItem.getResourceName());
		// Type hidden from customer children whenever isActiveWatch() returns true.
		topazOnlyResouceTypes.add(CRSManagementResourceItem.getResourceName());
		
	}


		
	/**
	 * Resource names that getChildrenTypesForGivenInstance builds with TasResourceItem.attribute;
	 * every other child type name is built with TasResourceItem.resourceType.
	 */
	public static HashSet setOfAttributes = new HashSet();

	/**
	 * Populated once at class load, before any instance method can read the set.
	 */
	static
	{
		setOfAttributes.add(PackageWorkManipulationResourceItem.getResourceName());
		setOfAttributes.add(ProfileWorkManipulationResourceItem.getResourceName());
		setOfAttributes.add(ScriptsRepositoryResourceItem.getResourceName());
		setOfAttributes.add(CRSManagementResourceItem.getResourceName());
		setOfAttributes.add(SystemNotificationResourceItem.getResourceName());
		setOfAttributes.add(AuditResourceItem.getResourceName());
		setOfAttributes.add(ScheduledReportsResourceItem.getResourceName());
		setOfAttributes.add(UserResourceItem.getResourceName());
		setOfAttributes.add(UsersGroupResourceItem.getResourceName());
		setOfAttributes.add(DatabaseResourceItem.getResourceName());
		setOfAttributes.add(RecipientResourceItem.getResourceName());
		setOfAttributes.add(HostResourceItem.getResourceName());
	}
	
	/**
	 * Removes the types that belong to the other install flavor and keeps the rest in their
	 * original order, duplicates included. For example, with isActiveWatch false, the input [A,
	 * ScriptsRepository, CRSManagement] yields [A, CRSManagement]. An empty input yields an empty
	 * array, and a null input throws NullPointerException at the length check.
	 */
	private String[] getOnlyRelevantTypes(String[] resourceTypes)
	{
		// The flavor is queried again here rather than cached, so each call pays for a bean
		// creation.
		boolean isActiveWatch = this.isActiveWatch();
		
		HashSet irrelevantResourceTypes = null;
		if(isActiveWatch)
		{
			irrelevantResourceTypes = topazOnlyResouceTypes; 
		}
		else
		{
			irrelevantResourceTypes = mmsOnlyResouceTypes;	
		}
		
		ArrayList relevantResourceTypes = new ArrayList();
		for(int i = 0; i < resourceTypes.length ; ++i)
		{
			String resourceType = resourceTypes[i];
			if(!irrelevantResourceTypes.contains(resourceType))
			{
				relevantResourceTypes.add(resourceType);
			}
		}
		
		// The typed array argument makes toArray return String[] rather than Object[], so the cast
		// succeeds.
		return (String[]) relevantResourceTypes.toArray(new String[relevantResourceTypes.size()]);
		
	}
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#getChildrenTypesForGivenInstance(com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
	 */
	public UIFullyQualifiedResourceId[] getChildrenTypesForGivenInstance(FullyQualifiedResourceId instanceOfParentUIFullyQualifiedResourceId)
		throws RemoteException
	{
		String []childrenTypes = null;
		boolean isActiveWatch = false;
		try
		{
			isActiveWatch = this.isActiveWatch();
			// The adapter returns type names only; they are turned into display ids further down.
			childrenTypes = ResourceTreeAdapter.getChildrenTypesForSpecifiedParent(instanceOfParentUIFullyQualifiedResourceId);
			// Only customer parents are filtered by install flavor; children of any other parent
			// are returned as the tree gives them.
			if(Customer.isCustomer(instanceOfParentUIFullyQualifiedResourceId))
			{
				childrenTypes = this.getOnlyRelevantTypes(childrenTypes);
			}
			
		}
		catch(TopazEngineException exception)
		{
			// The exception is logged and not rethrown. If the adapter threw it, childrenTypes is
			// still null and the method returns null below.
			_logger.error(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.getChildrenTypesForGivenInstance() ").append("Failed to getChildrenTypesForGivenInstance.").toString(), exception);
		}
		
		// Both a failed lookup and a parent with no children give null rather than an empty array,
		// and every caller in this class checks for both.
		if((null == childrenTypes) || (0 == childrenTypes.length))
		{
			return null;
		}
		// Slot j of the result always corresponds to childrenTypes[j], which the index-based
		// getter relies on.
		UIFullyQualifiedResourceId[] childTypesUIFullyQualifiedResourceIds = new UIFullyQualifiedResourceId[childrenTypes.length];
		
		String resourcePresentationStringKey = null;
		// Each key is the fixed prefix plus the type name, so a type named X gets the key
		// platform.configuration.resource.type.presentation.string.X.
		for(int j = 0; j < childrenTypes.length; j++)
		{
			// Handle localization.
			resourcePresentationStringKey = new StringBuffer()
										.append("platform.configuration.resource.type.presentation.string.")
										.append(childrenTypes[j])
										.toString();
			
			// Membership in setOfAttributes decides which factory method builds the entry; the
			// parent, name and key passed are the same in both branches.
			if(setOfAttributes.contains(childrenTypes[j]))
			{
				childTypesUIFullyQualifiedResourceIds[j] = 
						TasResourceItem.attribute(instanceOfParentUIFullyQualifiedResourceId,
								  childrenTypes[j], 
								  resourcePresentationStringKey);
			}
			else
			{ childTypesUIFullyQualifiedResourceIds[j] = 
				TasResourceItem.resourceType(instanceOfParentUIFullyQualifiedResourceId,
											  childrenTypes[j], 
											  resourcePresentationStringKey);
			}
		}
		return childTypesUIFullyQualifiedResourceIds;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#getChildrenInstancesForGivenType(com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
	 */
	public UIFullyQualifiedResourceId[] getChildrenInstancesForGivenType(FullyQualifiedResourceId typeFullyQualifiedResourceId)
		throws RemoteException
	{
		// Stays null if the lookup below fails, which callers treat the same as no children.
		UIFullyQualifiedResourceId[] childrenUIFullyQualifiedResourceIds = null;
		// Dissect the given FullyQualifiedResourceId and retrieve the instance of the
		// parent and the type of the children.
		FullyQualifiedResourceId parentInstance = typeFullyQualifiedResourceId.getParentPath();
	
		try
		{
			// The given id is split: its own resource type names the kind of children wanted, and
			// its parent path is the instance under which they are listed.
			childrenUIFullyQualifiedResourceIds = this.getResourceInstances( typeFullyQualifiedResourceId.getResourceId().getResourceType(), parentInstance);
		}
		catch(UnknownResourceException e)
		{
			_logger.error(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.getChildrenInstancesForGivenType() ").append("Failed to getChildrenInstancesForGivenType().").toString(), e);
		}
		return childrenUIFullyQualifiedResourceIds;
	}
	
		/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#getSpecifiedChildTypeForGivenInstance(com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId, int)
	 */
	public UIFullyQualifiedResourceId getSpecifiedChildTypeForGivenInstance(
		UIFullyQualifiedResourceId instanceOfParentUIFullyQualifiedResourceId,
		int index)
		throws RemoteException
	{
		// When there are no child types this array is null and the next line throws
		// NullPointerException; an index outside the array throws ArrayIndexOutOfBoundsException.
		UIFullyQualifiedResourceId[] children =
			getChildrenTypesForGivenInstance(instanceOfParentUIFullyQualifiedResourceId);
		return children[index];
	}
	

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#getSpecifiedChildInstanceForGivenType(com.melsaro.security.authorization.vo.FullyQualifiedResourceId, int)
	 */
	public UIFullyQualifiedResourceId getSpecifiedChildInstanceForGivenType(
		FullyQualifiedResourceId typeUIFullyQualifiedResourceId,
		int index)
		throws RemoteException
	{
		// Same failure behavior as the type variant: a null array throws NullPointerException, and
		// an out-of-range index throws ArrayIndexOutOfBoundsException.
		UIFullyQualifiedResourceId[] children =
			getChildrenInstancesForGivenType(typeUIFullyQualifiedResourceId);
		return children[index];
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#getNumberOfChildrenForInstance(com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
	 */
	public int getNumberOfChildrenForInstance(FullyQualifiedResourceId instanceUIFullyQualifiedResourceId)
		throws RemoteException
	{
		// The count is taken after the customer flavor filter, so it matches what
		// getChildrenTypesForGivenInstance would list.
		UIFullyQualifiedResourceId[] children = getChildrenTypesForGivenInstance(instanceUIFullyQualifiedResourceId);
		if((null == children) || (children.length == 0))
		{
			return 0;
		}
		
		return children.length;
		
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#getNumberOfChildrenForType(com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
	 */
	public int getNumberOfChildrenForType(FullyQualifiedResourceId typeFullyQualifiedResourceId)
		throws RemoteException
	{
		// Handle special case for Enterprise and then Customer.
		try
		{
		    // For the enterprise, child types are counted in the static type tree, not instances
		    // through an assistant.
		    if(Enterprise.isEnterprise(typeFullyQualifiedResourceId))
			{
		        ResourceTree typesTree = ResourceTreeAdapter.getResourceTreeTypes();
		        // Get Resource Item of the given type.
		        ResourceItem enterprise = typesTree.getResourceItem(typeFullyQualifiedResourceId.getResourceId().getResourceType());
		        // One child node of the enterprise is not counted, so subtract 1
		        // from the returned value from the getChildren() method of ResourceItem class.
		        ResourceItem[] children = enterprise.getChildren();
		        
		        if((null == children) || (children.length == 0))
				{
					return 0;
				}
			
				// For example, an enterprise item with 5 child items reports 4.
				return (children.length - 1 );
		    }
		    else if (Customer.isCustomer(typeFullyQualifiedResourceId))
		    {
		        // The customer count comes from the type tree with no flavor filter, so it can be
		        // larger than getNumberOfChildrenForInstance for the same customer.
		        ResourceTree typesTree = ResourceTreeAdapter.getResourceTreeTypes();
		        // Get Resource Item of the given type.
		        ResourceItem enterprise = typesTree.getResourceItem(typeFullyQualifiedResourceId.getResourceId().getResourceType());
		        ResourceItem[] children = enterprise.getChildren();
		        
		        if((null == children) || (children.length == 0))
				{
					return 0;
				}
			
				return (children.length);
		    }
		}
		catch (TopazEngineException e)
		{
			// After a failure here, the method falls through and counts instances as for any other
			// type.
			_logger.error(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.getNumberOfChildrenForType() ").append("Failed to check if the given argument is the Enterprise or the Customer.").toString(),e);
		}
		
		
		// For every type other than enterprise and customer, the count is the number of instances
		// the assistant returns.
		UIFullyQualifiedResourceId[] children = getChildrenInstancesForGivenType(typeFullyQualifiedResourceId);
		
		if((null == children) || (children.length == 0))
		{
			return 0;
		}
		
		return children.length;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#isInstanceLeaf(com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId)
	 */
	public boolean isInstanceLeaf(UIFullyQualifiedResourceId instanceUIFullyQualifiedResourceId)
		throws RemoteException
	{
		boolean isActiveWatch = this.isActiveWatch();
		// On a non-ActiveWatch install, a customer instance is always reported as a leaf, without
		// consulting the tree.
		if(Customer.isCustomer(instanceUIFullyQualifiedResourceId))
		{
			if(!isActiveWatch )
			return true;
		}
		
		boolean isLeaf = false;
		String resourceTypeName = instanceUIFullyQualifiedResourceId.getResourceId().getResourceType();
		try
		{
			// Leaf status depends only on the type name, so all instances of one type get the same
			// answer.
			isLeaf = ResourceTreeAdapter.isLeaf(resourceTypeName);
		}
		catch(TopazEngineException e)
		{
			// On failure isLeaf stays false, so the node is shown as expandable.
			_logger.error(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.isInstanceLeaf() ").append("Failed to check if isInstanceLeaf().").toString(), e);
		}
		return isLeaf;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP#isTypeLeaf(com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
	 */
	public boolean isTypeLeaf(FullyQualifiedResourceId typeUIFullyQualifiedResourceId)
		throws RemoteException
	{
		// Both a failed instance lookup and an empty result count as a leaf.
		UIFullyQualifiedResourceId[] children = getChildrenInstancesForGivenType(typeUIFullyQualifiedResourceId);
		
		if((null == children) || (children.length == 0))
		{
			return true;
		}
		
		return false;
	}

    public boolean isResourceTypeLeaf(FullyQualifiedResourceId typefullyQualifiedResourceId) throws RemoteException
    {
		// Unlike isTypeLeaf, this goes through getNumberOfChildrenForType, so enterprise and
		// customer are judged by their child types in the type tree. For example, an enterprise
		// with a single child type counts 0 and is a leaf.
		int numberOfChildren=getNumberOfChildrenForType(typefullyQualifiedResourceId);
		if(numberOfChildren == 0)
		{
			return true;
		}
		return false;
	} 

	/**
	 * Creates a deployment configuration bean on each call and removes it in finally, so no bean
	 * outlives the call. Every failure path returns false.
	 */
	public static boolean isActiveWatch()
	{
		DeploymentConfigurationTBP dep = null;
		boolean isActiveWatch = false;
		try
		{
			dep = DeploymentConfigurationFactory.create();
			TMCIntegerResponse res = dep.getTopazInstallFlavor();
			// A failed response is treated as not ActiveWatch. The early return still runs the
			// finally block.
			if(res.isFailure())
			{
				_logger.warn(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.isActiveWatch() ").append("Error occurred while retrieving the installation type(Topaz / TMS).").toString());
				return isActiveWatch;
			}
			// Only an install flavor value of exactly 2 makes this true; any other value gives
			// false.
			isActiveWatch = ( (res.intValue()) == 2 );
		}
		catch (NamingException e)
		{
			// Each checked failure from creating or querying the bean is logged at warn level, and
			// the result stays false.
			_logger.warn(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.isActiveWatch() ").append("Error occurred while retrieving the installation type(Topaz / TMS).").toString());
		}
		catch (CreateException e)
		{
			_logger.warn(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.isActiveWatch() ").append("Error occurred while retrieving the installation type(Topaz / TMS).").toString());
		}
		catch (RemoteException e)
		{
			_logger.warn(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.isActiveWatch() ").append("Error occurred while retrieving the installation type(Topaz / TMS).").toString());
		}
		catch (ClassNotFoundException e)
		{
			_logger.warn(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.isActiveWatch() ").append("Error occurred while retrieving the installation type(Topaz / TMS).").toString());
		}
		catch (IllegalAccessException e)
		{
			_logger.warn(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl.isActiveWatch() ").append("Error occurred while retrieving the installation type(Topaz / TMS).").toString());
		}
		catch (InstantiationException e)
		{
			_logger.warn(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl: ").append("Failed to retrieve the installtion .").toString());
		}
		finally
		{
			try
			{
				// The null check covers the case where the factory itself threw, since then there
				// is no bean to remove.
				if(null != dep)
					dep.remove();
			}
			catch (RemoteException e)
			{
				// A failed removal is logged but does not change the value returned.
				_logger.warn(new StringBuffer().append("PlatformConfigurationIntegrationAdapterImpl: ").append("Failed to Remove DeploymentConfigurationTBP.").toString(), e);
			}
		}
		return isActiveWatch;
	}
}
