// Stand-in for the monitoring host program (not served): a Windows remote machine definition
package COM.freshtech.ConfigurationManager.remotes;

public class NTRemoteConfig extends RemoteConfigBase {
}
