package com.melsaro.am.platform.processing.ble;

/**
 * Thrown when applying a results filter to a context fails.
 */
public class FilterInvocationException extends TrinityException {

    public FilterInvocationException(String message) {
        super(message);
    }

    /**
     * The cause keeps the failure raised while the filter ran.
     */
    public FilterInvocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
