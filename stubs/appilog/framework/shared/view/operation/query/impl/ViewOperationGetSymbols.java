// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.vectors.CmdbIdsVector;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import java.util.Vector;

public class ViewOperationGetSymbols extends AbstractViewOperation {

    private final CmdbIdsVector symbolIds;

    public ViewOperationGetSymbols(String viewName, CmdbIdsVector symbolIds) {
        super(viewName);
        this.symbolIds = symbolIds;
    }

    public CmdbIdsVector getSymbolIds() {
        return symbolIds;
    }

    public Vector getResult() {
        return (Vector) getResultObject();
    }
}
