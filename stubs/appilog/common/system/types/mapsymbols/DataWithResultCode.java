// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a result with its code (0 done, 1 tree too large, 2 layer too large, 10 no view, 11 no symbol).
package appilog.common.system.types.mapsymbols;

import java.io.Serializable;

public class DataWithResultCode implements Serializable {

    private final int resultCode;
    private final Object data;

    public DataWithResultCode(int resultCode, Object data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Object getData() {
        return data;
    }
}
