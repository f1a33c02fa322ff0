// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.mapsymbols.MapViewStatus;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;

public class ViewOperationGetViewStatus extends AbstractViewOperation {


    public ViewOperationGetViewStatus(String viewName) {
        super(viewName);
    }

    public MapViewStatus getResult() {
        return (MapViewStatus) getResultObject();
    }
}
