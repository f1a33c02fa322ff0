// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a list of object state holders.
package appilog.common.system.types.vectors;

import java.util.ArrayList;
import java.util.List;

public class ObjectStateHolderVector extends ArrayList {

    /** The holders, in order. */
    public List valuesAsList() {
        return new ArrayList(this);
    }
}
