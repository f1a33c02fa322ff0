/*
 * Creates the fixed sub-monitor list: availability first, then performance with thresholds read
 * from settings. That order becomes the evaluation order in the combined monitor.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.util.ArrayList;
import java.util.List;

public class SubMonitorsFactory 
{

	private static final String WARNING_ELAPSED_TIME = "monitor.performance.warning";
	private static final String ERROR_ELAPSED_TIME = "monitor.performance.error";
		
	static public List createSubMonitors(SettingsReader settingsReader)
	{
		List monitors = new ArrayList();
		
		monitors.add(new AvailabilitySubMonitor());
        // A missing key gives 0; with both levels at 0, any total of 0 or more is rated ERROR.
        long warningLevel = settingsReader.getLong(WARNING_ELAPSED_TIME, 0);
		long errorLevel = settingsReader.getLong(ERROR_ELAPSED_TIME, 0);
		monitors.add(new PerformanceSubMonitor(warningLevel, errorLevel));
		
		return monitors;
	}
	
}
