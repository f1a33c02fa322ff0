// Stand-in for the monitoring host's argument packager (host program, not served): a packaged list holds
// its elements separated by tabs; text without one is a single element.
package COM.freshtech.Utils;

public class ArgsPackagerUtil {

	public static final String SEPARATOR = "\t";

	public static String[] unpackageArgsToStrArray(String packaged) {
		if (packaged == null) {
			return null;
		}
		return packaged.split(SEPARATOR, -1);
	}
}
