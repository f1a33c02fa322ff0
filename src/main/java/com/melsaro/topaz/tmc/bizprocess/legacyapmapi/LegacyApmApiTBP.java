package com.melsaro.topaz.tmc.bizprocess.legacyapmapi;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The Interface LegacyApmApiTBP.
 * 
 * @RemoteMethodsExposer
 */
public interface LegacyApmApiTBP extends TopazBizProcess
{
	/*i.e. invoke api*/
	/**
	 * Handles a UModel invoke request.
	 * 
	 * @param apiId the id of the api
	 * @param params the params required for the request
	 * @return a @link TMCResponse#TMCResponseSuccess or @link TMCResponse#TMCResponseFailure
	 * @throws RemoteException
	 */
	public TMCResponse processInvokeRequest(int apiId, Hashtable params) throws RemoteException;
	
	/**
	 * Creates the user by name received from the client
	 * 
	 * @param the name of the user
	 * @return a @link TMCResponse#TMCResponseSuccess or @link TMCResponse#TMCResponseFailure
	 * @throws RemoteException
	 */
	public TMCResponse createUserByName(String userLogin) throws RemoteException;
	
	/**
	 * Checks if the requested permission is valid
	 *
	 * @param permission the permission to be tested
	 * @return the permission is legal
	 * @throws RemoteException the remote exception
	 */
	public TMCResponse isPermissionLegal(long permission) throws RemoteException;	
}
