// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.vectors.ObjectStateHolderVector;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import java.util.List;

public class ViewOperationGetFirstLayerBulkSorted extends AbstractViewOperation {

    private final String sortAttribute;
    private final int startIndex;
    private final int size;
    private final boolean ascending;
    private final List orderedLayerInModel;

    public ViewOperationGetFirstLayerBulkSorted(String viewName, String sortAttribute, int startIndex, int size, boolean ascending, List orderedLayerInModel) {
        super(viewName);
        this.sortAttribute = sortAttribute;
        this.startIndex = startIndex;
        this.size = size;
        this.ascending = ascending;
        this.orderedLayerInModel = orderedLayerInModel;
    }

    public String getSortAttribute() {
        return sortAttribute;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getSize() {
        return size;
    }

    public boolean getAscending() {
        return ascending;
    }

    public List getOrderedLayerInModel() {
        return orderedLayerInModel;
    }

    public ObjectStateHolderVector getResult() {
        return (ObjectStateHolderVector) getResultObject();
    }
}
