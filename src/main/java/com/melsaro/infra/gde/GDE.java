package com.melsaro.infra.gde;

import com.melsaro.infra.openapi.oapi_data;
import com.melsaro.infra.openapi.oapi_request;

import java.rmi.RemoteException;

/**
 * The generic data engine: runs a data request over the monitors' data and returns the rows.
 */
public interface GDE {

    /**
     * RemoteException covers failures of the remote call. queryConfig is sent serialized, by
     * value.
     */
    oapi_data getData(oapi_request request, GDEQueryConfig queryConfig) throws RemoteException;
}
