package com.melsaro.infra.config.idgen;

/**
 * Thrown to indicate that the next allocated ID
 * is outside the bounds accepted by the underlying
 * storage (i.e. long in this implementation)
 *
 * 
 */


public class IDGenIDOutOfBoundsException extends IDGenRuntimeException {
    
    
    /**
     * Runtime type, so callers of next and range need not declare it; it is raised when the stored
     * counter is negative or at the long maximum.
     */
    public IDGenIDOutOfBoundsException() {
    }

    public IDGenIDOutOfBoundsException(String message) {
        super(message);
    }

    public IDGenIDOutOfBoundsException(Throwable cause) {
        super(cause);
    }

    public IDGenIDOutOfBoundsException(String message, Throwable cause) {
        super(message, cause);
    }
}
