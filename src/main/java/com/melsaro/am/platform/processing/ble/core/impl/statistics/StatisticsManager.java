/*
 * Connects one registered StatisticsCollector root to two periodic tasks supplied by the engine's
 * scheduler. The dump task asks the root for a fresh Statistics tree and logs it, with both kinds
 * at full detail. The reset task tells the root to clear its counters. Each task reads its
 * interval from the engine's settings and reports the log context given at registration.
 * registerStatisticsCollector must run before either task fires or either public action is called,
 * since they dereference the fields it sets.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.PeriodicTask;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.infra.utils.logger.Log;

public class StatisticsManager {
	/**
	 * Inner-class instances, so the tasks share this manager's registered root, log and context.
	 */
	private PeriodicTask _dumpTask = new DumpTask();
	private PeriodicTask _resetTask = new ResetTask();
	private Log _statLog;
	private StatisticsCollector _statisticsRoot;
	private LogContextType _logContextType;
	
	public StatisticsManager(Engine engine) {
		_dumpTask.setEngine(engine);
		_resetTask.setEngine(engine);
	}
	
	/**
	 * Calling this again replaces the previous root, log and context for both tasks.
	 */
	public void registerStatisticsCollector(StatisticsCollector statisticsRoot, Log statLog, LogContextType logContextType) {
		_statisticsRoot = statisticsRoot;
		_statLog = statLog;
		_logContextType = logContextType;
	}
	
	public void resetStatistics() {
		_statisticsRoot.resetStatistics();
	}
	
	public void dumpStatistics(StatisticsType type, StatisticsDetails details) {
		// Builds a new snapshot on every dump; nothing is cached between calls.
		_statLog.info(_statisticsRoot.collectStatistics().toString(type, details));
	}
	
	public PeriodicTask getStatisticsDumpTask() {
		return _dumpTask;
	}

	public PeriodicTask getStatisticsResetTask() {
		return _resetTask;
	}
	
	private class DumpTask implements PeriodicTask {
		private Engine _engine;

		public int getInterval() {
			// Read from the engine settings on each call rather than stored, so it needs setEngine
			// to have run first.
			return _engine.getSettingsAdapter().getStatisticsInterval();
		}

		public void run() {
			dumpStatistics(StatisticsType.BOTH, StatisticsDetails.DETAILED);
		}

		public LogContextType getContextLogType() {
			return _logContextType;
		}

		public void setEngine(Engine eninge) {
			_engine = eninge;
		}
	}
	
	private class ResetTask implements PeriodicTask {
		private Engine _engine;

		public int getInterval() {
			return _engine.getSettingsAdapter().getStatisticsResetInterval();
		}

		public void run() {
			resetStatistics();
		}

		public LogContextType getContextLogType() {
			return _logContextType;
		}

		public void setEngine(Engine eninge) {
			_engine = eninge;
		}
	}
}
