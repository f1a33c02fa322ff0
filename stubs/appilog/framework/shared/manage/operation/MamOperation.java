// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): an operation sent to the server.
package appilog.framework.shared.manage.operation;

import java.io.Serializable;

public interface MamOperation extends Serializable {

    /** The name the server knows the operation by. */
    String getOperationName();
}
