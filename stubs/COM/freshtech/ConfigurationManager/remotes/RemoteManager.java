// Stand-in for the monitoring host program (not served): the registry of remote machines; none are defined here
package COM.freshtech.ConfigurationManager.remotes;

import java.util.HashMap;
import java.util.Map;

public class RemoteManager {
	public static final String REMOTE_PREFIX = "remote:";

	private static final RemoteManager INSTANCE = new RemoteManager();

	private final Map<String, IRemoteConfig> unixMachines = new HashMap<String, IRemoteConfig>();
	private final Map<String, IRemoteConfig> ntMachines = new HashMap<String, IRemoteConfig>();

	public static RemoteManager getInstance() {
		return INSTANCE;
	}

	public synchronized IRemoteConfig getUnixMachineByHost(String host) {
		return unixMachines.get(host);
	}

	public synchronized IRemoteConfig getNTMachine(String name) {
		return ntMachines.get(name);
	}

	/** The id of a defined machine (REMOTE_PREFIX + its id), else the name itself. */
	public synchronized String getFullMachineID(String name, Object monitor) {
		IRemoteConfig machine = ntMachines.get(name);
		if (machine == null)
			machine = unixMachines.get(name);
		return machine == null ? name : REMOTE_PREFIX + machine.getProperty(RemoteConfigBase.ID);
	}
}
