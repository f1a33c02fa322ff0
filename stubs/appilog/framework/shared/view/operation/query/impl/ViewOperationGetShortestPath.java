// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.mapsymbols.SymbolNode;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class ViewOperationGetShortestPath extends AbstractViewOperation {

    private final CmdbObjectID objectId;

    public ViewOperationGetShortestPath(String viewName, CmdbObjectID objectId) {
        super(viewName);
        this.objectId = objectId;
    }

    public CmdbObjectID getObjectId() {
        return objectId;
    }

    public SymbolNode getResult() {
        return (SymbolNode) getResultObject();
    }
}
