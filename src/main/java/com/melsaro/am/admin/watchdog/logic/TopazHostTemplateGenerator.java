package com.melsaro.am.admin.watchdog.logic;

import com.melsaro.am.admin.watchdog.util.HostOS;
import com.melsaro.am.admin.watchdog.util.HostType;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogSiteScopeApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the monitors template of a host's watchdog group from the monitor sets mapped to each
 * type of the host (for a database server, to each type of its databases), on its operating
 * system. The first frame of the template is the group frame; every other frame is a monitor,
 * marked in "_hostType" with the host type it watches.
 */
public class TopazHostTemplateGenerator {

	private TopazHostTemplateGenerator() {
	}

	/**
	 * An empty list when no monitor set applies to the host or none can be read.
	 */
	public static List getTemplateForHost(Map host) {
		// The host type is a bit mask; separateHostTypes splits it into single types, and each
		// type adds its own monitor sets.
		int hostTypeMask = WatchdogUtils.toInt(WatchdogUtils.getValue(host,
				WatchDogSiteScopeApi.propertyHostTable.TYPE));
		// A missing OS, or any OS other than UNIX, counts as not Unix.
		boolean bUnixHost = HostOS.UNIX.toString().equals(
				WatchdogUtils.getValue(host, WatchDogSiteScopeApi.propertyHostTable.OS));

		List template = new ArrayList();
		for (Iterator hostTypes = WatchDogSiteScopeApi.separateHostTypes(hostTypeMask).iterator(); hostTypes.hasNext();) {
			int hostType = WatchdogUtils.toInt(hostTypes.next().toString());
			List monitorSetFileNames = new ArrayList();
			// A database server takes one monitor set for each of its database types instead of a
			// set for the host type; with no databases it adds nothing.
			if (hostType == HostType.DATABASE_SERVER.intValue()) {
				List databases = (List) host.get(WatchDogSiteScopeApi.propertyHostTable.DATABASES);
				if (databases != null) {
					for (Iterator databaseTypes = WatchDogSiteScopeApi.getDatabaseTypesFromDatabases(databases).iterator(); databaseTypes.hasNext();) {
						Object databaseType = databaseTypes.next();
						// Null database types are skipped.
						if (databaseType != null) {
							monitorSetFileNames.add(WatchdogConfig.getMonitorSetFileNameForDBType(
									WatchdogUtils.toInt(databaseType.toString()), bUnixHost));
						}
					}
				}
			} else {
				monitorSetFileNames.add(WatchdogConfig.getMonitorSetFileNameForHostType(hostType, bUnixHost));
			}
			for (Iterator fileNames = monitorSetFileNames.iterator(); fileNames.hasNext();) {
				// Frames are marked with the outer host type, so a database's monitors carry the
				// database server type.
				addMonitorSet(template, (String) fileNames.next(), hostType);
			}
		}
		return template;
	}

	/**
	 * The mapping may name several monitor set files, separated by commas.
	 */
	private static void addMonitorSet(List template, String monitorSetFileNames, int hostType) {
		// A null mapping adds nothing; blank entries are skipped, so "a.xml, ,b.xml" reads two
		// files.
		String[] fileNames = monitorSetFileNames == null ? new String[0] : monitorSetFileNames.split(",");
		for (int i = 0; i < fileNames.length; i++) {
			if (fileNames[i].trim().length() > 0) {
				addMonitorSetFile(template, fileNames[i].trim(), hostType);
			}
		}
	}

	private static void addMonitorSetFile(List template, String monitorSetFileName, int hostType) {
		List frames = WatchDogSiteScopeApi.readTemplate(monitorSetFileName);
		// An unreadable set is logged and skipped; the other sets are still added.
		if (frames == null || frames.isEmpty()) {
			WatchDogSiteScopeApi.log("Cannot read the monitor set '" + monitorSetFileName + "'");
			return;
		}
		// Only the first set that can be read supplies the group frame. The first frame of every
		// later set is dropped.
		if (template.isEmpty()) {
			template.add(frames.get(0));
		}
		for (int frameIdx = 1; frameIdx < frames.size(); frameIdx++) {
			Map frame = (Map) frames.get(frameIdx);
			frame.put("_hostType", Integer.toString(hostType));
			template.add(frame);
		}
	}
}
