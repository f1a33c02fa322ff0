// Stand-in for the monitoring host's integration with the central server (host program, not served): no
// server is configured in this stand-in unless the system property "topaz.integration" is "true".
package COM.freshtech.TopazIntegration;

public class TopazManager {

	private static final TopazManager INSTANCE = new TopazManager();
	private static final TopazServerSettings SETTINGS = new TopazServerSettings();

	public static TopazManager getInstance() {
		return INSTANCE;
	}

	public static TopazServerSettings getTopazServerSettings() {
		return SETTINGS;
	}

	public boolean isAMServerIntegrationActived() {
		return Boolean.getBoolean("topaz.integration");
	}

	/** The HTTP settings of the central server, read from the "topaz.http." system properties. */
	public COM.freshtech.ApacheHttpClientUtils.HTTPRequestSettings getHttpRequestSettings(boolean forData, String path, boolean secure) {
		return new COM.freshtech.ApacheHttpClientUtils.HTTPRequestSettings("topaz.http.");
	}
}
