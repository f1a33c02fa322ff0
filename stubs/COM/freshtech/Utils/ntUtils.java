// Stand-in for the monitoring host program (not served): Windows permission checks; no Windows access is possible here
package COM.freshtech.Utils;

import COM.freshtech.ConfigurationManager.remotes.IRemoteConfig;

public class ntUtils {
	public static final int ERROR_ACCESS_DENIED = 5;

	/** Returns 0 when the machine's permissions allow remote access; never possible here. */
	public static int checkNTPermissions(IRemoteConfig machine, Object monitor) {
		return ERROR_ACCESS_DENIED;
	}
}
