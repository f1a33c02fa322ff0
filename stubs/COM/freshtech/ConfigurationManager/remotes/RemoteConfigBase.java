// Stand-in for the monitoring host program (not served): a remote machine definition held as properties
package COM.freshtech.ConfigurationManager.remotes;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigBase implements IRemoteConfig {
	public static final String ID = "_id";
	public static final String HOST = "_host";

	private final Map<Object, Object> properties = new HashMap<Object, Object>();

	public String getProperty(String name) {
		Object value = properties.get(name);
		return value == null ? "" : value.toString();
	}

	public void putAll(Map values) {
		properties.putAll(values);
	}
}
