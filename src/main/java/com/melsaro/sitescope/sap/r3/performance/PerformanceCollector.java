/*
 * Samples database performance and workload counters from a connected SAP system and turns the
 * cumulative database counters into per-interval values for each monitor. collectAllMeasurements
 * reads the SAP system time, picks a workload window that begins just after the previous run for
 * the same monitor id, fetches both counter sets and passes them to
 * calculateRelativeDBPerformanceCounters. That method writes differences and derived ratios into
 * the workload map, then stores the fresh readings as the next baseline. Three static maps keyed
 * by monitor id carry state between calls, and results return in the order of the requested
 * counter names.
 */
package com.melsaro.sitescope.sap.r3.performance;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.ICollectedData;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.BaseCollector;
import com.melsaro.sitescope.sap.r3.common.JCOUtils;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.melsaro.sitescope.sap.r3.sapgui.SAPMonitorUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * All history lives in static maps, so every instance in the same JVM reads and updates the same
 * per-monitor state; two collectors given the same monitor id share one baseline and one window
 * end.
 */
public class PerformanceCollector extends BaseCollector
{
	static private Log	LOG	= LogFactory.getEasyLog(PerformanceCollector.class);

	// monitors that already have a previous sample, keyed by unique monitor id
	static private Map<String, String>	_firstTimeMap			= new HashMap<String, String>();
	/**
	 * End of the last workload window per monitor id, held as a copy of the SAP system time. It is
	 * absent until a collection for that id has finished, and its presence decides whether the
	 * next window looks back 15 minutes or starts one second after it.
	 */
	static private Map<String, Calendar>	_lastRunTimeMap			= new HashMap<String, Calendar>();
	/**
	 * Raw database readings from the previous call per monitor id.
	 * calculateRelativeDBPerformanceCounters writes into the stored map instance directly, so the
	 * next call can subtract these from the fresh values.
	 */
	static private Map<String, Map<String, Double>>	_oldDbPerformanceDataMap	= new HashMap<String, Map<String, Double>>();

	/**
	 * Connection and configuration go to BaseCollector; the m_SAP_Connector used below is
	 * inherited from there.
	 */
	public PerformanceCollector(SAPConnector pSAPConnector, Properties pConfig) throws LocalizedException
	{
		super(pSAPConnector, pConfig);
	}

	/**
	 * Appends one value to collectedData for each name in selectedCounters, in the same order,
	 * after taking a fresh sample for uniqueMonitorID. The vector is added to, not cleared, so
	 * earlier contents stay in front. Calls for one monitor id are expected in time order, because
	 * each call reads and then replaces that id's saved window end and baseline.
	 */
	public void collectAllMeasurements(Vector<String> selectedCounters, Vector<Double> collectedData, String uniqueMonitorID) throws LocalizedException
	{
		// The guard means the string concatenation for these debug lines happens only when debug
		// logging is on.
		if (LOG.isDebugEnabled())
		{
			LOG.debug("==> Entering collectAllMeasurements");
			LOG.debug("    selectedCounters = " + selectedCounters);
			LOG.debug("    uniqueMonitorID = " + uniqueMonitorID);
		}

		// Fails before any SAP call or state change, so a disconnected run leaves this monitor's
		// saved window end and baseline as they were.
		if (!m_SAP_Connector.isConnected())
		{
			throw new LocalizedException("Not connected to SAP");
		}

		// The window end comes from the SAP system's date and time, not the local clock. The same
		// value is saved at the end of the method as this monitor's last run time.
		Calendar wlEndTime = JCOUtils.getSAPSystemDateTime(m_SAP_Connector);

		Calendar wlStartTime = null;
		// First run for this monitor: the window covers the 15 minutes before the system time. For
		// example, an end of 10:15:00 gives a start of 10:00:00.
		if (!_lastRunTimeMap.containsKey(uniqueMonitorID))
		{
			// Cloned because Calendar.add changes the object in place; without the clone the end
			// time would move back 15 minutes too.
			wlStartTime = (Calendar) wlEndTime.clone();
			wlStartTime.add(Calendar.MINUTE, -15);
		}
		else
		{
			// Cloned so that adding to the start time does not shift the saved end for this
			// monitor.
			wlStartTime = (Calendar) _lastRunTimeMap.get(uniqueMonitorID).clone();
			// Later runs begin one second after the previous end. For example, a saved end of
			// 10:15:00 gives a start of 10:15:01, so the new window starts after the second the
			// last one ended on.
			wlStartTime.add(Calendar.SECOND, 1);
		}

		// Cumulative database readings at this moment. calculateRelativeDBPerformanceCounters
		// reads a fixed set of keys from this map and needs every one of them to be present.
		Map<String, Double> newDbPerformanceData = new HashMap<String, Double>(68);
		SAPMonitorUtils.getDBPerformanceCounters(newDbPerformanceData, m_SAP_Connector);

		Map<String, Double> dbwlPerformanceData = new HashMap<String, Double>(68);
		// Workload counters for the chosen window. This same map also receives the database values
		// below, and the results are read from it.
		SAPMonitorUtils.getWorkLoadCounters(dbwlPerformanceData, wlStartTime, wlEndTime, m_SAP_Connector);

		// An empty baseline is created the first time an id is seen. On that call the calculation
		// reads nothing from it and only fills it.
		if (!_oldDbPerformanceDataMap.containsKey(uniqueMonitorID))
		{
			_oldDbPerformanceDataMap.put(uniqueMonitorID, new HashMap<String, Double>(68));
		}

		// Must run before the results are read, because it adds and overwrites database keys in
		// dbwlPerformanceData. The stored baseline instance is passed, not a copy, so the method's
		// writes update this monitor's saved state directly.
		calculateRelativeDBPerformanceCounters(dbwlPerformanceData, _oldDbPerformanceDataMap.get(uniqueMonitorID), newDbPerformanceData,
				uniqueMonitorID);

		// A name found in neither counter set yields null from Map.get. That null is still added,
		// so positions in collectedData keep matching selectedCounters.
		for (String counterName : selectedCounters)
		{
			Double value = dbwlPerformanceData.get(counterName);
			collectedData.add(value);
		}

		// Saved only after the calculation has completed. If any earlier step throws, the previous
		// end stays in place and the next call's window starts from it again.
		_lastRunTimeMap.put(uniqueMonitorID, (Calendar) wlEndTime.clone());

		if (LOG.isDebugEnabled())
		{
			LOG.debug("<== Exiting collectAllMeasuremenets with the following return values:");
			LOG.debug("Collected data: " + collectedData);
		}
	}

