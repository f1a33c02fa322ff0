// Stand-in for the monitoring host's configuration manager (host program, not served): the global
// settings.
package COM.freshtech.ConfigurationManager.Interfaces;

public interface IMasterConfig extends IManagedObjectConfig {
}
