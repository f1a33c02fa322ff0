package com.melsaro.am.schedule.util.exceptions;

/**
 * Checked exception for schedule handling: unknown schedule types, ids that are not part of a
 * schedule and invalid settings.
 */
public class ScheduleException extends Exception {

    public ScheduleException(String msg) {
        super(msg);
    }

    /**
     * Keeps the cause for the stack trace.
     */
    public ScheduleException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
