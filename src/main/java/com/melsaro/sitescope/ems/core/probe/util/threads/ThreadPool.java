package com.melsaro.sitescope.ems.core.probe.util.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs ThreadPoolRunnable tasks on pooled daemon threads named after the pool.
 * Threads are made as tasks need them and reused once idle.
 */
public class ThreadPool {

	private final String name;
	private ExecutorService executor = null;

	public ThreadPool(String name) {
		this.name = name;
	}

	/** Makes the pool ready to run tasks; calling it again has no effect. */
	public synchronized void start() {
		// After shutdown the executor stays set, so start returns at once and runIt keeps
		// throwing; the pool cannot be restarted.
		if (executor != null) {
			return;
		}
		// Numbering starts again for each pool, giving thread names like "name-1", "name-2".
		final AtomicInteger threadNumber = new AtomicInteger();
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, name + "-" + threadNumber.incrementAndGet());
				// Daemon threads do not keep the JVM running once the other threads end.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * Runs the task's runIt() with its initialisation data on a pooled thread.
	 * @throws IllegalStateException if the pool was not started or was shut down
	 */
	public synchronized void runIt(final ThreadPoolRunnable task) {
		if (executor == null || executor.isShutdown()) {
			throw new IllegalStateException("Thread pool " + name + " is not running");
		}
		executor.execute(new Runnable() {
			public void run() {
				// getInitData is read on the pooled thread when the task runs, not when it is
				// submitted.
				task.runIt(task.getInitData());
			}
		});
	}

	/** Stops taking tasks and interrupts the running ones. */
	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
		}
	}
}
