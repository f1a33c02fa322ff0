// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation: the symbols of a sub tree (by layers and sizes, or those showing the given objects).
package appilog.framework.shared.view.operation.query.impl;

import appilog.common.system.types.mapsymbols.DataWithResultCode;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import java.util.List;

public class ViewOperationGetSubTree extends AbstractViewOperation {

    private final CmdbObjectID viewId;
    private final CmdbObjectID rootSymbolId;
    private final int numOfLayers;
    private final int maxLayerSize;
    private final int maxTreeSize;
    private final List objectIds;

    public ViewOperationGetSubTree(CmdbObjectID viewId, CmdbObjectID rootSymbolId, int numOfLayers, int maxLayerSize, int maxTreeSize) {
        super(String.valueOf(viewId));
        this.viewId = viewId;
        this.rootSymbolId = rootSymbolId;
        this.numOfLayers = numOfLayers;
        this.maxLayerSize = maxLayerSize;
        this.maxTreeSize = maxTreeSize;
        this.objectIds = null;
    }

    public ViewOperationGetSubTree(String viewName, CmdbObjectID rootSymbolId, int numOfLayers, int maxLayerSize, int maxTreeSize) {
        super(viewName);
        this.viewId = null;
        this.rootSymbolId = rootSymbolId;
        this.numOfLayers = numOfLayers;
        this.maxLayerSize = maxLayerSize;
        this.maxTreeSize = maxTreeSize;
        this.objectIds = null;
    }

    public ViewOperationGetSubTree(String viewName, CmdbObjectID rootSymbolId, List objectIds) {
        super(viewName);
        this.viewId = null;
        this.rootSymbolId = rootSymbolId;
        this.numOfLayers = -1;
        this.maxLayerSize = -1;
        this.maxTreeSize = -1;
        this.objectIds = objectIds;
    }

    public CmdbObjectID getViewId() {
        return viewId;
    }

    public CmdbObjectID getRootSymbolId() {
        return rootSymbolId;
    }

    public int getNumOfLayers() {
        return numOfLayers;
    }

    public int getMaxLayerSize() {
        return maxLayerSize;
    }

    public int getMaxTreeSize() {
        return maxTreeSize;
    }

    public List getObjectIds() {
        return objectIds;
    }

    public DataWithResultCode getResult() {
        return (DataWithResultCode) getResultObject();
    }

    /** The meaning of a result code of this operation. */
    public static String getResultCodeDescription(int resultCode) {
        switch (resultCode) {
            case 0: return "OK";
            case 1: return "sub tree too large";
            case 2: return "layer too large";
            case 10: return "view not found";
            case 11: return "symbol not found";
            default: return "unknown result code " + resultCode;
        }
    }
}
