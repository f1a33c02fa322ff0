// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.mapsymbols.viewDefinitionData.ViewDefinitionData;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;

public class ViewOperationCreateView extends AbstractViewOperation {

    private final ViewDefinitionData viewDefinition;

    public ViewOperationCreateView(ViewDefinitionData viewDefinition) {
        super(viewDefinition.getViewName());
        this.viewDefinition = viewDefinition;
    }

    public ViewDefinitionData getViewDefinition() {
        return viewDefinition;
    }
}
