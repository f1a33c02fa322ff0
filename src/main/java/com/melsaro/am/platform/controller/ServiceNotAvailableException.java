package com.melsaro.am.platform.controller;

/**
 * Thrown when a service cannot be reached: it is not running where it was looked for, its binding
 * cannot be obtained, or the communication with its server failed.
 */
public class ServiceNotAvailableException extends Exception {

    /**
     * All four constructors mirror Exception. Use one with a cause when wrapping a lookup or
     * transport failure, so the failure is kept.
     */
    public ServiceNotAvailableException() {
        super();
    }

    public ServiceNotAvailableException(String message) {
        super(message);
    }

    public ServiceNotAvailableException(Throwable cause) {
        super(cause);
    }

    public ServiceNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
