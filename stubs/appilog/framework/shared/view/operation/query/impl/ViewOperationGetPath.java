// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import java.util.List;

public class ViewOperationGetPath extends AbstractViewOperation {

    private final CmdbObjectID sourceSymbolId;
    private final CmdbObjectID destinationSymbolId;

    public ViewOperationGetPath(String viewName, CmdbObjectID sourceSymbolId, CmdbObjectID destinationSymbolId) {
        super(viewName);
        this.sourceSymbolId = sourceSymbolId;
        this.destinationSymbolId = destinationSymbolId;
    }

    public CmdbObjectID getSourceSymbolId() {
        return sourceSymbolId;
    }

    public CmdbObjectID getDestinationSymbolId() {
        return destinationSymbolId;
    }

    public List getResult() {
        return (List) getResultObject();
    }
}
