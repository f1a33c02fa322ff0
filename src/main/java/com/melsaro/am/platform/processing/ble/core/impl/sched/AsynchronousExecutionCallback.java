package com.melsaro.am.platform.processing.ble.core.impl.sched;

/**
 * Reports on task execution completion
 */
public interface AsynchronousExecutionCallback {
    /**
     * This method must be called at some point in asynchronous
     * task lifecycle
     */
    void executionDone();
}
