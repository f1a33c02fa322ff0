// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a list of object ids.
package appilog.common.system.types.vectors;

import java.util.ArrayList;

public class CmdbIdsVector extends ArrayList {
}
