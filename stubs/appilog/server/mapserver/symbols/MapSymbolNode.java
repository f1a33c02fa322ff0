// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a node symbol as a view change carries it, with the kind of change (0 updated, 1 added, 2 removed).
package appilog.server.mapserver.symbols;

import appilog.common.system.types.mapsymbols.SymbolNode;

public class MapSymbolNode extends SymbolNode {

    private final int tempType;

    public MapSymbolNode(SymbolNode node, int tempType) {
        super(node.getSymbolId(), node.getParentId(), node.getObjectId(), node.getViewId(), node.getSonsSymbolCount(),
                node.getNodeClass(), node.getClassName(), node.getLabel(), node.getIconName());
        this.tempType = tempType;
    }

    public int getTempType() {
        return tempType;
    }
}
