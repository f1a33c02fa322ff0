// Stand-in for the monitoring host program (not served): a remote machine definition
package COM.freshtech.ConfigurationManager.remotes;

import java.util.Map;

public interface IRemoteConfig {
	String getProperty(String name);

	void putAll(Map properties);
}
