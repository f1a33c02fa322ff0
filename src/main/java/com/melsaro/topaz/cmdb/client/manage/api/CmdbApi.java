package com.melsaro.topaz.cmdb.client.manage.api;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * The CMDB API: runs CMDB operations (queries, updates and commands) in a customer context.
 */
public interface CmdbApi extends CmdbRequestHandler {

    /** An API to the CMDB server running in this JVM. */
    String LOCAL_TYPE = "local";

    /** An API to a CMDB server reached through its RMI facade. */
    String REMOTE_TYPE = "remote";

    /**
     * Runs the operation and waits for its response; the operation is updated with the response.
     */
    CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context) throws CmdbResponseException;

    /**
     * Runs the operation; when wait is false the request is only queued on the server and the
     * response carries no result.
     */
    CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context, boolean wait) throws CmdbResponseException;
}
