// Stand-in for the monitoring host program (not served): the integration log
package COM.freshtech.TopazIntegration;

import java.util.logging.Logger;

public class TopazFileLogger {
	private static final Logger LOGGER = Logger.getLogger("TopazIntegration");

	public static Logger getLogger() {
		return LOGGER;
	}
}
