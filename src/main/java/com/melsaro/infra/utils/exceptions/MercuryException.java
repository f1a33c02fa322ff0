package com.melsaro.infra.utils.exceptions;

/**
 * Root of the checked exceptions of the product.
 */
public class MercuryException extends NestableException {

    /**
     * Every constructor passes straight to NestableException, which keeps the message and cause.
     */
    public MercuryException() {
        super();
    }

    public MercuryException(String message) {
        super(message);
    }

    public MercuryException(Throwable cause) {
        super(cause);
    }

    public MercuryException(String message, Throwable cause) {
        super(message, cause);
    }
}
