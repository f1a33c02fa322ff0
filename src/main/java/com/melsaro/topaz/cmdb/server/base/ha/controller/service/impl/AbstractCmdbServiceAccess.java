/*
 * Template for CMDB service access: subclasses supply doHandleReqest and doGetResponse, and the
 * public handleReqest and getResponse only delegate to them. executeCMDBOperation wraps the
 * operation, context and wait flag into a CmdbReqestImpl and sends it through handleReqest, so an
 * override of handleReqest also sees these requests. Unlike AbstractCmdbApi, it doesn't set the
 * context on or mark queue entrance for execution-log operations. ServiceNotAvailableException
 * reaches the caller unchanged.
 */
package com.melsaro.topaz.cmdb.server.base.ha.controller.service.impl;

import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.topaz.cmdb.server.base.ha.controller.service.CmdbServiceAccess;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbReqestImpl;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Access to the CMDB service: an operation becomes a request for the subclass to send, and the
 * response of a synchronic request is handed back to the operation.
 */
public abstract class AbstractCmdbServiceAccess implements CmdbServiceAccess {

    /**
     * Must send the request and return its response; a request built with wait false is still
     * passed here.
     */
    protected abstract CmdbResponse doHandleReqest(CmdbRequest reqest) throws CmdbResponseException, ServiceNotAvailableException;

    protected abstract CmdbResponse doGetResponse(CmdbRequest reqest) throws CmdbResponseException, ServiceNotAvailableException;

    public CmdbResponse handleReqest(CmdbRequest request) throws CmdbResponseException, ServiceNotAvailableException {
        return doHandleReqest(request);
    }

    public CmdbResponse getResponse(CmdbRequest request) throws CmdbResponseException, ServiceNotAvailableException {
        return doGetResponse(request);
    }

    public CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context) throws CmdbResponseException, ServiceNotAvailableException {
        // The two-argument form always waits for the response.
        return executeCMDBOperation(operation, context, true);
    }

    public CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context, boolean wait) throws CmdbResponseException, ServiceNotAvailableException {
        CmdbRequest request = new CmdbReqestImpl(operation.getOperationName(), context, operation, wait);
        CmdbResponse response = handleReqest(request);
        // Only a waiting call hands the response back to the operation; a non-waiting call returns
        // the response and leaves the operation unchanged.
        if (wait) {
            operation.updateWithResponse(response);
        }
        return response;
    }
}
