package com.melsaro.infra.config.legacy.utils;

/**
 * A Runnable run by one thread whose outcome another thread waits for, up to a timeout.
 */
public interface TimedoutRunnable extends Runnable {

    /** Outcome of waiting for the run. */
    public static final class Status {
        private final String name;

        /**
         * The constructor is private, so SUCCESS and TIMEDOUT are the only instances, and outcomes
         * are compared with ==.
         */
        private Status(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /** The run completed without throwing. */
    public static final Status SUCCESS = new Status("SUCCESS");

    /** The wait ended before the run completed. */
    public static final Status TIMEDOUT = new Status("TIMEDOUT");

    /** Waits until the run completes; an exception the run threw is rethrown. */
    Status waitForThread() throws Exception;

    /** Waits at most timeout milliseconds for the run to complete. */
    Status waitForThread(long timeout) throws Exception;
}
