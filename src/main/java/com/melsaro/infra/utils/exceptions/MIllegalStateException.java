package com.melsaro.infra.utils.exceptions;

/**
 * Thrown when an object is not in the state an operation needs.
 */
public class MIllegalStateException extends MercuryRuntimeException {

    /**
     * Unchecked through MercuryRuntimeException; each constructor passes its arguments straight
     * up.
     */
    public MIllegalStateException() {
        super();
    }

    public MIllegalStateException(String message) {
        super(message);
    }

    public MIllegalStateException(Throwable cause) {
        super(cause);
    }

    public MIllegalStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
