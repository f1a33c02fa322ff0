/*
 * Serves CMDB requests in-process: the constructor creates a CmdbApi of CmdbApi.LOCAL_TYPE, and
 * doHandleReqest and doGetResponse pass each request unchanged to it, returning its response and
 * letting its exceptions propagate. The API is set once in the constructor and never replaced, so
 * every request on one instance goes through the same API.
 */
package com.melsaro.topaz.cmdb.server.base.ha.controller.service.impl;

import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

public class LocalServiceAccessImpl extends AbstractCmdbServiceAccess {

    private CmdbApi _cmdbApi;


    public LocalServiceAccessImpl () {
        setCmdbApi(CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE));
    }

    protected CmdbResponse doHandleReqest(CmdbRequest reqest) throws CmdbResponseException, ServiceNotAvailableException {
        return getCmdbApi().handleReqest(reqest);
    }

    protected CmdbResponse doGetResponse(CmdbRequest reqest) throws CmdbResponseException, ServiceNotAvailableException {
        return getCmdbApi().getResponse(reqest);
    }

    private CmdbApi getCmdbApi() {
        return _cmdbApi;
    }

    private void setCmdbApi(CmdbApi cmdbApi) {
        this._cmdbApi = cmdbApi;
    }
}
