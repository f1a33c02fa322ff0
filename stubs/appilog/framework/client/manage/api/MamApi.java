// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): the client that sends operations to the server.
package appilog.framework.client.manage.api;

import appilog.framework.shared.manage.MamResponse;
import appilog.framework.shared.manage.impl.MamResponseException;
import appilog.framework.shared.manage.operation.MamOperation;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;

public interface MamApi {

    /**
     * Runs the operation for the context; the operation holds its result afterwards.
     */
    MamResponse executeOperation(MamOperation operation, CmdbContext context) throws MamResponseException;
}
