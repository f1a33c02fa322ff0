// Stand-in for the monitoring host's browsable monitor-driver base (host program, not served): a browsable
// monitor whose counters are read by a native monitor driver library (getMonDll) from a target node. The
// native drivers are not part of this build, so browsing builds the connection settings from the
// subclass and then reports in the error buffer that the driver cannot be loaded.
package COM.freshtech.SiteScope;

import COM.freshtech.Properties.StringProperty;

import java.util.Iterator;
import java.util.List;

public abstract class BrowsableMdrvBase extends Monitor {

	/** @return the connection properties of the target, their values set on this monitor */
	public abstract List getConnectionProperties();

	/** @return the file name of the native monitor driver library */
	protected abstract String getMonDll();

	/** @return the kind of node the driver browses */
	protected abstract String getTargetNode();

	public String getHostname() {
		return "";
	}

	/** @return true if the driver calls run in the host's shared driver thread pool */
	protected boolean usesMdrvThreadPool() {
		return true;
	}

	/**
	 * @return the browse tree the driver returns (XML), or null; a failure is appended to error
	 */
	public String getBrowseData(StringBuffer error) {
		StringBuffer connection = new StringBuffer();
		for (Iterator it = getConnectionProperties().iterator(); it.hasNext();) {
			StringProperty property = (StringProperty) it.next();
			if (!property.isPassword && property.getName().indexOf("pwd") < 0) {
				connection.append(' ').append(property.getName()).append('=').append(getProperty(property));
			}
		}
		error.append("Monitor driver " + getMonDll() + " for " + getTargetNode() + " on " + getHostname()
				+ " is not available on this host (connection:" + connection + ")");
		return null;
	}
}
