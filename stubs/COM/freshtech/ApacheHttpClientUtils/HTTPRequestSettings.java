// Stand-in for the monitoring host program (not served): the HTTP settings of the central server, from system properties here
package COM.freshtech.ApacheHttpClientUtils;

public class HTTPRequestSettings {
	private final String prefix;

	public HTTPRequestSettings(String prefix) {
		this.prefix = prefix;
	}

	private String get(String name) {
		return System.getProperty(prefix + name, "");
	}

	public String getAuthUserName() { return get("authUserName"); }
	public String getAuthPassword() { return get("authPassword"); }
	public String getProxy() { return get("proxy"); }
	public String getProxyUserName() { return get("proxyUserName"); }
	public String getProxyPassword() { return get("proxyPassword"); }
	public String getScheme() { return get("scheme"); }

	public int getPort() {
		try {
			return Integer.parseInt(get("port"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
