// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a value read with the wrong type.
package appilog.common.system.exceptions;

public class AppilogIllegalParameterException extends Exception {

    public AppilogIllegalParameterException(String message) {
        super(message);
    }
}
