/*
 * Serves remote CMDB requests over RMI by passing each handleReqest call to the CmdbServer
 * singleton and stamping the response with the time the server spent on it. Extending
 * UnicastRemoteObject exports the object when it is built, so the constructor may throw
 * RemoteException.
 */
package com.melsaro.topaz.cmdb.server.manage.comm;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.CmdbFacade;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.util.Stopper;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class CmdbFacadeImpl extends UnicastRemoteObject implements CmdbFacade
{
	public CmdbFacadeImpl() throws RemoteException
	{
	}

	public CmdbResponse handleReqest(CmdbRequest reqest) throws RemoteException, CmdbResponseException
	{
		// Timing starts before the call is delegated. If the API throws, no time is recorded and
		// the exception goes to the caller.
		Stopper stopper = new Stopper();
		stopper.start();
		
		CmdbResponse response = getCmdbApi().handleReqest(reqest);
		response.setServerRunningTime(stopper.elapsedTime());
		
		return response;		
	}	

	public CmdbResponse getResponse(CmdbRequest reqest) throws RemoteException, CmdbResponseException
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}
	
	public CmdbApi getCmdbApi()
	{
		return CmdbServer.getInstance();
	}
}
