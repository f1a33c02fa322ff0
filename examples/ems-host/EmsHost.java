// The monitoring host's part, and no more, for the EMS and SAP code that the host loads: (a) a CimMonitor
// over the notices of cim.sql, its rules and two polls; (b) a SAP collector through the calls the host
// makes; (c) the watchdog's TopazHostsConfigurator, run once. Run by run.sh (see README.md).
import COM.freshtech.ConfigurationManager.ConfigChange;
import COM.freshtech.ConfigurationManager.Interfaces.IMonitorConfig;
import COM.freshtech.SiteScope.PlatformNew;
import COM.freshtech.TopazIntegration.TopazConfigManager;
import COM.freshtech.TopazIntegration.TopazEmsMonitorData;
import COM.freshtech.taskflow.datacollection.ICollector;

import com.melsaro.am.admin.watchdog.logic.TopazHostsConfigurator;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.cim.CimMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitorContext;
import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;
import com.melsaro.sitescope.sap.r3.performance.SAPPerformanceCollector;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.Map;
import java.util.TreeMap;

public class EmsHost {

	/** the stored settings of a monitor, as the host keeps them */
	static class MonitorConfig implements IMonitorConfig {
		/**
		 * Sorted by name, so printing values gives the same order on every run.
		 */
		final Map<String, String> values = new TreeMap<String, String>();

		public String getProperty(String name) {
			String value = values.get(name);
			// An unset property reads as an empty string, never as null.
			return value == null ? "" : value;
		}

		public void setProperty(String name, String value) {
			values.put(name, value);
		}

		public int getMaxCounters() {
			// Two counters, one for each of the _browseName1 and _browseName2 properties set in
			// run.
			return 2;
		}

		public String getUniqueMonitorId() {
			return getProperty("_uniqueInternalId");
		}

		/**
		 * A separate map, so the ConfigChange below holds the old and the new settings apart and
		 * changing the copy leaves the original as it was.
		 */
		MonitorConfig copy() {
			MonitorConfig copy = new MonitorConfig();
			copy.values.putAll(values);
			return copy;
		}
	}

	public static void main(String[] args) {
		try {
			run();
			// Exit explicitly on success too; returning from main would leave the probe's threads
			// running.
			System.exit(0);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1); // the probe's threads would keep running
		}
	}

	static void run() throws Exception {
		// (a) the monitor's engine, its rules, one poll a run; the enumerator is kept between runs
		JdbcMonitor monitor = new CimMonitor(LogFactory.getEasyLog("ems-host.CimMonitor"));
		monitor.init(new JdbcConfiguration("com.mysql.jdbc.Driver", System.getProperty("ems.jdbcUrl"), "ems", "ems",
				PlatformNew.getRoot() + "/conf/ems/cim/cim_rules.config", 0L, 5000));
		SimpleResultSetEnumerator enumerator = new SimpleResultSetEnumerator(new Timestamp(0L), CimMonitor.ENUM_COLUMN_NAME);
		for (int run = 1; run <= 2; run++) {
			// The monitor id 4711 must match the one getLastReport is asked for below.
			monitor.update(new JdbcMonitorContext(4711, "EMS example", enumerator));
			System.out.println("[host] run " + run + ": status=" + monitor.getStatus() + " state='" + monitor.getStatusString()
					+ "' rows=" + monitor.getRowCount());
			Thread.sleep(3000); // the probe's queue and the reporter of the TOPAZ_POST samples are threads
		}
		monitor.stop();
		// Null when no report for this id reached the bus, printed as "nothing".
		TopazEmsMonitorData bus = TopazConfigManager.getInstance().getLastReport(4711);
		System.out.println("[host] on the bus: " + (bus == null ? "nothing" : "monitor '" + bus.getMonitorName() + "' of group '"
				+ bus.getGroupName() + "', target " + bus.getTarget() + ", state '" + bus.getStateString() + "', quality "
				+ bus.getQuality() + ", time " + bus.getTimeStamp() + ", measurements " + bus.getEvents()));

		// (b) a SAP collector: added, two runs, a change of its server, removed
		MonitorConfig sap = new MonitorConfig();
		sap.setProperty("_uniqueInternalId", "sap-1");
		sap.setProperty("_server", "localhost");
		sap.setProperty("_sysnumber", "00");
		sap.setProperty("_client", "800");
		sap.setProperty("_username", "monitor");
		sap.setProperty("_password", "secret");
		sap.setProperty("_browseName1", "Dialog/ResponseTime");
		sap.setProperty("_browseName2", "Dialog/UsersLoggedIn");
		ICollector collector = new SAPPerformanceCollector();
		collector.onAdd(sap);
		collector.collectData(sap);
		System.out.println("[host] SAP run 1: " + sap.values);
		// The SAP calls follow the host's order: add, collect, change, collect with the new
		// settings, remove.
		MonitorConfig changed = sap.copy();
		changed.setProperty("_sysnumber", "01");
		collector.onConfigChange(new ConfigChange(sap, changed));
		collector.collectData(changed);
		System.out.println("[host] SAP run 2 (system 01): " + changed.values);
		collector.onRemove();

		// (c) the watchdog's scheduled action, once: it asks the central server for its hosts
		System.out.println("[host] watchdog configurator: " + TopazHostsConfigurator.getInstance().execute() + ", its log:");
		// A missing log file throws here, and main then exits with 1.
		System.out.print(new String(Files.readAllBytes(Paths.get(PlatformNew.getRoot(), "logs", "watchdog.log"))));
	}
}
