package com.melsaro.topaz.cmdb.server.base.jmx;

import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Base for the CMDB management beans: runs their operations on the CMDB server of this JVM and
 * waits for the result, which the operation holds when the call returns.
 */
public abstract class AbstractCmdbJmx {

    protected CmdbResponse invokeOperation(CmdbOperation operation, CmdbContext context) {
        // Goes to the server singleton of this JVM directly rather than through CmdbApiFactory,
        // and passes true where the periodic tasks pass false.
        return CmdbServer.getInstance().executeCMDBOperation(operation, context, true);
    }
}
