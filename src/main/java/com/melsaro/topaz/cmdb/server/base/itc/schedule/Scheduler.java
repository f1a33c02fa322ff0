package com.melsaro.topaz.cmdb.server.base.itc.schedule;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs periodic tasks, each every given number of milliseconds, on one daemon thread. Tasks are
 * known by their task id: adding a task with an id already scheduled replaces the old one.
 */
public class Scheduler {

    private static Log _logger = LogFactory.getEasyLog(Scheduler.class);

    private final ScheduledExecutorService _executor;
    private final Map _scheduledTasks = new HashMap();

    public Scheduler() {
        // With a single thread, tasks never run at the same time, and a long run delays every
        // other task.
        _executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "CMDB Scheduler");
                // A daemon thread does not keep the JVM alive at exit.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void addPeriodicTask(final PeriodicTaskable task, long delayInMilli) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    task.execute();
                } catch (Throwable t) {
                    // a failed run must not cancel the next runs of the task
                    _logger.error("Periodic task [" + task.getTaskId() + "] failed", t);
                }
            }
        };
        // Cancel and put happen under one lock, so concurrent adds with the same id leave exactly
        // one schedule.
        synchronized (_scheduledTasks) {
            cancel(task.getTaskId());
            // The first run comes one period after adding. The period must be above zero, or
            // scheduleAtFixedRate throws IllegalArgumentException. A run that overruns delays the
            // next one, and runs never overlap.
            ScheduledFuture future = _executor.scheduleAtFixedRate(runnable, delayInMilli, delayInMilli, TimeUnit.MILLISECONDS);
            _scheduledTasks.put(task.getTaskId(), future);
        }
    }

    public void removePeriodicTask(PeriodicTaskable task) {
        synchronized (_scheduledTasks) {
            cancel(task.getTaskId());
        }
    }

    private void cancel(Object taskId) {
        ScheduledFuture future = (ScheduledFuture) _scheduledTasks.remove(taskId);
        if (future != null) {
            // A run in progress is not interrupted; only the later runs are dropped.
            future.cancel(false);
        }
    }

    public void shutdown() {
        synchronized (_scheduledTasks) {
            _scheduledTasks.clear();
        }
        // shutdownNow interrupts a running task. Adding a task after this is rejected by the
        // executor.
        _executor.shutdownNow();
    }
}
