// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation: the changes of a view since a time.
package appilog.framework.shared.view.operation.query.impl;

import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import java.util.ArrayList;

public class ViewOperationGetViewChanges extends AbstractViewOperation {

    private final CmdbObjectID viewId;
    private final double timestamp;

    public ViewOperationGetViewChanges(CmdbObjectID viewId, double timestamp) {
        super(String.valueOf(viewId));
        this.viewId = viewId;
        this.timestamp = timestamp;
    }

    public CmdbObjectID getViewId() {
        return viewId;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public ArrayList getResult() {
        return (ArrayList) getResultObject();
    }
}
