// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import java.util.List;

public class ViewOperationGetSymbolsOfObjects extends AbstractViewOperation {

    private final List objectIds;

    public ViewOperationGetSymbolsOfObjects(String viewName, List objectIds) {
        super(viewName);
        this.objectIds = objectIds;
    }

    public List getObjectIds() {
        return objectIds;
    }

    public List getResult() {
        return (List) getResultObject();
    }
}