	/**
	 * Works from two snapshots of cumulative counters: newDbPerformanceData is the current one and
	 * oldDbPerformanceData the previous one for the same monitor. Only when this monitor already
	 * has a baseline is each counter in dbwlPerformanceData replaced by its growth since the last
	 * snapshot, with several ratios derived from those differences. Sizes and counts pass through
	 * either way. Every fresh reading is then copied into oldDbPerformanceData and the monitor is
	 * marked, so one call both reads and advances the per-monitor state.
	 */
	public static void calculateRelativeDBPerformanceCounters(Map<String, Double> dbwlPerformanceData, Map<String, Double> oldDbPerformanceData,
			Map<String, Double> newDbPerformanceData, String uniqueMonitorID)
	{
		// get new readings
		double newCallsParses = newDbPerformanceData.get("Database Performance/Calls - Parses").doubleValue();
		// Each of these keys must be in newDbPerformanceData. A missing key gives null, and
		// doubleValue then throws NullPointerException before any map has been changed.
		double newCallsReads = newDbPerformanceData.get("Database Performance/Calls - Reads / User calls").doubleValue();
		double newCallsRecursiveCalls = newDbPerformanceData.get("Database Performance/Calls - Recursive calls").doubleValue();
		double newCallsUserCalls = newDbPerformanceData.get("Database Performance/Calls - User calls").doubleValue();
		double newCallsUserRecursiveCalls = newDbPerformanceData.get("Database Performance/Calls - User/Recursive calls").doubleValue();
		double newCallsCommits = newDbPerformanceData.get("Database Performance/Calls - commits").doubleValue();
		double newCallsRollbacks = newDbPerformanceData.get("Database Performance/Calls - rollbacks").doubleValue();

		double newDBufferBusyWaits = newDbPerformanceData.get("Database Performance/Data buffer - Buffer busy waits").doubleValue();
		double newDBufferWaitTime = newDbPerformanceData.get("Database Performance/Data buffer - Buffer wait time   s").doubleValue();
		double newDBufferPhysicalReads = newDbPerformanceData.get("Database Performance/Data buffer - Physical reads").doubleValue();
		// The raw quality reading is only copied into the baseline. The reported quality is
		// computed from the read differences further down.
		double newDBufferQuality = newDbPerformanceData.get("Database Performance/Data buffer - Quality            %").doubleValue();
		double newDBufferReads = newDbPerformanceData.get("Database Performance/Data buffer - Reads").doubleValue();
		double newDBufferSize = newDbPerformanceData.get("Database Performance/Data buffer - Size              kb").doubleValue();
		double newDBufferWrites = newDbPerformanceData.get("Database Performance/Data buffer - writes").doubleValue();

		double newLBufferAllocFaultRate = newDbPerformanceData.get("Database Performance/Log buffer - Alloc fault rate   %").doubleValue();
		double newLBufferAllocRetries = newDbPerformanceData.get("Database Performance/Log buffer - Allocation retries").doubleValue();
		double newLBufferEntries = newDbPerformanceData.get("Database Performance/Log buffer - Entries").doubleValue();
		double newLBufferLogFiles = newDbPerformanceData.get("Database Performance/Log buffer - Log files (in use)").doubleValue();
		double newLBufferRedoLogWait = newDbPerformanceData.get("Database Performance/Log buffer - Redo log wait      s").doubleValue();
		double newLBufferSize = newDbPerformanceData.get("Database Performance/Log buffer - Size              kb").doubleValue();

		double newRLoggingLatchingTime = newDbPerformanceData.get("Database Performance/Redo logging - Latching time      s").doubleValue();
		double newRLoggingMbWritten = newDbPerformanceData.get("Database Performance/Redo logging - Mb written").doubleValue();
		double newRLoggingOSBlocksWritten = newDbPerformanceData.get("Database Performance/Redo logging - OS-Blocks written").doubleValue();
		double newRLoggingWriteTime = newDbPerformanceData.get("Database Performance/Redo logging - Write time         s").doubleValue();
		double newRLoggingWrites = newDbPerformanceData.get("Database Performance/Redo logging - Writes").doubleValue();

		double newSPoolDDCacheQuality = newDbPerformanceData.get("Database Performance/Shared Pool - DD-Cache quality   %").doubleValue();
		double newSPoolSQLGetratio = newDbPerformanceData.get("Database Performance/Shared Pool - SQL Area getratio  %").doubleValue();
		double newSPoolSize = newDbPerformanceData.get("Database Performance/Shared Pool - Size              kb").doubleValue();
		double newSPoolPinratio = newDbPerformanceData.get("Database Performance/Shared Pool - pinratio  %").doubleValue();
		double newSPoolReloads = newDbPerformanceData.get("Database Performance/Shared Pool - reloads/pins %").doubleValue();

		double newSortsDisk = newDbPerformanceData.get("Database Performance/Sorts - Disk").doubleValue();
		double newSortsMemory = newDbPerformanceData.get("Database Performance/Sorts - Memory").doubleValue();
		double newSortsRowsSorted = newDbPerformanceData.get("Database Performance/Sorts - Rows sorted").doubleValue();

		double newTScansFetchesByRowid = newDbPerformanceData.get("Database Performance/Table scans &fetches - Fetch by rowid").doubleValue();
		double newTScansLongTableScans = newDbPerformanceData.get("Database Performance/Table scans &fetches - Long table scans").doubleValue();
		double newTScansShortTableScans = newDbPerformanceData.get("Database Performance/Table scans &fetches - Short table scans").doubleValue();
		double newTScansFetchesByContinuedRow = newDbPerformanceData.get("Database Performance/Table scans &fetches - by continued row")
				.doubleValue();

		double newTStatisticsBusyWait = newDbPerformanceData.get("Database Performance/Time statistics - Busy wait time     s").doubleValue();
		double newTStatisticsCpuCount = newDbPerformanceData.get("Database Performance/Time statistics - CPU count").doubleValue();
		double newTStatisticsCpuTime = newDbPerformanceData.get("Database Performance/Time statistics - CPU time           s").doubleValue();
		double newTStatisticsTotalWait = newDbPerformanceData.get("Database Performance/Time statistics - Total wait time   s").doubleValue();
		double newTStatisticsCpuUsage = newDbPerformanceData.get("Database Performance/Time statistics - CPU usage          %").doubleValue();
		double newTStatisticsSessionsBusy = newDbPerformanceData.get("Database Performance/Time statistics - Sessions busy      %").doubleValue();
		double newTStatisticsUserCall = newDbPerformanceData.get("Database Performance/Time statistics - Time/User call    ms").doubleValue();

		// Elapsed time is handled as a cumulative counter as well; its difference is the divisor
		// for the CPU usage ratio.
		double newElapsedTime = newDbPerformanceData.get("Database Performance/Elapsed time").doubleValue();

		// do non relational readings (in this case they are static)

		dbwlPerformanceData.put("Database Performance/Data buffer - Size              kb", new Double(newDBufferSize));
		// These values are written on every call. On the first call for a monitor they are the
		// only database values this method puts into dbwlPerformanceData, so other database names
		// return whatever the workload data held, or null.
		dbwlPerformanceData.put("Database Performance/Log buffer - Size              kb", new Double(newLBufferSize));
		dbwlPerformanceData.put("Database Performance/Log buffer - Log files (in use)", new Double(newLBufferLogFiles));
		dbwlPerformanceData.put("Database Performance/Shared Pool - Size              kb", new Double(newSPoolSize));
		dbwlPerformanceData.put("Database Performance/Time statistics - CPU count", new Double(newTStatisticsCpuCount));

		// relative counters need a previous sample, so they are skipped on the first run
		if (_firstTimeMap.containsKey(uniqueMonitorID))
		{
			// get previous readings
			double oldCallsParses = oldDbPerformanceData.get("Database Performance/Calls - Parses").doubleValue();
			// When called from collectAllMeasurements, the baseline holds every key written at the
			// end of this monitor's previous call. The flag is set only after that write, so each
			// of these lookups finds a value.
			double oldCallsReads = oldDbPerformanceData.get("Database Performance/Calls - Reads / User calls").doubleValue();
			double oldCallsRecursiveCalls = oldDbPerformanceData.get("Database Performance/Calls - Recursive calls").doubleValue();
			double oldCallsUserCalls = oldDbPerformanceData.get("Database Performance/Calls - User calls").doubleValue();
			double oldCallsUserRecursiveCalls = oldDbPerformanceData.get("Database Performance/Calls - User/Recursive calls").doubleValue();
			double oldCallsCommits = oldDbPerformanceData.get("Database Performance/Calls - commits").doubleValue();
			double oldCallsRollbacks = oldDbPerformanceData.get("Database Performance/Calls - rollbacks").doubleValue();

			double oldDBufferBusyWaits = oldDbPerformanceData.get("Database Performance/Data buffer - Buffer busy waits").doubleValue();
			double oldDBufferWaitTime = oldDbPerformanceData.get("Database Performance/Data buffer - Buffer wait time   s").doubleValue();
			double oldDBufferPhysicalReads = oldDbPerformanceData.get("Database Performance/Data buffer - Physical reads").doubleValue();
			double oldDBufferReads = oldDbPerformanceData.get("Database Performance/Data buffer - Reads").doubleValue();
			double oldDBufferWrites = oldDbPerformanceData.get("Database Performance/Data buffer - writes").doubleValue();

			double oldLBufferAllocRetries = oldDbPerformanceData.get("Database Performance/Log buffer - Allocation retries").doubleValue();
			double oldLBufferEntries = oldDbPerformanceData.get("Database Performance/Log buffer - Entries").doubleValue();
			double oldLBufferRedoLogWait = oldDbPerformanceData.get("Database Performance/Log buffer - Redo log wait      s").doubleValue();

			double oldRLoggingLatchingTime = oldDbPerformanceData.get("Database Performance/Redo logging - Latching time      s").doubleValue();
			double oldRLoggingMbWritten = oldDbPerformanceData.get("Database Performance/Redo logging - Mb written").doubleValue();
			double oldRLoggingOSBlocksWritten = oldDbPerformanceData.get("Database Performance/Redo logging - OS-Blocks written").doubleValue();
			double oldRLoggingWriteTime = oldDbPerformanceData.get("Database Performance/Redo logging - Write time         s").doubleValue();
			double oldRLoggingWrites = oldDbPerformanceData.get("Database Performance/Redo logging - Writes").doubleValue();

			double oldSortsDisk = oldDbPerformanceData.get("Database Performance/Sorts - Disk").doubleValue();
			double oldSortsMemory = oldDbPerformanceData.get("Database Performance/Sorts - Memory").doubleValue();
			double oldSortsRowsSorted = oldDbPerformanceData.get("Database Performance/Sorts - Rows sorted").doubleValue();

			double oldTScansFetchesByRowid = oldDbPerformanceData.get("Database Performance/Table scans &fetches - Fetch by rowid").doubleValue();
			double oldTScansLongTableScans = oldDbPerformanceData.get("Database Performance/Table scans &fetches - Long table scans").doubleValue();
			double oldTScansShortTableScans = oldDbPerformanceData.get("Database Performance/Table scans &fetches - Short table scans").doubleValue();
			double oldTScansFetchesByContinuedRow = oldDbPerformanceData.get("Database Performance/Table scans &fetches - by continued row")
					.doubleValue();

			double oldTStatisticsBusyWait = oldDbPerformanceData.get("Database Performance/Time statistics - Busy wait time     s")
					.doubleValue();
			double oldTStatisticsCpuTime = oldDbPerformanceData.get("Database Performance/Time statistics - CPU time           s").doubleValue();
			double oldTStatisticsTotalWait = oldDbPerformanceData.get("Database Performance/Time statistics - Total wait time   s")
					.doubleValue();

			double oldElapsedTime = oldDbPerformanceData.get("Database Performance/Elapsed time").doubleValue();

			// calculate relative readings
			double callsParses = newCallsParses - oldCallsParses;
			// Each difference is the growth of a cumulative counter over the interval. For
			// example, 1500 parses now and 1200 before give 300. A smaller new value gives a
			// negative difference, which is passed on unchanged.
			double callsReads = newCallsReads - oldCallsReads;
			double callsRecursiveCalls = newCallsRecursiveCalls - oldCallsRecursiveCalls;
			double callsUserCalls = newCallsUserCalls - oldCallsUserCalls;
			double callsUserRecursiveCalls = newCallsUserRecursiveCalls - oldCallsUserRecursiveCalls;
			double callsCommits = newCallsCommits - oldCallsCommits;
			double callsRollbacks = newCallsRollbacks - oldCallsRollbacks;

			// The read and physical-read differences also feed the quality ratio below, so quality
			// reflects only this interval and not the whole lifetime of the counters.
			double dbufferBusyWaits = newDBufferBusyWaits - oldDBufferBusyWaits;
			double dbufferWaitTime = newDBufferWaitTime - oldDBufferWaitTime;
			double dbufferPhysicalReads = newDBufferPhysicalReads - oldDBufferPhysicalReads;
			double dbufferReads = newDBufferReads - oldDBufferReads;
			// Sizes are reported as the current reading, not as a difference.
			double dbufferSize = newDBufferSize;
			double dbufferWrites = newDBufferWrites - oldDBufferWrites;
			double dbufferQuality;
			// The quality is the percentage of logical reads over the interval that needed no
			// physical read. For example, 50 physical reads out of 1000 reads gives 95. With no
			// reads in the interval the value is set to 100 instead of
			// dividing by zero.
			if (dbufferReads != 0d) dbufferQuality = (1d - dbufferPhysicalReads / dbufferReads) * 100d;
			else dbufferQuality = 100d;

			double lbufferAllocRetries = newLBufferAllocRetries - oldLBufferAllocRetries;
			double lbufferEntries = newLBufferEntries - oldLBufferEntries;
			double lbufferLogFiles = newLBufferLogFiles;
			double lbufferRedoLogWait = newLBufferRedoLogWait - oldLBufferRedoLogWait;
			double lbufferSize = newLBufferSize;
			double lbufferAllocFaultRate;
			// Ratio of allocation retries to new log buffer entries in the interval, not
			// multiplied by 100: 5 retries over 1000 entries gives 0.005. With no new entries the
			// rate is set to 0 instead of dividing by zero.
			if (lbufferEntries != 0d) lbufferAllocFaultRate = lbufferAllocRetries / lbufferEntries;
			else lbufferAllocFaultRate = 0d;

			double rloggingLatchingTime = newRLoggingLatchingTime - oldRLoggingLatchingTime;
			double rloggingMbWritten = newRLoggingMbWritten - oldRLoggingMbWritten;
			double rloggingOSBlocksWritten = newRLoggingOSBlocksWritten - oldRLoggingOSBlocksWritten;
			double rloggingWriteTime = newRLoggingWriteTime - oldRLoggingWriteTime;
			double rloggingWrites = newRLoggingWrites - oldRLoggingWrites;

			// Shared pool figures pass through as the current readings, with no baseline
			// subtracted.
			double spoolDDCacheQuality = newSPoolDDCacheQuality;
			double spoolSQLGetratio = newSPoolSQLGetratio;
			double spoolSize = newSPoolSize;
			double spoolPinratio = newSPoolPinratio;
			double spoolReloads = newSPoolReloads;

			double sortsDisk = newSortsDisk - oldSortsDisk;
			double sortsMemory = newSortsMemory - oldSortsMemory;
			double sortsRowsSorted = newSortsRowsSorted - oldSortsRowsSorted;

			double tscansFetchesByRowid = newTScansFetchesByRowid - oldTScansFetchesByRowid;
			double tscansLongTableScans = newTScansLongTableScans - oldTScansLongTableScans;
			double tscansShortTableScans = newTScansShortTableScans - oldTScansShortTableScans;
			double tscansFetchesByContinuedRow = newTScansFetchesByContinuedRow - oldTScansFetchesByContinuedRow;

			// Busy wait, total wait and CPU time are interval differences. They feed the three
			// ratios below.
			double tstatisticsBusyWait = newTStatisticsBusyWait - oldTStatisticsBusyWait;
			double tstatisticsTotalWait = newTStatisticsTotalWait - oldTStatisticsTotalWait;
			double tstatisticsCpuCount = newTStatisticsCpuCount;
			double tstatisticsCpuTime = newTStatisticsCpuTime - oldTStatisticsCpuTime;
			double tstatisticsSessionsBusy;
			// CPU plus busy-wait time as a fraction of CPU plus total wait time over the interval.
			// For example, 20 s CPU, 10 s busy wait and 40 s total wait give 30 / 60 = 0.5. The
			// guard uses > 0, so a zero or negative denominator yields 0.
			if ((tstatisticsCpuTime + tstatisticsTotalWait) > 0d) tstatisticsSessionsBusy = ((tstatisticsCpuTime + tstatisticsBusyWait) / (tstatisticsCpuTime + tstatisticsTotalWait));
			else tstatisticsSessionsBusy = 0d;
			// Length of the interval, taken from the difference of the elapsed-time counter.
			double elapsedTime = newElapsedTime - oldElapsedTime;
			double tstatisticsCpuUsage;
			// CPU time as a fraction of the interval: 30 s of CPU over 300 s elapsed gives 0.1. A
			// zero or negative interval gives 0.
			if (elapsedTime > 0d) tstatisticsCpuUsage = tstatisticsCpuTime / elapsedTime;
			else tstatisticsCpuUsage = 0d;
			double tstatisticsUserCall;
			// CPU plus busy-wait time per user call in the interval, in the time unit of the
			// source counters: 30 over 600 user calls gives 0.05. With no user calls the value is
			// 0.
			if (callsUserCalls > 0d) tstatisticsUserCall = (tstatisticsCpuTime + tstatisticsBusyWait) / callsUserCalls;
			else tstatisticsUserCall = 0d;

			// convert relational readings to the new structure
			dbwlPerformanceData.put("Database Performance/Calls - Parses", new Double(callsParses));
			// A put replaces any value already stored under the same key. Once a baseline exists,
			// each database counter name therefore resolves to its interval value, whatever the
			// workload data held for it.
			dbwlPerformanceData.put("Database Performance/Calls - Reads / User calls", new Double(callsReads));
			dbwlPerformanceData.put("Database Performance/Calls - Recursive calls", new Double(callsRecursiveCalls));
			dbwlPerformanceData.put("Database Performance/Calls - User calls", new Double(callsUserCalls));
			dbwlPerformanceData.put("Database Performance/Calls - User/Recursive calls", new Double(callsUserRecursiveCalls));
			dbwlPerformanceData.put("Database Performance/Calls - commits", new Double(callsCommits));
			dbwlPerformanceData.put("Database Performance/Calls - rollbacks", new Double(callsRollbacks));

			dbwlPerformanceData.put("Database Performance/Data buffer - Buffer busy waits", new Double(dbufferBusyWaits));
			dbwlPerformanceData.put("Database Performance/Data buffer - Buffer wait time   s", new Double(dbufferWaitTime));
			dbwlPerformanceData.put("Database Performance/Data buffer - Physical reads", new Double(dbufferPhysicalReads));
			dbwlPerformanceData.put("Database Performance/Data buffer - Quality            %", new Double(dbufferQuality));
			dbwlPerformanceData.put("Database Performance/Data buffer - Reads", new Double(dbufferReads));
			dbwlPerformanceData.put("Database Performance/Data buffer - Size              kb", new Double(dbufferSize));
			dbwlPerformanceData.put("Database Performance/Data buffer - writes", new Double(dbufferWrites));

			dbwlPerformanceData.put("Database Performance/Log buffer - Alloc fault rate   %", new Double(lbufferAllocFaultRate));
			dbwlPerformanceData.put("Database Performance/Log buffer - Allocation retries", new Double(lbufferAllocRetries));
			dbwlPerformanceData.put("Database Performance/Log buffer - Entries", new Double(lbufferEntries));
			dbwlPerformanceData.put("Database Performance/Log buffer - Log files (in use)", new Double(lbufferLogFiles));
			dbwlPerformanceData.put("Database Performance/Log buffer - Redo log wait      s", new Double(lbufferRedoLogWait));
			dbwlPerformanceData.put("Database Performance/Log buffer - Size              kb", new Double(lbufferSize));

			dbwlPerformanceData.put("Database Performance/Redo logging - Latching time      s", new Double(rloggingLatchingTime));
			dbwlPerformanceData.put("Database Performance/Redo logging - Mb written", new Double(rloggingMbWritten));
			dbwlPerformanceData.put("Database Performance/Redo logging - OS-Blocks written", new Double(rloggingOSBlocksWritten));
			dbwlPerformanceData.put("Database Performance/Redo logging - Write time         s", new Double(rloggingWriteTime));
			dbwlPerformanceData.put("Database Performance/Redo logging - Writes", new Double(rloggingWrites));

			dbwlPerformanceData.put("Database Performance/Shared Pool - DD-Cache quality   %", new Double(spoolDDCacheQuality));
			dbwlPerformanceData.put("Database Performance/Shared Pool - SQL Area getratio  %", new Double(spoolSQLGetratio));
			dbwlPerformanceData.put("Database Performance/Shared Pool - Size              kb", new Double(spoolSize));
			dbwlPerformanceData.put("Database Performance/Shared Pool - pinratio  %", new Double(spoolPinratio));
			dbwlPerformanceData.put("Database Performance/Shared Pool - reloads/pins %", new Double(spoolReloads));

			dbwlPerformanceData.put("Database Performance/Sorts - Disk", new Double(sortsDisk));
			dbwlPerformanceData.put("Database Performance/Sorts - Memory", new Double(sortsMemory));
			dbwlPerformanceData.put("Database Performance/Sorts - Rows sorted", new Double(sortsRowsSorted));

			dbwlPerformanceData.put("Database Performance/Table scans &fetches - Fetch by rowid", new Double(tscansFetchesByRowid));
			dbwlPerformanceData.put("Database Performance/Table scans &fetches - Long table scans", new Double(tscansLongTableScans));
			dbwlPerformanceData.put("Database Performance/Table scans &fetches - Short table scans", new Double(tscansShortTableScans));
			dbwlPerformanceData.put("Database Performance/Table scans &fetches - by continued row", new Double(tscansFetchesByContinuedRow));

			dbwlPerformanceData.put("Database Performance/Time statistics - Busy wait time     s", new Double(tstatisticsBusyWait));
			dbwlPerformanceData.put("Database Performance/Time statistics - CPU count", new Double(tstatisticsCpuCount));
			dbwlPerformanceData.put("Database Performance/Time statistics - CPU time           s", new Double(tstatisticsCpuTime));
			dbwlPerformanceData.put("Database Performance/Time statistics - Total wait time   s", new Double(tstatisticsTotalWait));
			dbwlPerformanceData.put("Database Performance/Time statistics - CPU usage          %", new Double(tstatisticsCpuUsage));
			dbwlPerformanceData.put("Database Performance/Time statistics - Sessions busy      %", new Double(tstatisticsSessionsBusy));
			dbwlPerformanceData.put("Database Performance/Time statistics - Time/User call    ms", new Double(tstatisticsUserCall));

			// The reported elapsed time is the length of the interval, not the cumulative reading.
			dbwlPerformanceData.put("Database Performance/Elapsed time", new Double(elapsedTime));
		}
		// copy new readings into map that holds the data from the previous sample
		oldDbPerformanceData.put("Database Performance/Calls - Parses", new Double(newCallsParses));
		// The whole fresh snapshot is stored, including the ratios as read, so the next call finds
		// every key it subtracts. The writes go into the map instance passed in, which for
		// collectAllMeasurements is the one held in the static baseline map, so no further put is
		// needed there.
		oldDbPerformanceData.put("Database Performance/Calls - Reads / User calls", new Double(newCallsReads));
		oldDbPerformanceData.put("Database Performance/Calls - Recursive calls", new Double(newCallsRecursiveCalls));
		oldDbPerformanceData.put("Database Performance/Calls - User calls", new Double(newCallsUserCalls));
		oldDbPerformanceData.put("Database Performance/Calls - User/Recursive calls", new Double(newCallsUserRecursiveCalls));
		oldDbPerformanceData.put("Database Performance/Calls - commits", new Double(newCallsCommits));
		oldDbPerformanceData.put("Database Performance/Calls - rollbacks", new Double(newCallsRollbacks));

		oldDbPerformanceData.put("Database Performance/Data buffer - Buffer busy waits", new Double(newDBufferBusyWaits));
		oldDbPerformanceData.put("Database Performance/Data buffer - Buffer wait time   s", new Double(newDBufferWaitTime));
		oldDbPerformanceData.put("Database Performance/Data buffer - Physical reads", new Double(newDBufferPhysicalReads));
		oldDbPerformanceData.put("Database Performance/Data buffer - Quality            %", new Double(newDBufferQuality));
		oldDbPerformanceData.put("Database Performance/Data buffer - Reads", new Double(newDBufferReads));
		oldDbPerformanceData.put("Database Performance/Data buffer - Size              kb", new Double(newDBufferSize));
		oldDbPerformanceData.put("Database Performance/Data buffer - writes", new Double(newDBufferWrites));

		oldDbPerformanceData.put("Database Performance/Log buffer - Alloc fault rate   %", new Double(newLBufferAllocFaultRate));
		oldDbPerformanceData.put("Database Performance/Log buffer - Allocation retries", new Double(newLBufferAllocRetries));
		oldDbPerformanceData.put("Database Performance/Log buffer - Entries", new Double(newLBufferEntries));
		oldDbPerformanceData.put("Database Performance/Log buffer - Log files (in use)", new Double(newLBufferLogFiles));
		oldDbPerformanceData.put("Database Performance/Log buffer - Redo log wait      s", new Double(newLBufferRedoLogWait));
		oldDbPerformanceData.put("Database Performance/Log buffer - Size              kb", new Double(newLBufferSize));

		oldDbPerformanceData.put("Database Performance/Redo logging - Latching time      s", new Double(newRLoggingLatchingTime));
		oldDbPerformanceData.put("Database Performance/Redo logging - Mb written", new Double(newRLoggingMbWritten));
		oldDbPerformanceData.put("Database Performance/Redo logging - OS-Blocks written", new Double(newRLoggingOSBlocksWritten));
		oldDbPerformanceData.put("Database Performance/Redo logging - Write time         s", new Double(newRLoggingWriteTime));
		oldDbPerformanceData.put("Database Performance/Redo logging - Writes", new Double(newRLoggingWrites));

		oldDbPerformanceData.put("Database Performance/Shared Pool - DD-Cache quality   %", new Double(newSPoolDDCacheQuality));
		oldDbPerformanceData.put("Database Performance/Shared Pool - SQL Area getratio  %", new Double(newSPoolSQLGetratio));
		oldDbPerformanceData.put("Database Performance/Shared Pool - Size              kb", new Double(newSPoolSize));
		oldDbPerformanceData.put("Database Performance/Shared Pool - pinratio  %", new Double(newSPoolPinratio));
		oldDbPerformanceData.put("Database Performance/Shared Pool - reloads/pins %", new Double(newSPoolReloads));

		oldDbPerformanceData.put("Database Performance/Sorts - Disk", new Double(newSortsDisk));
		oldDbPerformanceData.put("Database Performance/Sorts - Memory", new Double(newSortsMemory));
		oldDbPerformanceData.put("Database Performance/Sorts - Rows sorted", new Double(newSortsRowsSorted));

		oldDbPerformanceData.put("Database Performance/Table scans &fetches - Fetch by rowid", new Double(newTScansFetchesByRowid));
		oldDbPerformanceData.put("Database Performance/Table scans &fetches - Long table scans", new Double(newTScansLongTableScans));
		oldDbPerformanceData.put("Database Performance/Table scans &fetches - Short table scans", new Double(newTScansShortTableScans));
		oldDbPerformanceData.put("Database Performance/Table scans &fetches - by continued row", new Double(newTScansFetchesByContinuedRow));

		oldDbPerformanceData.put("Database Performance/Time statistics - Busy wait time     s", new Double(newTStatisticsBusyWait));
		oldDbPerformanceData.put("Database Performance/Time statistics - CPU count", new Double(newTStatisticsCpuCount));
		oldDbPerformanceData.put("Database Performance/Time statistics - CPU time           s", new Double(newTStatisticsCpuTime));
		oldDbPerformanceData.put("Database Performance/Time statistics - Total wait time   s", new Double(newTStatisticsTotalWait));
		oldDbPerformanceData.put("Database Performance/Time statistics - CPU usage          %", new Double(newTStatisticsCpuUsage));
		oldDbPerformanceData.put("Database Performance/Time statistics - Sessions busy      %", new Double(newTStatisticsSessionsBusy));
		oldDbPerformanceData.put("Database Performance/Time statistics - Time/User call    ms", new Double(newTStatisticsUserCall));

		oldDbPerformanceData.put("Database Performance/Elapsed time", new Double(newElapsedTime));

		// Marks the monitor as having a baseline. Only the key's presence matters; its value is
		// null. It is set last, so on a monitor's first call a lookup that throws earlier leaves
		// the flag unset, and the next call again skips the differences.
		_firstTimeMap.put(uniqueMonitorID, null);
	}

	@Override
	public ICollectedData[] collectData(Date startTime, Date endTime) throws LocalizedException
	{
		return new ICollectedData[0];
	}
}
