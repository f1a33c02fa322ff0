// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.mapsymbols.viewDefinitionData.ViewDefinitionData;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;

public class ViewOperationGetViewDefinitionData extends AbstractViewOperation {


    public ViewOperationGetViewDefinitionData(String viewName) {
        super(viewName);
    }

    public ViewDefinitionData getResult() {
        return (ViewDefinitionData) getResultObject();
    }
}
