package com.melsaro.infra.utils.exceptions;

/**
 * Thrown when a method is given an argument it cannot accept.
 */
public class MIllegalArgumentException extends MercuryRuntimeException {

    /**
     * Unchecked through MercuryRuntimeException, so methods throwing it need no throws clause.
     */
    public MIllegalArgumentException() {
        super();
    }

    public MIllegalArgumentException(String message) {
        super(message);
    }

    public MIllegalArgumentException(Throwable cause) {
        super(cause);
    }

    public MIllegalArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
