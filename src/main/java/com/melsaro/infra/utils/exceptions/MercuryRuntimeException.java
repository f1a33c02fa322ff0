package com.melsaro.infra.utils.exceptions;

/**
 * Root of the unchecked exceptions of the product.
 */
public class MercuryRuntimeException extends NestableRuntimeException {

    /**
     * Base of the configuration, argument and state exceptions; none of them needs a throws
     * clause.
     */
    public MercuryRuntimeException() {
        super();
    }

    public MercuryRuntimeException(String message) {
        super(message);
    }

    public MercuryRuntimeException(Throwable cause) {
        super(cause);
    }

    public MercuryRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
