// Stand-in for the monitoring host program (not served): the watchdog hooks the host's preferences page calls
package COM.freshtech.TopazWatchdogApi;

import java.io.PrintWriter;

public interface WatchdogApi {
	void clearConfig(PrintWriter out, StringBuffer sb);

	void clearConfigFromTopazPrefsPage(String resetTopazWatchdogSettings, StringBuffer sb);

	String getResetTextFromTopazPrefsPage(String resetText);

	void resetFromTopazPrefsPage(String location, String imagePath, PrintWriter writer);

	String printWatchdogSectionOfTopazPrefsPage(boolean configExists, String location, String configureOperation, String resetOperation);

	void saveWatchdogSettingsFromTopazPrefsPage(String location, String imagePath, PrintWriter writer);
}
