/*
 * Subclasses only implement handleReqest and getResponse; both executeCMDBOperation forms are
 * built on them, and the two-argument form always waits. An operation is wrapped with its name,
 * the context and the wait flag into a CmdbReqestImpl, sent through handleReqest, and for a
 * waiting call the operation is updated with the response.
 */
package com.melsaro.topaz.cmdb.client.manage.api.impl;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbReqestImpl;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationExecutionLog;

/**
 * Turns an operation into a request for handleReqest, and hands the response of a synchronic
 * request back to the operation.
 */
public abstract class AbstractCmdbApi implements CmdbApi {

    public CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context) throws CmdbResponseException {
        return executeCMDBOperation(operation, context, true);
    }

    public CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context, boolean wait) throws CmdbResponseException {
        // Execution-log operations get the context and are marked as entering the queue before the
        // request is built, so this happens even when handleReqest later fails.
        if (operation instanceof CmdbOperationExecutionLog) {
            CmdbOperationExecutionLog executionLog = (CmdbOperationExecutionLog) operation;
            executionLog.setContext(context);
            executionLog.onQueueEntrance();
        }
        CmdbRequest request = new CmdbReqestImpl(operation.getOperationName(), context, operation, wait);
        CmdbResponse response = handleReqest(request);
        // A non-waiting response carries no result, so the operation is left as it is; the
        // response is still returned.
        if (wait) {
            operation.updateWithResponse(response);
        }
        return response;
    }
}
