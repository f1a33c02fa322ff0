/*
 * Remote RMI entry point: both calls take a CmdbRequest and return a CmdbResponse, and either can
 * fail with RemoteException or CmdbResponseException.
 */
package com.melsaro.topaz.cmdb.shared.manage;

import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CmdbFacade extends Remote {
	public CmdbResponse handleReqest(CmdbRequest request) throws RemoteException, CmdbResponseException;
    public CmdbResponse getResponse(CmdbRequest request) throws RemoteException, CmdbResponseException;
}
