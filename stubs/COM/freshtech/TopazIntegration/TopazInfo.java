// Stand-in for the monitoring host's integration with the central server (host program, not served): the
// name of the server product and of the server, from system properties in this stand-in.
package COM.freshtech.TopazIntegration;

public class TopazInfo {

	public static String getTopazName() {
		return System.getProperty("topaz.name", "Topaz");
	}

	public static String getTopazServerName() {
		return System.getProperty("topaz.serverName", "localhost");
	}

	/** The central server's host table; it is reached only through the integration, which is absent here. */
	public static jgl.Array getHosts() throws COM.freshtech.SiteScope.TopazAPIException {
		throw new COM.freshtech.SiteScope.TopazAPIException(getTopazName() + " server " + getTopazServerName() + " cannot be reached");
	}

	public static int refresh() throws COM.freshtech.SiteScope.TopazAPIException {
		throw new COM.freshtech.SiteScope.TopazAPIException(getTopazName() + " server " + getTopazServerName() + " cannot be reached");
	}

	public static boolean isWatchdogSupported() {
		return Boolean.getBoolean("topaz.watchdogSupported");
	}
}
