// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): creates the client, which runs the operations on the view system stand-in of
// this JVM (LocalViewSystem).
package appilog.framework.client.manage.api.impl;

import appilog.framework.client.manage.api.MamApi;
import appilog.framework.shared.manage.impl.MamResponseException;

public class MamApiFactory {

    private MamApiFactory() {
    }

    public static MamApi createAPI() throws MamResponseException {
        return LocalViewSystem.INSTANCE;
    }
}
