// Stand-in for the monitoring host's monitor constants (host program, not served).
package COM.freshtech.StandardMonitor;

import COM.freshtech.Properties.StringProperty;
import COM.freshtech.SiteScope.BrowsableBase;

public class monitorConstants {

	public static final StringProperty pStateString = BrowsableBase.pStateString;
}
