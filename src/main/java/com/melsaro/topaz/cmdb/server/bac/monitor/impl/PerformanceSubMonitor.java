/*
 * Rates the total of all recorded execution times against a warning threshold and an error
 * threshold, and lists each timing in the description.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.Iterator;
import java.util.Map;

class PerformanceSubMonitor extends AbstractSubMonitor
{
	private long _warningLevel;
	private long _errorLevel;
		
	public PerformanceSubMonitor(long warningLevel, long errorLevel)
	{
		super();
		setWarningLevel(warningLevel);
		setErrorLevel(errorLevel);
	}

	protected void initSubMonitorName()
	{
		setSubMonitorName("Performance");
	}

	public MsamDescribedStatus getMonitorStatus(CmdbMonitorStatistics statistics)
	{
		MsamStatus status;
		StringBuffer desc = new StringBuffer();
		
		// Same empty check as availability, so a timeout with no recorded times still reports
		// GOOD.
		if (statistics.getExecutionTimes().size() == 0)
		{
			return new MsamDescribedStatus(EMPTY_STATISTICS, MsamStatus.GOOD);
		}
				
		// On timeout the times are neither summed nor listed, and the status is N_A.
		if (statistics.getTimeoutOccured())
		{
			desc.append("Timeout occured");
			status = MsamStatus.N_A;
		}
		else
		{
			long totalTime = 0;

			Map times = statistics.getExecutionTimes();
			Iterator it = times.keySet().iterator();
			// Entries appear in the map's iteration order, and each value must be a non-null Long.
			while (it.hasNext())
			{
				String key = (String) it.next();
				Long value = (Long) times.get(key);
				desc.append(key);
				desc.append(":");
				desc.append(value.toString());
				desc.append(". ");
				totalTime += value.longValue();
			}
									
			long warningTime = getWarningLevel();
			long errorTime = getErrorLevel();
			// Both bounds are exclusive upper limits. With warning 1000 and error 5000, times
			// {a:300, b:900} total 1200, giving WARNING and the description "a:300. b:900. ". If
			// the error level is not above the warning level, WARNING is never chosen.
			if (totalTime < warningTime)
			{
				status = MsamStatus.GOOD;
			}
			else if (totalTime < errorTime)
			{
				status = MsamStatus.WARNING;
			}
			else
			{
				status = MsamStatus.ERROR;
			}
		}
		return new MsamDescribedStatus(desc.toString(), status);
	}

	
	public long getErrorLevel()
	{
		return _errorLevel;
	}
	
	private void setErrorLevel(long errorLevel)
	{
		_errorLevel = errorLevel;
	}
	
	private long getWarningLevel()
	{
		return _warningLevel;
	}

	public void setWarningLevel(long warningLevel)
	{
		_warningLevel = warningLevel;
	}

}
