// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): one change of a view: the symbols changed, or the whole view rebuilt.
package appilog.common.system.types.cache.viewcache;

import appilog.common.system.types.vectors.SymbolBaseVector;
import java.io.Serializable;

public class ViewChange implements Serializable {

    private final boolean viewRebuilded;
    private final SymbolBaseVector changedData;

    public ViewChange(boolean viewRebuilded, SymbolBaseVector changedData) {
        this.viewRebuilded = viewRebuilded;
        this.changedData = changedData;
    }

    public boolean isViewRebuilded() {
        return viewRebuilded;
    }

    public SymbolBaseVector getChangedData() {
        return changedData;
    }
}
