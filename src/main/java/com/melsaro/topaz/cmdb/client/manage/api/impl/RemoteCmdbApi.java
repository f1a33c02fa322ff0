/*
 * Sends each request over RMI to the CmdbFacade it was given and returns the facade's answer
 * unchanged. A RemoteException becomes a CmdbResponseException that carries the request id, so
 * callers see transport failures as CMDB response errors tied to their request.
 */
package com.melsaro.topaz.cmdb.client.manage.api.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbFacade;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

import java.rmi.RemoteException;

/**
 * CMDB API to a CMDB server through the facade it binds in JNDI.
 */
class RemoteCmdbApi extends AbstractCmdbApi {

    /**
     * Set only by the constructor, which CmdbApiFactory calls with the facade it looks up in JNDI
     * under the name cmdb.
     */
    private CmdbFacade _facade;

    RemoteCmdbApi(CmdbFacade facade) {
        _facade = facade;
    }

    public CmdbResponse handleReqest(CmdbRequest request) throws CmdbResponseException {
        try {
            return _facade.handleReqest(request);
        } catch (RemoteException e) {
            // The RemoteException is kept as the cause, and its message is copied into the new
            // one.
            throw new CmdbResponseException("Couldn't send request to CMDB server due to an exception: " + e.getMessage(), e, request.getID());
        }
    }

    public CmdbResponse getResponse(CmdbRequest request) throws CmdbResponseException {
        try {
            return _facade.getResponse(request);
        } catch (RemoteException e) {
            throw new CmdbResponseException("Couldn't get response from CMDB server due to an exception: " + e.getMessage(), e, request.getID());
        }
    }
}
