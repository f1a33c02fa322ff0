package com.melsaro.am.platform.cmdbext.access;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Gives the CMDB API of this server: the local one when the CMDB runs in this JVM, the remote
 * one otherwise.
 */
public class CmdbApiFactoryThinWrapper {

    private CmdbApiFactoryThinWrapper() {
    }

    public static CmdbApi getInstance() {
        // The factory is asked on every call; nothing is cached here.
        return CmdbApiFactory.createCMDBAPI();
    }

    /**
     * Runs the operation; the operation carries its own result. A failed response is rethrown as
     * a CmdbException.
     */
    static void execute(CmdbOperation operation, CmdbContext cmdbContext) {
        try {
            getInstance().executeCMDBOperation(operation, cmdbContext);
        } catch (CmdbResponseException e) {
            // Only response failures are wrapped, and other exceptions pass through as they are.
            // CmdbException is unchecked, since this method declares no throws.
            throw new CmdbException("CMDB operation " + operation.getOperationName() + " failed for " + cmdbContext, e);
        }
    }
}
