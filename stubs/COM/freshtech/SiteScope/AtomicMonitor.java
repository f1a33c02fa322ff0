// Stand-in for the monitoring host's single-target monitor (host program, not served): the property
// store of Monitor plus the life-cycle calls its subclasses override.
package COM.freshtech.SiteScope;

import COM.freshtech.ConfigurationManager.Interfaces.IManagedObjectConfig;
import COM.freshtech.HTTP.IHTTPRequest;
import COM.freshtech.Properties.StringProperty;
import COM.freshtech.runtime.IMonitorRuntime;

import java.util.Set;

import jgl.HashMap;

public abstract class AtomicMonitor extends Monitor implements IMonitorRuntime {

	private boolean stopped = false;

	/** @return the running instance of this monitor: the monitor itself in this stand-in */
	public IMonitorRuntime getRuntime() {
		return this;
	}

	public void stopMonitor() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	/** @return true if the configuration describes this monitor */
	public boolean compare(IManagedObjectConfig config) {
		String id = config.getProperty(pUniqueInternalId.getName());
		return id != null && id.equals(getProperty(pUniqueInternalId));
	}

	public int getCostInLicensePoints() {
		return 1;
	}

	public String getHostname() {
		return "";
	}

	public String getTestURL() {
		return null;
	}

	public String defaultTitle() {
		Object title = getClassProperty("title");
		return title == null ? getClass().getName() : title.toString();
	}

	public boolean isLoadable() {
		return true;
	}

	public void onMonitorConfigChange() {
	}

	public void onObjectRemoveComplete() {
		stopMonitor();
	}

	/** @return the value as it is to be stored; problems go into errors, keyed by property */
	public String verify(StringProperty property, String value, IHTTPRequest request, HashMap errors) {
		return property.verify(value);
	}

	public void verifyAll(HashMap properties, HashMap errors, Set<String> propertiesBeingChanged) {
	}
}
