// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): the symbol counts of a view.
package appilog.common.system.types;

import java.io.Serializable;

public class ViewSymbolCountData implements Serializable {

    private final int numNodes;

    public ViewSymbolCountData(int numNodes) {
        this.numNodes = numNodes;
    }

    public int getNumNodes() {
        return numNodes;
    }
}
