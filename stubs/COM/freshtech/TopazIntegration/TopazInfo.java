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
}
