// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): the state of a view (0 ready, 1 being rebuilt, other: not ready).
package appilog.common.system.types.mapsymbols;

import java.io.Serializable;

public class MapViewStatus implements Serializable {

    private final int status;
    private final String statusName;

    public MapViewStatus(int status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isReady() {
        return status == 0;
    }
}
