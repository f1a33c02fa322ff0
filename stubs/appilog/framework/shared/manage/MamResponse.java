// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): the answer of the server to an operation.
package appilog.framework.shared.manage;

import appilog.framework.shared.manage.operation.MamOperation;
import java.io.Serializable;

public class MamResponse implements Serializable {

    private final MamOperation operation;

    public MamResponse(MamOperation operation) {
        this.operation = operation;
    }

    public MamOperation getOperation() {
        return operation;
    }
}
