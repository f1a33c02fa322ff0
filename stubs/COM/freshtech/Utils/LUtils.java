// Stand-in for the monitoring host's licence utilities (host program, not served). This stand-in holds
// no licence, so no monitor is licensed.
package COM.freshtech.Utils;

public class LUtils {

	public static boolean isValidSSforXLicense(Object monitor) {
		return false;
	}
}
