// Stand-in for the monitoring host's data-collection framework (host program, not served): a collector
// the host calls for the monitors it runs.
package COM.freshtech.taskflow.datacollection;

import COM.freshtech.ConfigurationManager.ConfigChange;
import COM.freshtech.ConfigurationManager.Interfaces.IMonitorConfig;
import COM.freshtech.SiteScopeException.SiteScopeException;

public interface ICollector {

	void collectData(IMonitorConfig monitorConfig) throws SiteScopeException;

	void onAdd(IMonitorConfig monitorConfig) throws SiteScopeException;

	void onRemove() throws SiteScopeException;

	void onConfigChange(ConfigChange configChange) throws SiteScopeException;
}
