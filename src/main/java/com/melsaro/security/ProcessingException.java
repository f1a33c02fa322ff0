package com.melsaro.security;

/**
 * Thrown when the security framework fails while processing a request (not an authentication refusal).
 */
public class ProcessingException extends MercurySecurityException {

    /**
     * Each constructor passes its arguments unchanged to MercurySecurityException.
     */
    public ProcessingException() {
        super();
    }

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
