// Stand-in for the monitoring host's configuration manager (host program, not served): the stored
// settings of a configured object.
package COM.freshtech.ConfigurationManager.Interfaces;

public interface IManagedObjectConfig {

	String getProperty(String name);

	void setProperty(String name, String value);
}
