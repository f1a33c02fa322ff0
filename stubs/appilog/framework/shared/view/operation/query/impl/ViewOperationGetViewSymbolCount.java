// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.ViewSymbolCountData;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;

public class ViewOperationGetViewSymbolCount extends AbstractViewOperation {


    public ViewOperationGetViewSymbolCount(String viewName) {
        super(viewName);
    }

    public ViewSymbolCountData getResult() {
        return (ViewSymbolCountData) getResultObject();
    }
}
