// Stand-in for the monitoring host's integration with the central server (host program, not served): the
// settings of the server this host reports to, from system properties in this stand-in.
package COM.freshtech.TopazIntegration;

public class TopazServerSettings {

	/** @return milliseconds between this host's clock and the server's */
	public long getTimeDiff() {
		return Long.getLong("topaz.timeDiff", 0L).longValue();
	}

	public int getTopazIntegrationVersion() {
		return Integer.getInteger("topaz.integrationVersion", 0).intValue();
	}

	public String getCustomerName() {
		return System.getProperty("topaz.customerName", "");
	}
}
