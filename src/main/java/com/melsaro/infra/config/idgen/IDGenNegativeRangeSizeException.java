package com.melsaro.infra.config.idgen;

/**
 * Thrown to indicate that the size of the ID range requested is non-positive
 * In fact, this must be better described by the IllegalArgumentException
 *
 * 
 */


public class IDGenNegativeRangeSizeException extends IDGenRuntimeException {


    /**
     * Raised by range when capacity is zero or negative; runtime, so callers need not declare it.
     */
    public IDGenNegativeRangeSizeException() {
    }

    public IDGenNegativeRangeSizeException(String message) {
        super(message);
    }

    public IDGenNegativeRangeSizeException(Throwable cause) {
        super(cause);
    }

    public IDGenNegativeRangeSizeException(String message, Throwable cause) {
        super(message, cause);
    }
}
