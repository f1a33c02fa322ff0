// Stand-in for the monitoring host program (not served): the named logs; unknown logs go to standard error
package COM.freshtech.Log;

import java.util.HashMap;
import java.util.Map;

public class LogManager {
	private static final Map<String, FileLogger> loggers = new HashMap<String, FileLogger>();

	public static synchronized void registerLogger(String name, FileLogger logger) {
		loggers.put(name, logger);
	}

	public static void log(String name, String message) {
		FileLogger logger;
		synchronized (LogManager.class) {
			logger = loggers.get(name);
		}
		if (logger != null)
			logger.log(message);
		else
			System.err.println(name + ": " + message);
	}
}
