/*
 * Contract for one named health check that turns shared CMDB statistics into a described status,
 * flagged as critical or not.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;

public interface SubMonitor
{
	boolean isCritical();
	
	String getSubMonitorName();
	
	MsamDescribedStatus getMonitorStatus(CmdbMonitorStatistics monitorStat);
}
