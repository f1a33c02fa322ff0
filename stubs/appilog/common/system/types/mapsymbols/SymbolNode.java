// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a node symbol of a view: the symbol, its parent, the object it shows, its view and how it is shown.
package appilog.common.system.types.mapsymbols;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class SymbolNode extends SymbolBase {

    private CmdbObjectID symbolId;
    private CmdbObjectID parentId;
    private CmdbObjectID objectId;
    private CmdbObjectID viewId;
    private int sonsSymbolCount;
    private String nodeClass;
    private String className;
    private String label;
    private String iconName;

    public SymbolNode(CmdbObjectID symbolId, CmdbObjectID parentId, CmdbObjectID objectId, CmdbObjectID viewId,
                      int sonsSymbolCount, String nodeClass, String className, String label, String iconName) {
        this.symbolId = symbolId;
        this.parentId = parentId;
        this.objectId = objectId;
        this.viewId = viewId;
        this.sonsSymbolCount = sonsSymbolCount;
        this.nodeClass = nodeClass;
        this.className = className;
        this.label = label;
        this.iconName = iconName;
    }

    public CmdbObjectID getSymbolId() {
        return symbolId;
    }

    public CmdbObjectID getParentId() {
        return parentId;
    }

    public CmdbObjectID getObjectId() {
        return objectId;
    }

    public CmdbObjectID getViewId() {
        return viewId;
    }

    public int getSonsSymbolCount() {
        return sonsSymbolCount;
    }

    /** "mapnode" for the nodes of the view. */
    public String getNodeClass() {
        return nodeClass;
    }

    /** The class of the object the node shows. */
    public String getClassName() {
        return className;
    }

    public String getLabel() {
        return label;
    }

    public String getIconName() {
        return iconName;
    }
}
