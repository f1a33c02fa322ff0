// Stand-in for the monitoring host's integration with the central server (host program, not served): it
// keeps the groups and the last report of each monitor in memory; nothing is sent anywhere.
package COM.freshtech.TopazIntegration;

import java.util.HashMap;
import java.util.Map;

public class TopazConfigManager {

	private static final TopazConfigManager INSTANCE = new TopazConfigManager();

	private final Map<String, TopazGroup> groups = new HashMap<String, TopazGroup>();
	private final Map<Integer, TopazEmsMonitorData> reportedMonitors = new HashMap<Integer, TopazEmsMonitorData>();

	public static TopazConfigManager getInstance() {
		return INSTANCE;
	}

	public synchronized TopazGroup createOrFindEmsGroup(String id, String name, TopazGroup parent) {
		TopazGroup group = groups.get(id);
		if (group == null) {
			group = new TopazGroup(id, name, parent);
			groups.put(id, group);
		}
		return group;
	}

	/**
	 * Records the monitor report.
	 * @throws IllegalArgumentException if the monitor has no group (the reason is added to errors)
	 */
	public synchronized void reportManufacturedEmsMonitor(TopazEmsMonitorData monitor, boolean configurationOnly, StringBuffer errors) {
		if (monitor.getGroupName() == null) {
			errors.append("monitor ").append(monitor.getMonitorId()).append(" has no group");
			throw new IllegalArgumentException("monitor has no group");
		}
		reportedMonitors.put(Integer.valueOf(monitor.getMonitorId()), monitor);
	}

	public synchronized TopazEmsMonitorData getLastReport(int monitorId) {
		return reportedMonitors.get(Integer.valueOf(monitorId));
	}
}
