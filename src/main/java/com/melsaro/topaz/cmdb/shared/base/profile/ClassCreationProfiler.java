package com.melsaro.topaz.cmdb.shared.base.profile;

import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;

/**
 * Profiles the creation (loading) of classes in the running JVM; saveToLog writes how many
 * classes were loaded and unloaded, in total and since the previous save.
 */
public class ClassCreationProfiler
{
	private static final ClassCreationProfiler _instance = new ClassCreationProfiler();

	/**
	 * Zero until the first save, so the first "since last profile" equals the total loaded.
	 */
	private long _lastTotalLoaded;

	private ClassCreationProfiler()
	{
	}

	public static ClassCreationProfiler getInstance()
	{
		return _instance;
	}

	/**
	 * Synchronized so the count read and the update of _lastTotalLoaded go together; totals 5000
	 * then 5120 log 120 since last.
	 */
	public synchronized void saveToLog()
	{
		ClassLoadingMXBean classLoading = ManagementFactory.getClassLoadingMXBean();
		long totalLoaded = classLoading.getTotalLoadedClassCount();
		CmdbLogFactory.getMonitorLog().info("class creation profile: loaded now=" + classLoading.getLoadedClassCount()
				+ ", loaded in total=" + totalLoaded
				+ ", loaded since last profile=" + (totalLoaded - _lastTotalLoaded)
				+ ", unloaded in total=" + classLoading.getUnloadedClassCount());
		_lastTotalLoaded = totalLoaded;
	}
}
