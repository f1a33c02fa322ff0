// Stand-in for the monitoring host's own host description (host program, not served).
package COM.freshtech.TopazIntegration;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SiteScopeHost {

	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
