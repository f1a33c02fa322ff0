// Stand-in for the monitoring host's configuration manager (host program, not served): the global
// settings, read from the system properties in this stand-in.
package COM.freshtech.ConfigurationManager;

import COM.freshtech.ConfigurationManager.Interfaces.IMasterConfig;

public class ConfigManagerSession {

	private final String directory;
	private final java.util.List<String> removed = new java.util.ArrayList<String>();

	public ConfigManagerSession() {
		this("");
	}

	/** A session on the configuration objects (files) kept in the directory of the given name. */
	public ConfigManagerSession(String directory) {
		this.directory = directory;
	}

	public void remove(String objectId) {
		removed.add(objectId);
	}

	/** Deletes the removed objects' files under the host root. */
	public void commit() throws CommitException {
		for (String objectId : removed) {
			java.io.File file = new java.io.File(new java.io.File(COM.freshtech.SiteScope.PlatformNew.getRoot(), directory), objectId);
			if (file.exists() && !file.delete()) {
				throw new CommitException("cannot delete " + file);
			}
		}
		removed.clear();
	}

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
