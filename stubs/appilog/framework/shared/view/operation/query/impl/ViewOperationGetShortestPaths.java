// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.vectors.CmdbIdsVector;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import java.util.Collection;

public class ViewOperationGetShortestPaths extends AbstractViewOperation {

    private final CmdbIdsVector objectIds;

    public ViewOperationGetShortestPaths(String viewName, CmdbIdsVector objectIds) {
        super(viewName);
        this.objectIds = objectIds;
    }

    public CmdbIdsVector getObjectIds() {
        return objectIds;
    }

    public Collection getResult() {
        return (Collection) getResultObject();
    }
}
