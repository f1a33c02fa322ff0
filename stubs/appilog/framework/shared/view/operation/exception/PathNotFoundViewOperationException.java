// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): no path between two symbols.
package appilog.framework.shared.view.operation.exception;

import appilog.framework.shared.manage.impl.MamResponseException;

public class PathNotFoundViewOperationException extends MamResponseException {

    public PathNotFoundViewOperationException(String message) {
        super(message);
    }
}
