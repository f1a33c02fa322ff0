// Stand-in for the monitoring host's platform settings (host program, not served): the installation
// root, from the system property "sitescope.root" (default: the working directory).
package COM.freshtech.SiteScope;

public class PlatformNew {

	public static String getRoot() {
		return System.getProperty("sitescope.root", System.getProperty("user.dir"));
	}
}
