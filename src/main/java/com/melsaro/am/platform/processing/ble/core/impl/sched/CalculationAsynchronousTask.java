/*
 * Adapts one customer context to the timer's task contract. Timing values come from the context
 * settings, each execution hands one shared CalculationExecutor to the engine's generic thread
 * pool, and statistics calls are forwarded to that executor. Cancelling only stops future cycles.
 */
package com.melsaro.am.platform.processing.ble.core.impl.sched;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;

/**
 * This task will perform calculation
 */
class CalculationAsynchronousTask implements AsynchronousTask, StatisticsCollector {
    private BLECustomerContext _context;
    private boolean _isCancelled;
    private CalculationExecutor _executor;
    
    public CalculationAsynchronousTask(BLECustomerContext context) {
        _context = context;
        // One executor serves every cycle, so its statistics accumulate across runs until reset.
        _executor = createExecutor(_context);
    }

    public long getInitialDelay() {
        return _context.getContextSettings().getInitialCalculationDelay();
    }

    public long getMinimumInterval() {
        return _context.getContextSettings().getCalculationMinimumInterval();
    }

    public long getMaximumInterval() {
        return _context.getContextSettings().getCalculationMaximumInterval();
    }

    public double getActiveIdleRatio() {
        return _context.getContextSettings().getCalculationActiveIdleRatio();
    }

    public boolean isAlive() {
        return !_isCancelled;
    }

    public void executeAsynchronously(AsynchronousExecutionCallback callback) throws Exception {
        // The callback must be set before submission because the executor's run throws when it is
        // null; this method returns as soon as the pool accepts the work.
        _executor.setCallback(callback);
        _context.getEngine().getGenericThreadPool().execute(_executor);
    }

    public LogContextType getLogContextType() {
        return _context.getEngine().getLogContextType();
    }
    
    // should be called to stop calculating any further
    void cancel() {
        _isCancelled = true;
    }
    
    protected CalculationExecutor createExecutor(BLECustomerContext context) {
        // Reads the _context field rather than the argument; the constructor assigns that field
        // first, so both are the same object.
        return new CalculationExecutor(_context);
    }

    // delegates
    public Statistics collectStatistics() {
        return _executor.collectStatistics();
    }

    public void stopCollecting() {
        _executor.stopCollecting();
    }

    public void resetStatistics() {
        _executor.resetStatistics();
    }

}
