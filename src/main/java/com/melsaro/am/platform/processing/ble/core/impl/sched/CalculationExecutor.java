/*
 * Performs one calculation pass for a customer context when run by a thread pool, then reports
 * completion through the callback so the timer can schedule the next pass. Each pass takes a slot
 * from the context's pass manager, runs the calculator over a time window ending now inside a
 * persister transaction, and releases the slot. Alongside, it keeps running totals of start
 * intervals, durations and lock waits, which collectStatistics turns into averages.
 */
package com.melsaro.am.platform.processing.ble.core.impl.sched;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.time.MTimeManager;
import com.melsaro.infra.utils.time.MTimeUtils;
import com.melsaro.mig.runtime.MessageRepository;

/**
 * Executes calculations with appropriate threading issues
 */
class CalculationExecutor implements Runnable, StatisticsCollector {
    private static Log _log = BLELogFactory.getLog(classForName("com.melsaro.am.platform.processing.ble.core.impl.sched.CalculationExecutor"));
    
    private AsynchronousExecutionCallback _callback;
    private BLECustomerContext _context;
    
    // Statistics
    private long _intervalAggr;
    private long _durationAggr;
    private long _lockWaitAggr;
    /**
     * -1 means no run has started since creation or the last reset.
     */
    private long _lastExec = -1;
    private int _runCount;
    private long _startedAt = System.currentTimeMillis();
    
    public CalculationExecutor(BLECustomerContext context) {
        _context = context;
    }
    
    public void setCallback(AsynchronousExecutionCallback callback) {
        _callback = callback;
    }
    
    public void run() {
        long startTime = System.currentTimeMillis();
        if (_callback == null) {
            throw new IllegalStateException("AsynchronousExecutionCallback not set prior to asynchronous calculation execution."); // NOI18N
        }
        _runCount++;
        // The first run after creation or reset has no previous start, so it adds nothing to the
        // interval total.
        if (_lastExec != -1) {
            _intervalAggr += startTime - _lastExec; 
        }
        _lastExec = startTime;
        try {
            calculateNow();
        } catch (Throwable thr) {
            _log.error(MessageRepository.getMessage("120941", new Object[]{"context", _context}), thr); // NOI18N
            // Errors are rethrown after logging, while other failures are only logged; either way
            // the finally block still reports completion.
            if (thr instanceof Error) {
                // Exceptions will be ignored
                throw (Error)thr;
            }
        } finally {
            // Completion is reported even on failure; without it the timer would never schedule
            // this task again.
            _callback.executionDone();
            _durationAggr += System.currentTimeMillis() - startTime;
            
        }
    }
    
    BLECustomerContext getContext() {
        return _context;
    }
    
    protected void calculateNow() throws BLEPersisterGenericException {
        // Prior to each calculation step must get
        // a lock ensuring no customer context 
        // takes too much resources
        long lockWaitStart = System.currentTimeMillis();
        // Kept outside the try below, so if acquiring fails, calculationDone is not called for a
        // pass that was never started.
        _context.getPassManager().startCalculation(); // Do not use try-finally! (May throw)
        _lockWaitAggr += System.currentTimeMillis() - lockWaitStart;
        try {
            // Save current time in order successive calculation 
            // steps use exactly the same time
            long nowTime = MTimeUtils.secondsToMillis(MTimeManager.getEasyTime());
            // The window covers the configured interval back from now. For example, now 1,000,000
            // ms with a 60,000 ms interval gives 940,000 to 1,000,000; getEasyTime is in seconds,
            // hence the conversion.
            TimePeriod tp = new TimePeriod(nowTime - _context.getContextSettings().getCalculationInterval(), 
                    nowTime);
            // The transaction steps run in this order. If any step throws, the later ones,
            // including commit, are skipped and the exception reaches run, which logs it.
            _context.getPersister().startTransaction(tp);
            _context.getCalculator().caclulate(nowTime, tp.start(), tp.end());
            _context.getPersister().saveCheckpoint();
            _context.getPersister().prepareCommitTransaction();
            _context.getPersister().commitTransaction();
        } finally {
            _context.getPassManager().calculationDone();
        }
    }

    // ~ BEGIN Statistics interface ----------------------------------------------------------------
    public Statistics collectStatistics() {
        Statistics statistics = new Statistics(classForName("com.melsaro.am.platform.processing.ble.core.impl.sched.CalculationExecutor"), _startedAt);
        statistics.stateInfo("Context", _context.getID()); // NOI18N
        statistics.statisticsInfo("Calculation Cycles", new Integer(_runCount)); // NOI18N
        // Averages are only reported once a run exists, which avoids division by zero. Last start
        // is the time elapsed since the latest start, not a timestamp.
        if (_runCount > 0) {
            long now = System.currentTimeMillis();
            statistics.statisticsInfo("Average interval", Statistics.durationToString(_intervalAggr / _runCount)); // NOI18N
            statistics.statisticsInfo("Average duration", Statistics.durationToString(_durationAggr / _runCount)); // NOI18N
            statistics.statisticsInfo("Last start", Statistics.durationToString(now - _lastExec)); // NOI18N
            statistics.statisticsInfo("Average lock wait (ms.)", new Double(_lockWaitAggr / (double)_runCount)); // NOI18N
        } 
        return statistics;
    }
    
    public void stopCollecting() {
    }
    
    /**
     * Clears all totals and restarts the collection period; _lastExec goes back to -1 so the next
     * interval is not measured across the reset.
     */
    public void resetStatistics() {
        _startedAt = System.currentTimeMillis();
        _lastExec = -1;
        _intervalAggr = 0L;
        _durationAggr = 0L;
        _lockWaitAggr = 0L;
        _runCount = 0;
    }
    // ~ END Statistics interface ------------------------------------------------------------------

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
