package com.melsaro.topaz.cmdb.client.manage.api;

import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

/**
 * Handles CMDB requests: a synchronic request is answered with the response of its operation.
 */
public interface CmdbRequestHandler {

    /**
     * For a synchronic request, the response carries the result of the operation.
     */
    CmdbResponse handleReqest(CmdbRequest request) throws CmdbResponseException;

    CmdbResponse getResponse(CmdbRequest request) throws CmdbResponseException;
}
