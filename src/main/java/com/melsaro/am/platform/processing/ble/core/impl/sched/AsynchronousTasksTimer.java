/*
 * Runs each scheduled AsynchronousTask repeatedly on one java.util.Timer thread, sizing each
 * cycle's delay from how long the previous execution took. schedule wraps the task in a
 * SchedulableTask and queues its first run after the initial delay. When that run fires it calls
 * executeAsynchronously, and the task's own call to executionDone queues the next run. A task that
 * is no longer alive is simply not queued again.
 */
package com.melsaro.am.platform.processing.ble.core.impl.sched;

import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class helps scheduling arbitrary tasks that can be 
 * executed asynchronously according to certain timing requirements. 
 */
public class AsynchronousTasksTimer {
    static Log _log = BLELogFactory.getLog(classForName("com.melsaro.am.platform.processing.ble.core.impl.sched.AsynchronousTasksTimer"));
    
    private Timer _timer = new Timer();
    
    public void schedule(AsynchronousTask asynchronousTask) {
        long initialDelay = asynchronousTask.getInitialDelay();
        SchedulableTask schedulableTask = new SchedulableTask(asynchronousTask);
        scheduleNextExecution(schedulableTask, initialDelay);
    }
    
    public void shutdown() {
        _timer.cancel();
    }
    
    private void scheduleNextExecution(SchedulableTask task, long nextExecOffset) {
        if (task.isAlive()) {
            // A new one-shot TimerTask is created for every cycle because a TimerTask cannot be
            // scheduled twice; after shutdown this call throws IllegalStateException from the
            // cancelled Timer.
            _timer.schedule(task.createTimerTask(), nextExecOffset);
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    class SchedulableTask implements AsynchronousExecutionCallback {
        AsynchronousTask _asynchronousTask;
        long _lastExecutionStart;
        
        public SchedulableTask(AsynchronousTask asynchronousTask) {
            _asynchronousTask = asynchronousTask;
        }
        
        // This method may be called from any thread: the timer thread
        // or the thread that performed the asynchronous execution.
        public void executionDone() {
            scheduleNextExecution(this, calculateTimeToWait());
        }
        
        private long calculateTimeToWait() {
            long executionDuration = System.currentTimeMillis() - _lastExecutionStart;
            double ratio = _asynchronousTask.getActiveIdleRatio();
            long maximumInterval = _asynchronousTask.getMaximumInterval();
            long minimumInterval = _asynchronousTask.getMinimumInterval();
            // Idle time is sized so that execution over execution plus idle matches the ratio: 200
            // ms of work at ratio 0.25 gives 200 * 0.75 / 0.25 = 600 ms, which is then clamped
            // between the minimum and maximum intervals. Ratio 0 yields infinity, which rounds to
            // Long.MAX_VALUE and ends up at the maximum.
            long desiredOffset = Math.round(executionDuration * (1 - ratio) / ratio);
            return Math.max(Math.min(desiredOffset, maximumInterval), minimumInterval);
        }
        
        TimerTask createTimerTask() {
            return new TimerTask() {
                public void run() {
                    BLELogFactory.setThreadLogContext(_asynchronousTask.getLogContextType());
                    // Liveness is checked again at fire time, so a task cancelled while queued
                    // runs no more.
                    if (_asynchronousTask.isAlive()) {
                        _lastExecutionStart = System.currentTimeMillis();
                        try {
                            _asynchronousTask.executeAsynchronously(SchedulableTask.this);
                        } catch (Throwable thr) {
                            _log.error(MessageRepository.getMessage("120940", new Object[]{"task",_asynchronousTask}), thr); // NOI18N
                            // Must still call the following method in order to continue execution.
                            SchedulableTask.this.executionDone();
                        }
                    }
                }
            };
        }

        public boolean isAlive() {
            return _asynchronousTask.isAlive();
        }
    } //class SchedulableTask

}
