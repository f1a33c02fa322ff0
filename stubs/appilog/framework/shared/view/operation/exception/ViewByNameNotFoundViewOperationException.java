// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): no view of the given name.
package appilog.framework.shared.view.operation.exception;

import appilog.framework.shared.manage.impl.MamResponseException;

public class ViewByNameNotFoundViewOperationException extends MamResponseException {

    public ViewByNameNotFoundViewOperationException(String message) {
        super(message);
    }
}
