// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import java.util.List;

public class ViewOperationGetPathFromRoot extends AbstractViewOperation {

    private final CmdbObjectID symbolId;

    public ViewOperationGetPathFromRoot(String viewName, CmdbObjectID symbolId) {
        super(viewName);
        this.symbolId = symbolId;
    }

    public CmdbObjectID getSymbolId() {
        return symbolId;
    }

    public List getResult() {
        return (List) getResultObject();
    }
}
