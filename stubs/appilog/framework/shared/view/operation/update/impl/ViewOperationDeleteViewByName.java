// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.update.impl;

import appilog.framework.shared.view.operation.impl.AbstractViewOperation;

public class ViewOperationDeleteViewByName extends AbstractViewOperation {


    public ViewOperationDeleteViewByName(String viewName) {
        super(viewName);
    }
}
