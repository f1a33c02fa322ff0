// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a failed operation (unchecked, as callers let it pass).
package appilog.framework.shared.manage.impl;

public class MamResponseException extends RuntimeException {

    public MamResponseException(String message) {
        super(message);
    }
}
