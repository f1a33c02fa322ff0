// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): base of the symbols of a view.
package appilog.common.system.types.mapsymbols;

import java.io.Serializable;

public class SymbolBase implements Serializable {
}
