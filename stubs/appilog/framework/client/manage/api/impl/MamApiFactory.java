// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): creates the client. No view system server is served with this build, so the client it gives fails every operation with a MamResponseException.
package appilog.framework.client.manage.api.impl;

import appilog.framework.client.manage.api.MamApi;
import appilog.framework.shared.manage.MamResponse;
import appilog.framework.shared.manage.impl.MamResponseException;
import appilog.framework.shared.manage.operation.MamOperation;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;

public class MamApiFactory {

    private MamApiFactory() {
    }

    public static MamApi createAPI() throws MamResponseException {
        return new MamApi() {
            public MamResponse executeOperation(MamOperation operation, CmdbContext context) throws MamResponseException {
                throw new MamResponseException("No view system server to run " + operation.getOperationName()
                        + " for customer " + (context == null ? null : context.getCustomerID()));
            }
        };
    }
}
