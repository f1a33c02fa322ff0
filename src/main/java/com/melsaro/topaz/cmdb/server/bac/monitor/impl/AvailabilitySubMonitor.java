/*
 * Reports whether the last statistics read hit a timeout; it is the only sub-monitor shown that is
 * critical.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

class AvailabilitySubMonitor extends AbstractSubMonitor
{
	private static final String DESC_BAD = "Timeout occured";
	private static final String DESC_GOOD = "Timeout didn't occur";

	protected void initSubMonitorName()
	{
		setSubMonitorName("Is Available");
	}

	public MsamDescribedStatus getMonitorStatus(CmdbMonitorStatistics statistics)
	{
		// Empty execution times are checked first, so a timeout flag is ignored and GOOD is
		// returned until some time has been recorded.
		if (statistics.getExecutionTimes().size() == 0)
		{
			return new MsamDescribedStatus(EMPTY_STATISTICS, MsamStatus.GOOD);
		}
		else if (statistics.getTimeoutOccured())
		{
			return new MsamDescribedStatus(DESC_BAD, MsamStatus.N_A);
		}
		else
		{
			return new MsamDescribedStatus(DESC_GOOD, MsamStatus.GOOD);
		}
	}
	/**
	 * Being critical lets a non-GOOD result here replace the running overall status even when it
	 * is not worse.
	 */
	public boolean isCritical()
	{
		return true;
	}
}
