/*
 * Declares CMDB request handling on top of the platform ServiceAccess: callers pass a CmdbRequest,
 * or a CmdbOperation with its CmdbContext, and get back a CmdbResponse. Every method may throw
 * CmdbResponseException or ServiceNotAvailableException, so callers must handle both.
 */
package com.melsaro.topaz.cmdb.server.base.ha.controller.service;

import com.melsaro.am.platform.controller.ServiceAccess;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface CmdbServiceAccess extends ServiceAccess {

    CmdbResponse handleReqest(CmdbRequest request) throws CmdbResponseException, ServiceNotAvailableException;

    CmdbResponse getResponse(CmdbRequest request) throws CmdbResponseException, ServiceNotAvailableException;

    CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context) throws CmdbResponseException, ServiceNotAvailableException;

    /**
     * Same as the two-argument overload, plus a wait flag.
     */
    CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context, boolean wait) throws CmdbResponseException, ServiceNotAvailableException;
}
