// Stand-in for the monitoring host's configuration manager (host program, not served): the global
// settings, read from the system properties in this stand-in.
package COM.freshtech.ConfigurationManager;

import COM.freshtech.ConfigurationManager.Interfaces.IMasterConfig;

public class ConfigManagerSession {

	private static final IMasterConfig MASTER_CONFIG = new IMasterConfig() {
		public String getProperty(String name) {
			return System.getProperty(name);
		}

		public void setProperty(String name, String value) {
			System.setProperty(name, value);
		}
	};

	public static IMasterConfig getReadOnlyMasterConfig() {
		return MASTER_CONFIG;
	}
}
