// Stand-in for the monitoring host's integration with the central server (host program, not served): the
// name of the server product and of the server, from system properties in this stand-in, and the
// server's host table, read from the server's TMC API (api_showhosts.asp) through TopazAPI.
package COM.freshtech.TopazIntegration;

import COM.freshtech.SiteScope.TopazAPIException;
import COM.freshtech.Utils.TopazAPI;

public class TopazInfo {

	private static final String HOSTS_API = "topaz_api/api_showhosts.asp";

	/** the host table last read, one jgl.HashMap (column name to value) a host; null before the first read */
	private static jgl.Array hosts = null;

	public static String getTopazName() {
		return System.getProperty("topaz.name", "Topaz");
	}

	public static String getTopazServerName() {
		return System.getProperty("topaz.serverName", "localhost");
	}

	/** The central server's host table, read at the first call and by each refresh. */
	public static synchronized jgl.Array getHosts() throws TopazAPIException {
		if (hosts == null) {
			refresh();
		}
		return hosts;
	}

	/**
	 * Reads the host table of every host type from the server again. Its answer is
	 * "columns^**^rows&lt;BR&gt;names&lt;BR&gt;row&lt;BR&gt;...", or an error text.
	 * 
	 * @return 1 if the table differs from the one read before, else 0
	 * @throws TopazAPIException if the server cannot be reached or answers no host table
	 */
	public static synchronized int refresh() throws TopazAPIException {
		jgl.Array postData = new jgl.Array();
		postData.add("hosttypesmask=-1");
		String answer = TopazAPI.readTopazUrl(HOSTS_API, postData, null, 30);
		String[] lines = answer.split("<BR>");
		String[] counts = lines[0].split("\\^\\*\\*\\^");
		int rows;
		try {
			rows = counts.length == 2 ? Integer.parseInt(counts[1].trim()) : -1;
		} catch (NumberFormatException e) {
			rows = -1;
		}
		if (rows < 0 || lines.length < rows + 2) {
			throw new TopazAPIException(getTopazName() + " server " + getTopazServerName() + " answered no host table: " + answer);
		}
		String[] names = split(lines[1]);
		jgl.Array table = new jgl.Array();
		for (int row = 0; row < rows; row++) {
			String[] values = split(lines[row + 2]);
			jgl.HashMap host = new jgl.HashMap();
			for (int i = 0; i < names.length; i++) {
				host.put(names[i], i < values.length ? values[i] : "");
			}
			table.add(host);
		}
		int changed = table.equals(hosts) ? 0 : 1;
		hosts = table;
		return changed;
	}

	private static String[] split(String line) {
		return line.split("\\^\\*\\*\\^", -1);
	}

	public static boolean isWatchdogSupported() {
		return Boolean.getBoolean("topaz.watchdogSupported");
	}
}
