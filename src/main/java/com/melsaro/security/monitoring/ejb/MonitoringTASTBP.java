package com.melsaro.security.monitoring.ejb;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

/**
 * Business Process interface for Technical Authorization Services (TAS).
 */
public interface MonitoringTASTBP extends TopazBizProcess
{
    /**
     * Returns <code>TasResourceItem</code> instance by given <code>String</code>
     * representation for specific resource type. The correct implementation of
     * the specified resource type has to be done using this method.
     *
     * @param resourceType The specified resource type.
     * @param params Defines addition string parameters to be used specially
     *               for generating the <code>TasResourceItem</code> instance.
     * @return <code>null</code> if failed to create the correct implementation
     *      of the specified resource type.
     * @throws RemoteException TAS error.
     */
	public TasResourceItem getTasResourceItem(String resourceType, Object[] params) throws RemoteException;

	/**
	 * Gets set of <code>TasResourceItem</code> instances for specified resource.
	 *
	 * @param resource A resource to query for related instances.
	 * @return Set of <code>TasResourceItem</code> instances.
	 * @throws RemoteException TAS error.
	 */
    public TasResourceItem[] getResourceInstances(FullyQualifiedResourceId resource) throws RemoteException;

	/**
	 * Gets set of profiles IDs related to <code>operation</code>, that's allowed on given
	 * <code>TasResourceItem</code> instances.
	 *
	 * @param operation The operation of interest.
	 * @param instances Set of resource instances.
	 * @return   Set of profiles IDs.
	 * @throws RemoteException TAS error.
	 */
	public int[] getProfilesIds(String operation, TasResourceItem[] instances) throws RemoteException;

	/**
	 * Checks if resourse has dependent instances.
	 *
	 * @param resource FullyQualifiedResourceId
	 * @param userID String
	 * @return boolean
	 * @throws RemoteException TAS error.
	 */
	public boolean hasReasourceInstances(FullyQualifiedResourceId resource, String userID) throws RemoteException;


}
