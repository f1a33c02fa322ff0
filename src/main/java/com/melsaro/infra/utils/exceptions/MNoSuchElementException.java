package com.melsaro.infra.utils.exceptions;

/**
 * Thrown when a requested element (pooled object, connection) cannot be supplied.
 */
public class MNoSuchElementException extends MercuryException {

    /**
     * Unlike the configuration, argument and state exceptions, this one is checked: callers must
     * catch or declare it.
     */
    public MNoSuchElementException() {
        super();
    }

    public MNoSuchElementException(String message) {
        super(message);
    }

    public MNoSuchElementException(Throwable cause) {
        super(cause);
    }

    public MNoSuchElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
