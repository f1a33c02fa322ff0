// Stand-in for the monitoring host's client of the central server API (host program, not served): no
// server is reachable from this stand-in, so every call answers with an error text.
package COM.freshtech.Utils;

import jgl.Array;

public class TopazAPI {

	/**
	 * @return the server's reply; here always "error: no server", so callers keep their data
	 *         for a later attempt
	 */
	public static String readTopazUrl(String api, Array postData, String extraHeaders, int timeoutSeconds) {
		return "error: no server configured for " + api;
	}
}
