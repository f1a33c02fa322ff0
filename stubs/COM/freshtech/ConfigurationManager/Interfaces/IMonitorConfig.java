// Stand-in for the monitoring host's configuration manager (host program, not served): the stored
// settings of a monitor.
package COM.freshtech.ConfigurationManager.Interfaces;

public interface IMonitorConfig extends IManagedObjectConfig {

	/** @return the number of counters the monitor can have */
	int getMaxCounters();

	/** @return the id that names this monitor uniquely in the host */
	String getUniqueMonitorId();
}
