package com.melsaro.am.platform.processing.ble.core.impl.sched;

import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;

/**
 * This interface supports arbitrary logic that can be
 * executed asynchronously according to certain simple 
 * timing tweaks.
 */
public interface AsynchronousTask {
    /**
     * Initial task delay in ms. 0 for no delay
     */
    long getInitialDelay();
    /**
     * Minimal task cycle interval in ms
     */
    long getMinimumInterval();
    /**
     * Maximum task cycle interval in ms
     */
    long getMaximumInterval();
    /**
     * Anticipated ratio of task execution time to 
     * idle interval of the execution thread 
     * @return a double between 0 and 1. 0 means the 
     * executor is idle all the time, 1 means the execution 
     * thread is never idle
     */
    double getActiveIdleRatio();
    /**
     * False if for any reason the task is no longer valid
     * and should not be executed
     * @return Is this execution task valid for execution
     */
    boolean isAlive();
    /**
     * This method performs asynchronous execution of task 
     * logic. Consumers of this interface must make sure
     * execution callback is used according to its 
     * specification.
     * @param callback to be called once at the end of 
     * asynchronous execution. If this didn't happen the
     * task will not be repeated
     */
    void executeAsynchronously(AsynchronousExecutionCallback callback) throws Exception;
    
    /**
     * Used by the timer to set the thread log context before each run.
     */
    LogContextType getLogContextType();
}
