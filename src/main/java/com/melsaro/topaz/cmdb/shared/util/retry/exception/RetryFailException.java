package com.melsaro.topaz.cmdb.shared.util.retry.exception;

/**
 * Thrown when every retry of an action failed; the cause is the failure of the last try.
 */
public class RetryFailException extends Exception {

    /**
     * No cause is attached here. The exception is checked, so callers must handle or declare it.
     */
    public RetryFailException(String message) {
        super(message);
    }

    public RetryFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
