// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a list of symbols.
package appilog.common.system.types.vectors;

import appilog.common.system.types.mapsymbols.SymbolBase;
import java.util.ArrayList;
import java.util.List;

public class SymbolBaseVector {

    private final List symbols = new ArrayList();

    public void add(SymbolBase symbol) {
        symbols.add(symbol);
    }

    public int size() {
        return symbols.size();
    }

    public SymbolBase get(int index) {
        return (SymbolBase) symbols.get(index);
    }
}
