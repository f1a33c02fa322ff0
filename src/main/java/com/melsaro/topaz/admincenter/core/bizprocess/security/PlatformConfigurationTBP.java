package com.melsaro.topaz.admincenter.core.bizprocess.security;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

/**
 * @ejb.bean local-jndi-name = "ejb/AdminCenter/core/PlatformConfiguration"
 * 					transaction-type = "Container"
 * 					view-type = "local"
 *					name = "PlatformConfiguration"
 *					type = "Stateless"
 *
 *@ejb.transaction
 *   type = "Required"
 *
 *@ejb.permission
 *   role-name = "*"
 *
 */																	
public interface PlatformConfigurationTBP extends TopazBizProcess
{	
	/**
	 * Retrieve the instances of the corresponding resource whose parent is the 
	 * specified instance of the parent resource. 
	 * @param resourceType The type of the resource.
	 * @param parentFullyQualifiedResourceId The parent instance of the resource.
	 * @return UIFullyQualifiedResourceId[] Get the instances of the corresponding resource.  
	 * @throws UnknownResourceException
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public UIFullyQualifiedResourceId[] getResourceInstances(String resourceType,
											 FullyQualifiedResourceId parentFullyQualifiedResourceId)
		throws UnknownResourceException, RemoteException;

	/**
	 * Get the children of the given instance.
	 * @param instanceOfParentUIFullyQualifiedResourceId The instance 
	 * whose children needs to determined.
	 * @return UIFullyQualifiedResourceId[] The set of children of the given instance.
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public UIFullyQualifiedResourceId[] getChildrenTypesForGivenInstance(FullyQualifiedResourceId instanceOfParentUIFullyQualifiedResourceId)
		throws RemoteException;

	/**
	 * Get the instances of the children type representd by the given resource.
	 * @param typeFullyQualifiedResourceId the Resource representing the 
	 *  parent type.
	 * @return UIFullyQualifiedResourceId[] The instances of the given type.
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public UIFullyQualifiedResourceId[]  getChildrenInstancesForGivenType(FullyQualifiedResourceId typeFullyQualifiedResourceId)
		throws RemoteException;

	/** 
	 * Get the specified child type for the given instance.
	 * @param instanceOfParentUIFullyQualifiedResourceId The given instance of 
	 * parent whose child type is needed.
	 * @param index The index of the child in the set of children for the given instance.
	 * @return UIFullyQualifiedResourceId The type of the child.
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public UIFullyQualifiedResourceId getSpecifiedChildTypeForGivenInstance(UIFullyQualifiedResourceId instanceOfParentUIFullyQualifiedResourceId, int index)
		throws RemoteException;

	/**
	 * Get the specified child instance for the given parent resource type.
	 * @param typeUIFullyQualifiedResourceId The given parent resource type.
	 * @param index The index of the child in the set of children instances whose 
	 * parent is of the given resource type.	  
	 * @return UIFullyQualifiedResourceId The specified instance. 	 
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public UIFullyQualifiedResourceId getSpecifiedChildInstanceForGivenType(FullyQualifiedResourceId typeUIFullyQualifiedResourceId,
											 int index)
		throws RemoteException;

	/**
	 * Get the number of children for a resource instance.
	 * @param instanceUIFullyQualifiedResourceId The instance.
	 * @return int The number of children.
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public int getNumberOfChildrenForInstance(FullyQualifiedResourceId instanceUIFullyQualifiedResourceId)
		throws RemoteException;

	/**
	 * Get the number of children for a resource type.
	 * @param fullyQualifiedResourceId The type.
	 * @return	int	The number of children instances of that type.
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public int getNumberOfChildrenForType(FullyQualifiedResourceId fullyQualifiedResourceId)
											 throws RemoteException;

	/**
	 * Checks to see if the instance is a leaf. 
	 * @param instanceUIFullyQualifiedResourceId The instance to be checked.
	 * @return boolean A boolean value specifying whether the instance is a leaf.
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public boolean isInstanceLeaf(UIFullyQualifiedResourceId instanceUIFullyQualifiedResourceId)
		throws RemoteException;

	/**
	 * Checks to see if the type is a leaf. 
	 * @param typeUIFullyQualifiedResourceId The type to be checked.
	 * @return boolean A boolean value specifying whether the type is a leaf.
	 * @throws RemoteException
	 * @ejb.interface-method view-type="local"
	 */
	public boolean isTypeLeaf(FullyQualifiedResourceId typeUIFullyQualifiedResourceId)
		throws RemoteException;
    
    /**
     * Returns true when getNumberOfChildrenForType reports zero children. For Enterprise and
     * Customer this is decided from the type tree, with one Enterprise child excluded from the
     * count. For every other type it depends on the child instances of the given type, so the
     * result can differ from isTypeLeaf only for Enterprise and Customer. Remote failures are
     * reported through RemoteException.
     */
    public boolean isResourceTypeLeaf(FullyQualifiedResourceId typefullyQualifiedResourceId) throws RemoteException;
}
