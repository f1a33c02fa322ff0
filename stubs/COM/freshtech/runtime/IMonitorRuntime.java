// Stand-in for the monitoring host's monitor runtime (host program, not served): the running instance
// of a monitor.
package COM.freshtech.runtime;

public interface IMonitorRuntime {

	void stopMonitor();
}
