package com.melsaro.infra.config.idgen;

/**
 * Thrown to indicate that an RDBMS exception has been encountered
 * 
 */


public class IDGenPersistencyException extends IDGenException {

    /**
     * Wraps JDBC and connection failures from generator calls, keeping the original error as
     * cause.
     */
    public IDGenPersistencyException() {
    }

    public IDGenPersistencyException(String message) {
        super(message);
    }

    public IDGenPersistencyException(Throwable cause) {
        super(cause);
    }

    public IDGenPersistencyException(String message, Throwable cause) {
        super(message, cause);
    }

}
